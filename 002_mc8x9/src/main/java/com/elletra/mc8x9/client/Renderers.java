package com.elletra.mc8x9.client;

import com.elletra.mc8x9.tileentity.TileEntityHakkun;

import net.minecraftforge.client.model.animation.AnimationTESR;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client renderers, registered by ClientProxy.preInit.
 */
@SideOnly(Side.CLIENT)
public class Renderers
{
    public static void register()
    {
        // BlockHakkun renders as ENTITYBLOCK_ANIMATED: its model is drawn by the animation
        // renderer from the tile entity's animation state machine (TileEntityHakkun's capability).
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityHakkun.class, new AnimationTESR<TileEntityHakkun>());
    }
}
