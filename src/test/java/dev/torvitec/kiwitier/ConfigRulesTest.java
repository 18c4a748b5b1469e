/*
 * Checks ModConfig.load on bad input: a malformed file leaves the values loaded before it and is
 * written over with them, and a mode is normalized before it is kept and saved.
 */
package dev.torvitec.kiwitier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvitec.kiwitier.config.ModConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ConfigRulesTest {
    @Test void malformedFileKeepsValuesAndIsRewritten() throws Exception {
        Console.config("{\"showMc\": false}");
        Console.config("{ not json");
        assertFalse(ModConfig.get().showMc);
        assertTrue(Files.readString(Console.CONFIG).contains("\"showMc\": false"));
    }

    @Test void modeIsNormalizedAndBlankBecomesCrystal() throws Exception {
        Console.config("{\"selectedMode\": \"Neth-Pot\"}");
        assertEquals("neth_pot", ModConfig.get().selectedMode);
        assertTrue(Files.readString(Console.CONFIG).contains("\"neth_pot\""));
        // A mode that normalizes to nothing, as " !! " does, becomes crystal.
        Console.config("{\"selectedMode\": \" !! \"}");
        assertEquals("crystal", ModConfig.get().selectedMode);
    }
}
