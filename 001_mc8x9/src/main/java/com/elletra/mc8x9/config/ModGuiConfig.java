/*
 * Builds the mod's in-game config screen from the "general" category of the shared Configuration.
 * Before the elements are made, each child category gets a language key of LANG_PREFIX plus its
 * name so Forge can look up its label, and the hostname property is hidden. The screen then shows
 * the child elements of general.
 */
package com.elletra.mc8x9.config;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.ConfigElement;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.config.GuiConfig;
import net.minecraftforge.fml.client.config.IConfigElement;

@SuppressWarnings("WeakerAccess")
public class ModGuiConfig extends GuiConfig {
    private static final String LANG_PREFIX = "mc8x9.category.";

    public ModGuiConfig(GuiScreen parentScreen) {
        // The two false flags mean no change made on this screen asks for a world or game restart.
        super(parentScreen, getConfigElements(), "mc8x9", false, false, I18n.func_135052_a("mc8x9.config.title"));
    }

    private static List<IConfigElement> getConfigElements() {
        // This allows MinecraftForge to automagically provide translations for the config elements/categories.
        final Configuration configuration = ModConfig.ConfigurationHolder.getConfiguration();
        final ConfigCategory topLevelCategory = configuration.getCategory("general");

        topLevelCategory.getChildren().forEach(configCategory -> configCategory.setLanguageKey(LANG_PREFIX + configCategory.getName()));
        topLevelCategory.get("hostname").setShowInGui(false);

        return new ConfigElement(topLevelCategory).getChildElements();
    }
}
