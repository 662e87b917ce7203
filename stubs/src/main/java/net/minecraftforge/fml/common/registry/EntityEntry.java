/*
 * Stand-in for Forge 1.12.2's EntityEntry (README: stand-ins): the entries of ForgeRegistries.ENTITIES, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/** An entity type: its class, its name and its registry name. */
public class EntityEntry {
    private final Class<? extends Entity> entityClass;
    private final String name;
    private ResourceLocation registryName;

    public EntityEntry(Class<? extends Entity> entityClass, String name) {
        this.entityClass = entityClass;
        this.name = name;
    }

    public EntityEntry setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public String getName() {
        return name;
    }

    /** A new entity of this type in the world, made through the class's (World) constructor. */
    public Entity newInstance(World world) {
        try {
            return entityClass.getConstructor(World.class).newInstance(world);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create entity " + name, e);
        }
    }
}
