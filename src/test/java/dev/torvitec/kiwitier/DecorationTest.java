/*
 * Checks the decoration entry points on plain and styled texts, by their string and by their
 * styled runs. The three players are looked up once and sword mode is set before each test, so the
 * expected tags follow the data LookupTest checks: Kiwi sword HT2, MC sword RLT3 and PvP axe HT4.
 */
package dev.torvitec.kiwitier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.torvitec.kiwitier.data.TierDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;

/** The entry points the mixins call, with Tiered READY through the web API stand-in. */
class DecorationTest {
    /**
     * Kiwi, MC and PvP tags in that order; PvP has no sword tier, so its only tier, HT4, is shown.
     */
    static final String TAGS = "\uE001 HT2 | \uE001 RLT3 | \uE006 HT4";

    @BeforeAll static void load() throws Exception {
        Console.config("{}");
        TierDataService.get().clear();
        LookupTest.loaded("Tiered");
        LookupTest.loaded("Ghost");
        LookupTest.loaded("Nobody_Here");
    }

    @BeforeEach void sword() throws Exception { Console.config("{\"selectedMode\": \"sword\"}"); }

    static String tag(String name) { return KiwiTierTaggerClient.decorateNameTag(class_2561.method_43470(name), name).getString(); }

    /** Each literal run with its colour and font, as the text is drawn. */
    static List<String> runs(class_2561 text) {
        var out = new ArrayList<String>();
        // Returning an empty Optional lets the walk go on to every run.
        text.method_27658((style, s) -> { out.add(s + "@" + style.color() + (style.font() == null ? "" : "@" + style.font())); return Optional.empty(); }, class_2583.field_24360);
        return out;
    }

    @Test void nameTagShowsKiwiMcPvpInOrder() {
        assertEquals("Tiered | " + TAGS, tag("Tiered"));
    }

    @Test void selectedModeElseBestTierPerSite() throws Exception {
        Console.config("{\"selectedMode\": \"pot\"}");
        // MC has pot=LT1 and shows it; Kiwi and PvP have no pot tier and show their best, HT2 and
        // HT4.
        assertEquals("Tiered | \uE001 HT2 | \uE003 LT1 | \uE006 HT4", tag("Tiered"));
    }

    @Test void notReadyOrNoTierLeavesNameAlone() {
        // Ghost is READY with no tier, Nobody_Here was not found, and Stranger was never looked
        // up; each keeps its plain name.
        for (String name : new String[] {"Ghost", "Nobody_Here", "Stranger"}) assertEquals(name, tag(name));
    }

    @Test void disabledSitesAndSettingsLeaveTextAsItWas() throws Exception {
        Console.config("{\"selectedMode\": \"sword\", \"showKiwi\": false, \"showPvp\": false}");
        assertEquals("Tiered | \uE001 RLT3", tag("Tiered"));
        Console.config("{\"showMc\": false, \"showPvp\": false, \"showKiwi\": false}");
        assertEquals("Tiered", tag("Tiered"));
        Console.config("{\"tierTagsEnabled\": false, \"tabEnabled\": false, \"tierChatEnabled\": false}");
        class_2561 text = class_2561.method_43470("Tiered");
        // With tags, tab and chat turned off, each entry point hands back the very same object.
        assertSame(text, KiwiTierTaggerClient.decorateNameTag(text, "Tiered"));
        assertSame(text, KiwiTierTaggerClient.decorateTab(text, "Tiered"));
        assertSame(text, KiwiTierTaggerClient.decorateChat(text));
        assertSame(text, WorldTagDecorator.decorate(text));
    }

    @Test void displayLeftPutsTagsFirst() throws Exception {
        Console.config("{\"selectedMode\": \"sword\", \"displayLeft\": true}");
        assertEquals(TAGS + " | Tiered", tag("Tiered"));
    }

    @Test void tabUsesTabFont() {
        var tab = runs(KiwiTierTaggerClient.decorateTab(class_2561.method_43470("Tiered"), "Tiered"));
        // Tab lists and name tags draw the same glyph run in different fonts.
        assertEquals("\uE001@-1@class_11721[id=kiwitier_tagger:gamemode_tags_tab]", tab.get(2));
        assertEquals("\uE001@-1@class_11721[id=kiwitier_tagger:gamemode_tags]", runs(KiwiTierTaggerClient.decorateNameTag(class_2561.method_43470("Tiered"), "Tiered")).get(2));
    }

    @Test void chatDecoratesNameOnceBetweenMarkersKeepingStyles() {
        var message = class_2561.method_43470("<").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470("xTiered").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("> gg"));
        class_2561 once = KiwiTierTaggerClient.decorateChat(message);
        assertEquals("<x\u200cTiered | " + TAGS + "\u200c> gg", once.getString());
        var runs = runs(once);
        // The styled run xTiered is split at the name, both halves keep their colour, and the
        // marker carries none.
        assertEquals(List.of("<@11184810", "x@16777045", "\u200c@null", "Tiered@16777045"), runs.subList(0, 4));
        assertEquals("> gg@11184810", runs.get(runs.size() - 1));
        // A second pass adds nothing to the marked message.
        assertEquals(once.getString(), KiwiTierTaggerClient.decorateChat(once).getString());
    }

    @Test void worldLabelsMatchIgnoringCaseAndFormatCharsButSkipGlyphs() {
        // The match ignores case and the zero-width space, and the tags follow the whole label.
        assertEquals("[VIP] tie\u200bRED | " + TAGS, WorldTagDecorator.decorate(class_2561.method_43470("[VIP] tie\u200bRED")).getString());
        class_2561 decorated = class_2561.method_43470("Tiered \uE000");
        // A label that already holds a private-use glyph is returned untouched.
        assertSame(decorated, WorldTagDecorator.decorate(decorated));
        class_2561 other = class_2561.method_43470("Zombie");
        assertSame(other, WorldTagDecorator.decorate(other));
    }
}
