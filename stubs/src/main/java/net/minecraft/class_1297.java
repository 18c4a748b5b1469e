// Plain stand-in of Minecraft's Entity: only a position along one axis.
package net.minecraft;

public class class_1297 {
    public double x;

    public float method_5739(class_1297 other) { return (float) Math.abs(x - other.x); }
}
