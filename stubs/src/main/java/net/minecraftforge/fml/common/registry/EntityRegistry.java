/*
 * Stand-in for Forge 1.12.2's EntityRegistry (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class EntityRegistry {
    /**
     * Registers a mod's entity type in ForgeRegistries.ENTITIES under the given name. The mod's own id, the tracking
     * range and the update settings only matter for sending entities to clients, which the stand-in does not do.
     */
    public static void registerModEntity(ResourceLocation registryName, Class<? extends Entity> entityClass, String entityName, int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        ForgeRegistries.ENTITIES.register(new EntityEntry(entityClass, entityName).setRegistryName(registryName));
    }
}
