/*
 * Intercepts the class_2561 returned by method_5476 on class_1657 and replaces it with the result
 * of KiwiTierTaggerClient.decorateNameTag, given the original text and the string from
 * method_5820.
 */
package dev.torvitec.kiwitier.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.torvitec.kiwitier.KiwiTierTaggerClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public abstract class PlayerDisplayNameMixin {
    @Shadow
    public abstract String method_5820();

    @ModifyReturnValue(method = "method_5476", at = @At("RETURN"))
    private class_2561 kiwi$name(class_2561 text) {
        return KiwiTierTaggerClient.decorateNameTag(text, method_5820());
    }
}
