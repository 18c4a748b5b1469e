/*
 * Holds one mode's ranked result, turns its code into points, and builds display pieces from it:
 * the code as text, a per-mode glyph in either of two fonts, a texture path and a fallback item.
 */
package dev.torvitec.kiwitier.data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

/** One ranked result for a single game mode. */
@Environment(EnvType.CLIENT)
public record TierEntry(String mode, String code, String peakCode, long attainedEpoch, boolean retired) {
    /**
     * iconGlyph uses TAG_FONT and iconGlyphTab uses TAB_FONT; both share the same
     * mode-to-character table.
     */
    private static final class_2960 TAG_FONT = class_2960.method_60655("kiwitier_tagger", "gamemode_tags");
    private static final class_2960 TAB_FONT = class_2960.method_60655("kiwitier_tagger", "gamemode_tags_tab");

    /**
     * The retired "R" is stripped first, so "RHT3" scores 10. PvP scoring lowers only LT1, HT2
     * and LT2. Unknown codes score 0.
     */
    public int points(boolean pvpScoring) {
        // For example, LT2 scores 20 normally and 16 with pvpScoring, and "RLT2" scores the same.
        return switch (code.replace("R", "")) {
            case "HT1" -> 60; case "LT1" -> pvpScoring ? 44 : 45; case "HT2" -> pvpScoring ? 28 : 30;
            case "LT2" -> pvpScoring ? 16 : 20; case "HT3" -> 10; case "LT3" -> 6;
            case "HT4" -> 4; case "LT4" -> 3; case "HT5" -> 2; case "LT5" -> 1;
            default -> 0;
        };
    }

    /**
     * Shows the full code, including any retired R prefix.
     */
    public class_2561 formattedCode() {
        return class_2561.method_43470(code).method_27692(class_124.field_1080);
    }

    public class_2561 iconGlyph() { return glyph(TAG_FONT); }
    public class_2561 iconGlyphTab() { return glyph(TAB_FONT); }

    /**
     * vanilla and crystal share a character, and any mode not listed falls to the last character
     * in the table.
     */
    private class_2561 glyph(class_2960 font) {
        return class_2561.method_43470(String.valueOf(switch (mode) {
            case "vanilla", "crystal" -> '\uE000'; case "sword" -> '\uE001'; case "uhc" -> '\uE002';
            case "pot" -> '\uE003'; case "neth_pot" -> '\uE004'; case "smp" -> '\uE005';
            case "axe" -> '\uE006'; case "mace" -> '\uE007'; case "diamond_pot" -> '\uE008';
            case "cart" -> '\uE009'; case "manhunt" -> '\uE00A'; default -> '\uE00B';
        })).method_10862(class_2583.field_24360
                .method_27704(new class_11719.class_11721(font)).method_36139(-1));
    }

    /**
     * Most file names repeat the mode. diamond_pot and neth_pot drop their underscore, vanilla
     * uses crystal, and unknown modes use kiwi.
     */
    public class_2960 iconTexture() {
        String file = switch (mode) {
            case "vanilla", "crystal" -> "crystal"; case "sword" -> "sword"; case "uhc" -> "uhc";
            case "pot" -> "pot"; case "diamond_pot" -> "diamondpot"; case "neth_pot" -> "nethpot";
            case "smp" -> "smp"; case "axe" -> "axe"; case "mace" -> "mace";
            case "cart" -> "cart"; case "manhunt" -> "manhunt"; default -> "kiwi";
        };
        return class_2960.method_60655("kiwitier_tagger", "textures/gui/gamemodes/" + file + ".png");
    }

    public class_1799 fallbackIcon() {
        // Builds a new stack on each call.
        return new class_1799(class_1802.field_8407);
    }
}
