// Plain stand-in of Minecraft's EntityRenderer: the label it takes for an entity in the world.
package net.minecraft;

public class class_897 {
    public class_2561 method_62426(class_1297 entity) { return entity instanceof class_1657 p ? p.method_5476() : class_2561.method_43473(); }
}
