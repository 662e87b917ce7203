package com.elletra.mc8x9.init;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.entities.EntityHakkunDebug;
import com.elletra.mc8x9.entities.EntityMenchan;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.EntityRegistry;

public class Entities
{
    /**
     * Called from the proxies' preInit. Ids count from 0 within the mod; entities are tracked
     * within 64 blocks and sent every 3 ticks.
     */
    public static void registerEntities()
    {
        int id = 0;
        EntityRegistry.registerModEntity(new ResourceLocation(Main.MODID, "menchan"), EntityMenchan.class, "menchan", id++, Main.instance, 64, 3, true);
        EntityRegistry.registerModEntity(new ResourceLocation(Main.MODID, "hakkundebug"), EntityHakkunDebug.class, "hakkundebug", id++, Main.instance, 64, 3, true);
    }
}
