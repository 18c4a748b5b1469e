// Stand-in of Minecraft's Style: colour, bold, italic and font, equal by value; null means inherited.
package net.minecraft;

/**
 * Equality covers only these four fields; Minecraft's Style also compares underline, click events
 * and more.
 */
public record class_2583(Integer color, Boolean bold, Boolean italic, class_11719 font) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    public class_2583 method_27704(class_11719 font) { return new class_2583(color, bold, italic, font); }
    public class_2583 method_36139(int color) { return new class_2583(color, bold, italic, font); }

    public class_2583 with(class_124 f) {
        return f == class_124.field_1067 ? new class_2583(color, true, italic, font)
                : f == class_124.field_1056 ? new class_2583(color, bold, true, font) : method_36139(f.color);
    }

    public class_2583 withParent(class_2583 p) {
        return new class_2583(color != null ? color : p.color, bold != null ? bold : p.bold,
                italic != null ? italic : p.italic, font != null ? font : p.font);
    }
}
