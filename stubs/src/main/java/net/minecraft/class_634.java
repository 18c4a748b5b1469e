// Plain stand-in of Minecraft's ClientPlayNetworkHandler: the tab-list entries.
package net.minecraft;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_634 {
    public final Collection<class_640> entries = new CopyOnWriteArrayList<>();

    public Collection<class_640> method_2880() { return entries; }
}
