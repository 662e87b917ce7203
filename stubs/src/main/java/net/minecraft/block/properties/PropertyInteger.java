/*
 * Stand-in for Minecraft 1.12.2's PropertyInteger (README: stand-ins): the type of the integer properties the mod
 * reads (ages, power), with plain working behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.List;

/** Values min to max, both included. */
public class PropertyInteger extends PropertyHelper<Integer> {
    protected PropertyInteger(String name, List<Integer> values) {
        super(name, Integer.class, values);
    }

    /** create(name, min, max) */
    public static PropertyInteger func_177719_a(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return new PropertyInteger(name, values);
    }

    @Override
    public String func_177702_a(Integer value) {
        return value.toString();
    }
}
