package com.elletra.mc8x9.init;

import com.elletra.mc8x9.items.ItemAsariShell;
import com.elletra.mc8x9.items.ItemBootShell;
import com.elletra.mc8x9.items.ItemHakkun;
import com.elletra.mc8x9.items.ItemHotateShell;
import com.elletra.mc8x9.items.ItemRedstoneShell;
import com.elletra.mc8x9.items.ScoreItemBlock;

import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The mod's items that are not the item of one of its blocks (those are registered by
 * Blocks.RegistrationHandler). Each item sets its own registry name in its constructor.
 */
public class Items
{
    public static final ItemAsariShell ASARISHELL = new ItemAsariShell();
    public static final ItemHotateShell HOTATESHELL = new ItemHotateShell();
    public static final ItemRedstoneShell REDSTONESHELL = new ItemRedstoneShell();
    public static final ItemBootShell BOOTSHELL = new ItemBootShell();
    public static final ItemHakkun HAKKUN = new ItemHakkun();

    @Mod.EventBusSubscriber
    public static class RegistrationHandler
    {
        @SubscribeEvent
        public static void registerItems(final RegistryEvent.Register<Item> event) {
            final IForgeRegistry<Item> registry = event.getRegistry();

            registry.register(ASARISHELL);
            registry.register(HOTATESHELL);
            registry.register(REDSTONESHELL);
            registry.register(BOOTSHELL);
            registry.register(HAKKUN);

            // One score block item per dye colour, each placing Blocks.SCOREBLOCK in its colour.
            for (EnumDyeColor color : EnumDyeColor.values()) {
                registry.register(new ScoreItemBlock(Blocks.SCOREBLOCK, color));
            }
        }
    }
}
