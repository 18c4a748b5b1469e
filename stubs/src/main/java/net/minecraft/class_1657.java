// Plain stand-in of Minecraft's PlayerEntity.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1297 {
    private final GameProfile profile;

    public class_1657(class_1937 world, GameProfile profile) { this.profile = profile; }
    public String method_5820() { return profile.name(); }
    public class_2561 method_5476() { return class_2561.method_43470(method_5820()); }
    /**
     * Prints the message instead of showing it in chat or the action bar.
     */
    public void method_7353(class_2561 message, boolean overlay) { System.out.println((overlay ? "[actionbar] " : "[chat] ") + message.getString()); }
}
