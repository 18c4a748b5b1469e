// Plain stand-in of Minecraft's NativeImageBackedTexture.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    public final class_1011 image;

    /**
     * Ignores the name and uploads nothing, unlike Minecraft.
     */
    public class_1043(Supplier<String> name, class_1011 image) { this.image = image; }
}
