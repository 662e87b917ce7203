/*
 * Stand-in for Minecraft 1.12.2's EntityList (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * The kinds of entity are those registered in ForgeRegistries.ENTITIES (the mod registers its own through
 * EntityRegistry.registerModEntity); the stand-in itself registers none.
 */
package net.minecraft.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class EntityList {
    /**
     * createEntityFromNBT: a new entity of the kind named by the tag's "id", read from the tag; null (with a
     * warning) when no such kind is known.
     */
    @Nullable
    public static Entity func_75615_a(NBTTagCompound nbt, World worldIn) {
        ResourceLocation name = new ResourceLocation(nbt.func_74779_i("id"));
        EntityEntry entry = ForgeRegistries.ENTITIES.getValue(name);
        if (entry == null) {
            System.err.println("Skipping Entity with id " + name);
            return null;
        }
        Entity entity = entry.newInstance(worldIn);
        entity.func_70020_e(nbt);
        return entity;
    }
}
