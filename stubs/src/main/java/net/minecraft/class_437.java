// Plain stand-in of Minecraft's Screen: a title, a size and the buttons it adds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final class_2561 title;
    public final List<class_4185> buttons = new ArrayList<>();
    public class_310 field_22787;
    public int field_22789, field_22790;
    public class_327 field_22793 = new class_327();

    protected class_437(class_2561 title) { this.title = title; }
    protected void method_25426() {}
    /**
     * Only prints button labels, in the order they were added; Minecraft renders every added
     * drawable.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { for (class_4185 b : buttons) context.button(b); }
    public void method_25432() {}
    public void method_25419() { field_22787.method_1507(null); }
    protected <T extends class_4185> T method_37063(T button) { buttons.add(button); return button; }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }
}
