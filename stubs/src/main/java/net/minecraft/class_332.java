// Plain stand-in of Minecraft's DrawContext: prints every text, button and texture it is asked to draw.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import org.joml.Matrix3x2fStack;

public class class_332 {
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(8);

    /**
     * Draws nothing, where Minecraft fills the rectangle.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) { System.out.println("[text] " + text.getString()); }
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) { System.out.println("[text] " + text.getString()); }
    public Matrix3x2fStack method_51448() { return matrices; }
    public void button(class_4185 button) { System.out.println("[button] " + button.method_25369().getString()); }

    /**
     * Nothing is drawn; it only reports whether the id is registered with the texture manager or
     * bundled as a resource.
     */
    public void method_25302(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int w, int h, int regionW, int regionH, int texW, int texH) {
        boolean found = class_310.method_1551().method_1531().registered.containsKey(id)
                || getClass().getResource("/assets/" + id.namespace() + "/" + id.path()) != null;
        System.out.println("[texture] " + id + (found ? "" : " missing"));
    }
}
