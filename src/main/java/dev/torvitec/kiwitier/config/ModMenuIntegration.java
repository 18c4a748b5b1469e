/*
 * Registers the config screen with Mod Menu, which passes in its current screen as the parent that
 * ConfigScreen returns to on close.
 */
package dev.torvitec.kiwitier.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Provides Mod Menu with this mod's config screen.
 */
@Environment(EnvType.CLIENT)
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigScreen::new;
    }
}
