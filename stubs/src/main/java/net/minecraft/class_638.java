// Plain stand-in of Minecraft's ClientWorld: the players in the world.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_638 extends class_1937 {
    public final List<class_1657> players = new CopyOnWriteArrayList<>();

    public List<class_1657> method_18456() { return players; }
}
