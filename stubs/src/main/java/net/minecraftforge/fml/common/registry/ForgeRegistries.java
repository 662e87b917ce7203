/*
 * Stand-in for Forge 1.12.2's ForgeRegistries (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

/** The game's registries; BLOCKS and ITEMS are the same objects as Block.field_149771_c and Item.field_150901_e. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = Block.field_149771_c;
    public static final IForgeRegistry<Item> ITEMS = Item.field_150901_e;
    /** Entity types; whoever provides entity classes registers an EntityEntry for each here. */
    public static final IForgeRegistry<EntityEntry> ENTITIES = new ForgeRegistry<>(EntityEntry::getRegistryName, null, 1);
}
