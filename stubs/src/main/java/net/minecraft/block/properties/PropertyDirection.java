/*
 * Stand-in for Minecraft 1.12.2's PropertyDirection (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.List;

import com.google.common.base.Predicate;

import net.minecraft.util.EnumFacing;

public class PropertyDirection extends PropertyEnum<EnumFacing> {
    protected PropertyDirection(String name, List<EnumFacing> values) {
        super(name, EnumFacing.class, values);
    }

    /** create(name, filter): the facings the filter accepts. */
    public static PropertyDirection func_177712_a(String name, Predicate<EnumFacing> filter) {
        List<EnumFacing> values = new ArrayList<>();
        for (EnumFacing facing : EnumFacing.values()) {
            if (filter.apply(facing)) {
                values.add(facing);
            }
        }
        return new PropertyDirection(name, values);
    }
}
