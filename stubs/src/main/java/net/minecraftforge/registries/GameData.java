/*
 * Stand-in for Forge 1.12.2's GameData (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.registries;

import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class GameData {
    /** The entity registry, with numeric ids. */
    public static ForgeRegistry<EntityEntry> getEntityRegistry() {
        return (ForgeRegistry<EntityEntry>) ForgeRegistries.ENTITIES;
    }
}
