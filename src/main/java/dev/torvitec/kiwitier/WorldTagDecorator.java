/*
 * Adds tier tags to a text by finding the first cached player whose name appears in it, ignoring
 * case and format characters, and handing that name to the name-tag decorator.
 */
package dev.torvitec.kiwitier;

import dev.torvitec.kiwitier.data.TierDataService;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class WorldTagDecorator {

    private WorldTagDecorator() {
    }

    public static class_2561 decorate(class_2561 text) {
        if (text == null || alreadyDecorated(text.getString())) {
            return text;
        }

        var normalizedText = norm(text.getString());

        for (var cachedPlayer : TierDataService.get().cachedPlayers()) {
            if (cachedPlayer.currentName != null && normalizedText.contains(cachedPlayer.currentName.toLowerCase(Locale.ROOT))) {
                return KiwiTierTaggerClient.decorateNameTag(text, cachedPlayer.currentName);
            }
        }

        return text;
    }

    /**
     * Drops format code points such as zero-width characters before lowercasing, so a name split
     * by them still matches.
     */
    private static String norm(String value) {
        var builder = new StringBuilder();

        value.codePoints()
                .filter(codePoint -> Character.getType(codePoint) != Character.FORMAT)
                .forEach(builder::appendCodePoint);

        return builder.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Any char from 0xE000 to 0xE00B is taken as a sign of earlier decoration, so text is not
     * tagged twice.
     */
    private static boolean alreadyDecorated(String text) {
        for (int index = 0; index < text.length(); index++) {
            if (text.charAt(index) >= 0xE000 && text.charAt(index) <= 0xE00B) {
                return true;
            }
        }

        return false;
    }
}
