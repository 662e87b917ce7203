/*
 * Stand-in for Forge 1.12.2's ConfigCategory (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.config;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named group of properties, kept in the order they were first read or asked for. A category
 * named "a.b" is a child of category "a".
 */
public class ConfigCategory {
    private final String name;
    private final Set<ConfigCategory> children = new LinkedHashSet<>();
    final Map<String, Property> properties = new LinkedHashMap<>();
    String languageKey;

    ConfigCategory(String name, ConfigCategory parent) {
        this.name = name;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public Set<ConfigCategory> getChildren() {
        return children;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    /** The property of that name, or null when the category has none. */
    public Property get(String key) {
        return properties.get(key);
    }
}
