/*
 * Checks how ModeRegistry steps through its modes and turns free text into a mode id.
 */
package dev.torvitec.kiwitier.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ModeRegistryTest {
    @Test void cycleWrapsUsesSignAndStartsUnlistedAtFirst() {
        List<String> modes = ModeRegistry.availableModes();
        assertEquals(modes.get(modes.size() - 1), ModeRegistry.cycle("crystal", -1));
        assertEquals("crystal", ModeRegistry.cycle(modes.get(modes.size() - 1), 1));
        // Only the sign of the step counts, so 5 moves one place, crystal to sword; an unknown
        // mode counts as the first, crystal, and so also reaches sword.
        assertEquals("sword", ModeRegistry.cycle("crystal", 5));
        assertEquals("sword", ModeRegistry.cycle("no_such_mode", 1));
    }

    @Test void normalizeMapsAliasesAndCollapsesOthers() {
        assertEquals("neth_pot", ModeRegistry.normalize("Neth-Pot"));
        assertEquals("diamond_pot", ModeRegistry.normalize("DiaPot"));
        assertEquals("cart", ModeRegistry.normalize("Minecart"));
        // Other text is lower-cased, each run of other characters becomes one underscore, and the
        // ends are trimmed.
        assertEquals("foo_bar", ModeRegistry.normalize(" Foo  Bar! "));
        assertEquals("", ModeRegistry.normalize(null));
    }
}
