// Plain stand-in of Minecraft's KeyBinding: presses queue up until wasPressed takes them one by one.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    public static final List<class_304> ALL = new CopyOnWriteArrayList<>();
    public final String translationKey;
    public final int code;
    private int presses;

    /**
     * The category is ignored, and the key code is a plain int rather than a Minecraft input key.
     */
    public class_304(String translationKey, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
        ALL.add(this);
    }

    public synchronized boolean method_1436() { if (presses == 0) return false; presses--; return true; }
    public static synchronized void press(int code) { for (class_304 k : ALL) if (k.code == code) k.presses++; }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
