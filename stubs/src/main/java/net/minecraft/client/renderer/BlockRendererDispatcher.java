/*
 * Stand-in for Minecraft 1.12.2's BlockRendererDispatcher (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;

public class BlockRendererDispatcher {
    public IBakedModel func_184389_a(IBlockState state) {
        return null;
    }

    public BlockModelRenderer func_175019_b() {
        return null;
    }
}
