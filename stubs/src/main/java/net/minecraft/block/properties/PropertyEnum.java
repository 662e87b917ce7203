/*
 * Stand-in for Minecraft 1.12.2's PropertyEnum (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.common.base.Predicate;

/** Values are enum constants, in declaration order, written under their func_176610_l() names. */
public class PropertyEnum<T extends Enum<T> & net.minecraft.util.IStringSerializable> extends PropertyHelper<T> implements IProperty<T> {
    protected PropertyEnum(String name, Class<T> valueClass, List<T> values) {
        super(name, valueClass, values);
    }

    /** create(name, class): every constant of the enum. */
    public static <T extends Enum<T> & net.minecraft.util.IStringSerializable> PropertyEnum<T> func_177709_a(String name, Class<T> valueClass) {
        return new PropertyEnum<>(name, valueClass, Arrays.asList(valueClass.getEnumConstants()));
    }

    /** create(name, class, filter): the constants the filter accepts. */
    public static <T extends Enum<T> & net.minecraft.util.IStringSerializable> PropertyEnum<T> func_177708_a(String name, Class<T> valueClass, Predicate<T> filter) {
        List<T> values = new ArrayList<>();
        for (T value : valueClass.getEnumConstants()) {
            if (filter.apply(value)) {
                values.add(value);
            }
        }
        return new PropertyEnum<>(name, valueClass, values);
    }

    @Override
    public String func_177702_a(T value) {
        return value.func_176610_l();
    }
}
