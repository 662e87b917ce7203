/*
 * Creates one instance of each mod block when the class loads and registers them through Forge
 * registry events: blocks first, then one ItemBlock per block, named after that block's registry
 * name. The ItemBlocks are also collected into a shared set. Tile entity classes are registered
 * separately, through an explicit call. The class-level ObjectHolder domain, combined with each
 * field's annotation value, gives the registry name that Forge binds to that field.
 */
package com.elletra.mc8x9.init;

import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.blocks.FossilshellBlock;
import com.elletra.mc8x9.blocks.GoalBlock;
import com.elletra.mc8x9.blocks.HomeBlock;
import com.elletra.mc8x9.blocks.KeepOutBlock;
import com.elletra.mc8x9.blocks.LuckyBlock;
import com.elletra.mc8x9.blocks.ScoreBlock;
import com.elletra.mc8x9.blocks.SealBlock;
import com.elletra.mc8x9.items.FossilShellItemBlock;
import com.elletra.mc8x9.items.GoalItemBlock;
import com.elletra.mc8x9.items.HomeItemBlock;
import com.elletra.mc8x9.items.ItemShellBlock;
import com.elletra.mc8x9.items.KeepOutItemBlock;
import com.elletra.mc8x9.items.LuckyItemBlock;
import com.elletra.mc8x9.items.SealItemBlock;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityHome;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.common.registry.GameRegistry.ObjectHolder;
import net.minecraftforge.registries.IForgeRegistry;

@ObjectHolder("mc8x9")
public class Blocks
{

    @ObjectHolder("hakkunBlock")
    public static final BlockHakkun HAKKUN = new BlockHakkun();
    @ObjectHolder("fossilshellBlock")
    public static final FossilshellBlock FOSSILSHELLBLOCK = new FossilshellBlock();
    @ObjectHolder("KeepOutBlock")
    public static final KeepOutBlock KEEPOUTBLOCK = new KeepOutBlock();
    @ObjectHolder("SealBlock")
    public static final SealBlock SEALBLOCK = new SealBlock();
    @ObjectHolder("goalblock")
    public static final GoalBlock GOALBLOCK = new GoalBlock();
    @ObjectHolder("scoreBlock")
    public static final ScoreBlock SCOREBLOCK = new ScoreBlock();
    @ObjectHolder("HomeBlock")
    public static final HomeBlock HOMEBLOCK = new HomeBlock();

    /**
     * Unlike the other item blocks, this one is built at class load and held in a mutable static
     * field with no ObjectHolder annotation, so it already exists before the Item registry event
     * fires.
     */
    public static ItemShellBlock HAKKUN_ITEM = new ItemShellBlock(HAKKUN);
    @ObjectHolder("luckyBlock")
    public static final LuckyBlock LUCKYBLOCK = new LuckyBlock();


    @Mod.EventBusSubscriber
    public static class RegistrationHandler
    {
        /**
         * Every ItemBlock registered in registerItemBlocks is added here; being a HashSet, it
         * keeps no insertion order.
         */
        public static final Set<ItemBlock> ITEM_BLOCKS = new HashSet<>();

        @SubscribeEvent
        public static void registerBlocks(RegistryEvent.Register<Block> event) {
            final IForgeRegistry<Block> registry = event.getRegistry();

            registry.register(HAKKUN);
            registry.register(FOSSILSHELLBLOCK);
            registry.register(KEEPOUTBLOCK);
            registry.register(SEALBLOCK);
            // SCOREBLOCK is registered as a block, but registerItemBlocks creates no item for it,
            // so it has a block entry only.
            registry.register(SCOREBLOCK);
            registry.register(GOALBLOCK);
            registry.register(HOMEBLOCK);
            registry.register(LUCKYBLOCK);
        }

        @SubscribeEvent
        public static void registerItemBlocks(final RegistryEvent.Register<Item> event) {
            final IForgeRegistry<Item> registry = event.getRegistry();

            // Each item takes its registry name from the block reached through func_179223_d, so
            // that block must already carry a registry name; Forge fires the Block registry event
            // before the Item one, which keeps this order intact.
            registry.register(HAKKUN_ITEM.setRegistryName(HAKKUN_ITEM.func_179223_d().getRegistryName()));
            ITEM_BLOCKS.add(HAKKUN_ITEM);

            final FossilShellItemBlock fossilshell = new FossilShellItemBlock(FOSSILSHELLBLOCK);
            registry.register(fossilshell.setRegistryName(fossilshell.func_179223_d().getRegistryName()));
            ITEM_BLOCKS.add(fossilshell);

            final KeepOutItemBlock keepout = new KeepOutItemBlock(KEEPOUTBLOCK);
            registry.register(keepout.setRegistryName(keepout.func_179223_d().getRegistryName()));
            ITEM_BLOCKS.add(keepout);

            final SealItemBlock seal = new SealItemBlock(SEALBLOCK);
            registry.register(seal.setRegistryName(seal.func_179223_d().getRegistryName()));
            ITEM_BLOCKS.add(seal);

            final GoalItemBlock reset = new GoalItemBlock(GOALBLOCK);
            registry.register(reset.setRegistryName(reset.func_179223_d().getRegistryName()));
            ITEM_BLOCKS.add(reset);

            final HomeItemBlock home = new HomeItemBlock(HOMEBLOCK);
            registry.register(home.setRegistryName(home.func_179223_d().getRegistryName()));
            ITEM_BLOCKS.add(home);

            final LuckyItemBlock lucky = new LuckyItemBlock(LUCKYBLOCK);
            registry.register(lucky.setRegistryName(lucky.func_179223_d().getRegistryName()));
            ITEM_BLOCKS.add(lucky);
        }
    }

    /**
     * Not an event subscriber, so it runs only when some caller invokes it.
     */
    public static void registerTileEntities()
    {
        registerTileEntity(TileEntityHakkun.class);
        registerTileEntity(TileEntityHome.class);
    }

    private static void registerTileEntity(Class<? extends TileEntity> te)
    {
        // The id is the mod domain plus the class's simple name with its first "TileEntity"
        // removed: TileEntityHakkun becomes mc8x9:Hakkun and TileEntityHome becomes mc8x9:Home; a
        // class name without that text is used whole.
        GameRegistry.registerTileEntity(te, "mc8x9:" + te.getSimpleName().replaceFirst("TileEntity", ""));
    }
}
