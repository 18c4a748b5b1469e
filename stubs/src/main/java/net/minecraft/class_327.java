// Plain stand-in of Minecraft's TextRenderer: every character is 6 px wide.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) { return text.length() * 6; }
    public int method_27525(class_2561 text) { return method_1727(text.getString()); }
    public String method_27523(String text, int width) { return text.substring(0, Math.min(text.length(), width / 6)); }
}
