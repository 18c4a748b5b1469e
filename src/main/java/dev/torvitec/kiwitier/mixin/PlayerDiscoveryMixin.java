/*
 * Runs at the end of each class_1657 constructor and passes the GameProfile it received to the
 * shared TierDataService through discover, so every such object built on the client registers its
 * profile as soon as it exists.
 */
package dev.torvitec.kiwitier.mixin;

import com.mojang.authlib.GameProfile;

import dev.torvitec.kiwitier.data.TierDataService;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public abstract class PlayerDiscoveryMixin {
    /**
     * TAIL places the call after the constructor body has finished, so the object is fully
     * initialized before discover sees its profile.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void kiwi$discover(class_1937 world, GameProfile profile, CallbackInfo ci) {
        TierDataService.get().discover(profile);
    }
}
