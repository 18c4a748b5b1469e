/*
 * After each class_640 constructor completes, forwards its GameProfile to
 * TierDataService.discover; the secureChatEnforced argument is accepted only to match the
 * constructor's signature and is not used.
 */
package dev.torvitec.kiwitier.mixin;

import com.mojang.authlib.GameProfile;

import dev.torvitec.kiwitier.data.TierDataService;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_640.class)
public abstract class PlayerListEntryMixin {
    @Inject(method = "<init>", at = @At("TAIL"))
    private void kiwi$discover(GameProfile profile, boolean secureChatEnforced, CallbackInfo ci) {
        TierDataService.get().discover(profile);
    }
}
