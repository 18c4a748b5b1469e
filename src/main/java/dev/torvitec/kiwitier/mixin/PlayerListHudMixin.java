/*
 * Wraps the class_2561 returned by method_1918 on class_355, passing it and the name from the
 * entry's method_2966 profile to KiwiTierTaggerClient.decorateTab.
 */
package dev.torvitec.kiwitier.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.torvitec.kiwitier.KiwiTierTaggerClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    /**
     * After the return value, the handler also receives the target method's class_640 argument,
     * which supplies the profile name.
     */
    @ModifyReturnValue(method = "method_1918", at = @At("RETURN"))
    private class_2561 kiwi$tab(class_2561 text, class_640 entry) {
        return KiwiTierTaggerClient.decorateTab(text, entry.method_2966().name());
    }
}
