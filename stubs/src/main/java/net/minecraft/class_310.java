// Plain stand-in of Minecraft's MinecraftClient: holds the player, world, HUD, screen and textures.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_329 field_1705 = new class_329();
    public class_437 field_1755;
    public class_634 network;
    public final class_1060 textures = new class_1060();

    public static class_310 method_1551() { return INSTANCE; }
    public class_634 method_1562() { return network; }
    public class_1060 method_1531() { return textures; }

    /** Opens a screen and lays it out at 400x240; null closes the open one. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null && screen == null) System.out.println("[screen] " + field_1755.getClass().getSimpleName() + " closed");
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, 400, 240);
            System.out.println("[screen] " + screen.getClass().getSimpleName() + " opened");
        }
    }
}
