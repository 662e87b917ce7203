/*
 * Stand-in for Minecraft 1.12.2's IProperty (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

import java.util.Collection;

/** A named block-state property with a fixed, ordered set of values. */
public interface IProperty<T extends Comparable<T>> {
    /** getName() */
    String func_177701_a();

    /** getAllowedValues(): every value, in order. */
    Collection<T> func_177700_c();

    /** getValueClass() */
    Class<T> func_177699_b();

    /** getName(value): the text a value is written as. */
    String func_177702_a(T value);
}
