// Plain stand-in of Minecraft's AbstractTexture.
package net.minecraft;

public abstract class class_1044 {
}
