/*
 * Stand-in for Forge 1.12.2's FMLNetworkHandler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.network.internal;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public class FMLNetworkHandler {
    /**
     * Asks the mod's GUI handler for the server element (the container) and, when there is one,
     * prints what the player's client would be told to open.
     */
    public static void openGui(EntityPlayer player, Object mod, int modGuiId, World world, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
        Object container = handler == null ? null : handler.getServerGuiElement(modGuiId, player, world, x, y, z);
        if (container != null) {
            System.out.println("[network] open gui #" + modGuiId + " (" + container.getClass().getSimpleName() + ") at "
                    + x + " " + y + " " + z + " -> " + player.func_70005_c_());
        }
    }
}
