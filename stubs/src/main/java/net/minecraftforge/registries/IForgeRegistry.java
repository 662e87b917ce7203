/*
 * Stand-in for Forge 1.12.2's IForgeRegistry (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

/** A registry of named entries; iterating it walks the entries in registration order. */
public interface IForgeRegistry<V> extends Iterable<V> {
    /** Adds the entry under its own registry name. */
    void register(V value);

    /** The name the entry is registered under, or null. */
    ResourceLocation getKey(V value);

    /** The entry registered under the name, or null. */
    V getValue(ResourceLocation name);
}
