package dev.torvitec.kiwitier.mixin;

import dev.torvitec.kiwitier.KiwiTierTaggerClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public abstract class ChatHudMixin {
    /**
     * Every chat line passes through this overload, so the incoming message is decorated here
     * before the HUD keeps it.
     */
    @ModifyVariable(method = "method_44811", at = @At("HEAD"), argsOnly = true)
    private class_2561 kiwi$chat(class_2561 message) {
        return KiwiTierTaggerClient.decorateChat(message);
    }
}
