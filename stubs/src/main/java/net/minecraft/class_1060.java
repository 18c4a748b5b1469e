// Plain stand-in of Minecraft's TextureManager: remembers what was registered.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    public final Map<class_2960, class_1044> registered = new ConcurrentHashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) { registered.put(id, texture); }
    public void method_4615(class_2960 id) { registered.remove(id); }
}
