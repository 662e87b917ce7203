/*
 * Stand-in for Minecraft 1.12.2's PropertyHelper (README: stand-ins): the shared part of the property stand-ins, with
 * plain working behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Two properties are equal when they have the same name, value class and values, so separately made properties of
 * the same kind (for example two "color" properties over the dye colours) address the same state entry.
 */
public abstract class PropertyHelper<T extends Comparable<T>> implements IProperty<T> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected PropertyHelper(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = Collections.unmodifiableList(values);
    }

    @Override
    public String func_177701_a() {
        return name;
    }

    @Override
    public Collection<T> func_177700_c() {
        return values;
    }

    @Override
    public Class<T> func_177699_b() {
        return valueClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PropertyHelper)) {
            return false;
        }
        PropertyHelper<?> p = (PropertyHelper<?>) o;
        return name.equals(p.name) && valueClass == p.valueClass && values.equals(p.values);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + valueClass.hashCode();
    }

    @Override
    public String toString() {
        return name + "=" + values;
    }
}
