/*
 * Builds the mod's in-game config screen from the general category of the Configuration that
 * ModConfig's holder provides. Each child category gets a language key under mc8x9.category.,
 * selected entries are hidden, and the remaining child elements go to Forge's GuiConfig under the
 * mc8x9 id.
 */
package com.elletra.mc8x9.config;

import com.elletra.mc8x9.BuildConfig;

import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.ConfigElement;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.config.GuiConfig;
import net.minecraftforge.fml.client.config.IConfigElement;

public class ModGuiConfig extends GuiConfig {

    private static final String LANG_PREFIX = "mc8x9.category.";

    /**
     * The two false arguments tell GuiConfig that changes need neither a world restart nor a game
     * restart. The title uses the mc8x9.config.title language key.
     */
    public ModGuiConfig(GuiScreen parentScreen) {
        super(
                parentScreen, getConfigElements(), "mc8x9", false, false,
                I18n.func_135052_a("mc8x9.config.title", new Object[0])
        );
    }

    /**
     * This must stay static because it runs as an argument to super. Calling it may trigger the
     * lazy lookup in getConfiguration.
     */
    private static List<IConfigElement> getConfigElements() {
        final Configuration configuration = ModConfig.ConfigurationHolder.getConfiguration();
        final ConfigCategory topLevelCategory = configuration.getCategory(Configuration.CATEGORY_GENERAL);
        topLevelCategory.getChildren().forEach(configCategory ->
                configCategory.setLanguageKey(LANG_PREFIX + configCategory.getName())
        );
        // Each key named here must already exist in the category, since the result of get is used
        // without a null check.
        topLevelCategory.get("hostname").setShowInGui(false);
        
        if (BuildConfig.Flavour == BuildConfig.BuildFlavour.Main)
        {
	        topLevelCategory.get("classroomUseCloudDb").setShowInGui(false);
	        topLevelCategory.get("cloudDbHostOverride").setShowInGui(false);
	        topLevelCategory.get("cloudDbMasterKeyOverride").setShowInGui(false);
	        topLevelCategory.get("cloudDbDatabaseIdOverride").setShowInGui(false);
        }
        
        // The category itself is not shown; only its properties and child categories become
        // top-level screen elements.
        return new ConfigElement(topLevelCategory).getChildElements();
    }

}
