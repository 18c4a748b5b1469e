// Plain stand-in of Minecraft's StyleSpriteSource and its Font record.
package net.minecraft;

public interface class_11719 {
    record class_11721(class_2960 id) implements class_11719 {}
}
