/*
 * Stand-in for Forge 1.12.2's ConfigElement (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.client.config.IConfigElement;

/** A category or one of its entries as the config screen shows it (client only). */
public class ConfigElement implements IConfigElement {
    private final ConfigCategory category;

    public ConfigElement(ConfigCategory category) {
        this.category = category;
    }

    private ConfigElement(Property property) {
        this.category = null;
    }

    /** The category's sub-categories and the entries that are shown in the screen. */
    public List<IConfigElement> getChildElements() {
        List<IConfigElement> elements = new ArrayList<>();
        if (category != null) {
            for (ConfigCategory child : category.getChildren()) {
                elements.add(new ConfigElement(child));
            }
            for (Property property : category.properties.values()) {
                if (property.showInGui) {
                    elements.add(new ConfigElement(property));
                }
            }
        }
        return elements;
    }
}
