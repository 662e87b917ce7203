/*
 * Stand-in for Minecraft 1.12.2's RangedAttribute (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.entity.ai.attributes;

public class RangedAttribute implements IAttribute {
    private final String name;
    private final double defaultValue;

    public RangedAttribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @Override
    public double func_111110_b() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
