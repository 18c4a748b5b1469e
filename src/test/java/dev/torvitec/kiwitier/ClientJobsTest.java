/*
 * Runs the client through console lines and checks what it prints and saves: the startup log,
 * /kiwi options and suggestions, key presses and the config screen. Every output line begins with
 * its channel, such as [chat], [actionbar] or [screen], and each test starts from the defaults
 * that Console.config("{}") loads.
 */
package dev.torvitec.kiwitier;

import static dev.torvitec.kiwitier.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;

class ClientJobsTest {
    @BeforeEach void defaults() throws Exception { Console.config("{}"); }

    /**
     * Strips every whitespace character, so checks match the saved JSON whatever its indentation,
     * but the expected text must then be written without spaces too.
     */
    static String file() throws Exception { return Files.readString(Console.CONFIG).replaceAll("\\s", ""); }

    /**
     * START and START_CONFIG were captured once, when Console was first loaded from a deleted
     * config, so they show the very first start; START_CONFIG keeps its spacing, unlike file().
     */
    @Test void startLogsAndWritesConfig() {
        assertTrue(Console.START.contains("KiwiTierTagger 1.5.3 initialized for Minecraft 1.21.11"));
        assertTrue(Console.START_CONFIG.contains("\"selectedMode\": \"crystal\""));
    }

    @Test void helpPrintsSevenLines() throws Exception {
        String help = run("/kiwi");
        assertEquals(7, help.lines().filter(l -> l.startsWith("[chat] ")).count());
        assertTrue(help.startsWith("[chat] KiwiTierTagger Commands"));
        assertEquals(help, run("/kiwi -HELP"));
    }

    @Test void statusShowsSelectedMode() throws Exception {
        // The default mode is stored as crystal but shown as Vanilla, the same name the mode keys
        // print below.
        assertEquals("[chat] Selected mode: Vanilla\n", run("/kiwi -status"));
    }

    @Test void toggleFlipsTagsInFileSilently() throws Exception {
        assertEquals("", run("/kiwi -toggle"));
        assertTrue(file().contains("\"tierTagsEnabled\":false"));
    }

    @Test void unknownOptionAndMalformedCommand() throws Exception {
        assertEquals("[chat] Unknown option. Use /kiwi -help\n", run("/kiwi -nope"));
        assertTrue(run("/kiwi a b").startsWith("[error] "));
    }

    @Test void suggestsOptionsAndOnlineNames() throws Exception {
        assertEquals("[suggest] -config -help -clear -status -toggle\n", run("suggest /kiwi -"));
        // A word without a dash is completed from online names, ignoring case: "s" gives the
        // client's own name, Steve.
        assertEquals("[suggest] Steve\n", run("suggest /kiwi s"));
        assertEquals("[suggest] -status\n", run("suggest /kiwi -S"));
    }

    @Test void toggleKeyAnnouncesAndSaves() throws Exception {
        assertEquals("[actionbar] World tier tags: OFF\n", run("key 74"));
        assertTrue(file().contains("\"tierTagsEnabled\":false"));
    }

    @Test void modeKeysStepRightAndLeft() throws Exception {
        // Key 73 steps forward from crystal to sword, key 85 steps back to crystal, and both save
        // the new mode.
        assertEquals("[actionbar] Kiwi mode: Sword\n", run("key 73"));
        assertTrue(file().contains("\"selectedMode\":\"sword\""));
        assertEquals("[actionbar] Kiwi mode: Vanilla\n", run("key 85"));
        assertTrue(file().contains("\"selectedMode\":\"crystal\""));
    }

    @Test void closestKeyWithNobodyElse() throws Exception {
        assertEquals("[actionbar] No nearby player found\n", run("key 72"));
    }

    @Test void configScreenButtonsFlipLabelsAndFile() throws Exception {
        assertTrue(run("/kiwi -config").contains("[screen] ConfigScreen opened"));
        // Each button flips one setting and Mode steps once, so the file below differs from the
        // defaults in every field.
        run("click Tier tags", "click Tier chat", "click Tab", "click Tier display", "click Mode", "click MC", "click PvP", "click KIWI");
        String shown = run("render");
        for (String label : new String[] {"[text] KiwiTierTagger", "[text] Created by", "Tier tags: OFF", "Tier chat: OFF", "Tab tiers: OFF",
                "Tier display side: LEFT", "Mode: Sword", "MC OFF", "PvP OFF", "KIWI OFF", "[button] Done"}) assertTrue(shown.contains(label), label);
        assertEquals("{\"tierTagsEnabled\":false,\"tierChatEnabled\":false,\"tabEnabled\":false,\"displayLeft\":true,"
                + "\"showMc\":false,\"showPvp\":false,\"showKiwi\":false,\"selectedMode\":\"sword\"}", file());
        assertEquals("[screen] ConfigScreen closed\n", run("click Done"));
        assertNull(class_310.method_1551().field_1755);
    }

    @Test void modMenuOpensConfigScreenOverParent() throws Exception {
        run("/kiwi -config");
        var parent = class_310.method_1551().field_1755;
        assertTrue(run("modmenu").contains("[screen] ConfigScreen opened"));
        run("click Done");
        // Opened from the mod menu over the config screen already open, Done returns to that
        // screen; esc then closes it, so later tests start with none.
        assertEquals(parent, class_310.method_1551().field_1755);
        run("esc");
    }
}
