/*
 * Stand-in for Minecraft 1.12.2's GameRules (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.world;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    private final Map<String, String> values = new LinkedHashMap<>();

    /** The rules the mod and this stand-in read, with their usual defaults. */
    public GameRules() {
        func_180262_a("doDaylightCycle", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("doWeatherCycle", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("doFireTick", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("mobGriefing", "true", ValueType.BOOLEAN_VALUE);
        func_180262_a("keepInventory", "false", ValueType.BOOLEAN_VALUE);
    }

    /** addGameRule (the value type is not checked by this stand-in) */
    public void func_180262_a(String key, String value, ValueType type) {
        values.put(key, value);
    }

    /** setOrCreateGameRule */
    public void func_82764_b(String key, String value) {
        values.put(key, value);
    }

    /** getBoolean: false for a rule that is not there. */
    public boolean func_82766_b(String name) {
        return Boolean.parseBoolean(values.get(name));
    }

    public enum ValueType {
        ANY_VALUE,
        BOOLEAN_VALUE,
        NUMERICAL_VALUE
    }
}
