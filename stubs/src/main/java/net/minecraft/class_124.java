// Plain stand-in of Minecraft's Formatting: a colour or a modifier.
package net.minecraft;

public enum class_124 {
    field_1054(0xFFFF55), field_1056(-1), field_1060(0x55FF55), field_1061(0xFF5555),
    field_1063(0x555555), field_1067(-1), field_1068(0xFFFFFF), field_1080(0xAAAAAA);

    public final int color;

    class_124(int color) { this.color = color; }
}
