// Plain stand-in of Minecraft's CommandSource.
package net.minecraft;

public interface class_2172 {
    static boolean method_27136(String remaining, String candidate) { return candidate.startsWith(remaining); }
}
