package dev.torvitec.kiwitier.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.torvitec.kiwitier.WorldTagDecorator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin {
    /**
     * Decorates the label of any entity in the world. Player labels come already decorated
     * through method_5476, and WorldTagDecorator leaves those as they are.
     */
    @ModifyReturnValue(method = "method_62426", at = @At("RETURN"))
    private class_2561 kiwi$label(class_2561 text) {
        return WorldTagDecorator.decorate(text);
    }
}
