/*
 * Stand-in for Minecraft 1.12.2's NetHandlerPlayServer (README: stand-ins): only the members the mod calls, with
 * plain working behaviour written from the mod's calls. The server's side of a player's connection.
 */
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class NetHandlerPlayServer {
    private final MinecraftServer server;
    /** player */
    public final EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(MinecraftServer server, EntityPlayerMP playerIn) {
        this.server = server;
        this.field_147369_b = playerIn;
    }

    /** disconnect: the player is told why (printed "[to NAME] Disconnected: reason") and leaves the server. */
    public void func_194028_b(ITextComponent textComponent) {
        System.out.println("[to " + field_147369_b.func_70005_c_() + "] Disconnected: " + textComponent.func_150260_c());
        server.func_184103_al().func_72367_e(field_147369_b);
    }
}
