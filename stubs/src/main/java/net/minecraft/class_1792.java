// Plain stand-in of Minecraft's Item.
package net.minecraft;

public class class_1792 implements class_1935 {
}
