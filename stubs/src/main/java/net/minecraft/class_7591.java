// Plain stand-in of Minecraft's MessageIndicator.
package net.minecraft;

public class class_7591 {
}
