/*
 * Stand-in for Forge 1.12.2's FMLServerStartingEvent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent extends FMLEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Adds the command to the server's command manager. */
    public void registerServerCommand(ICommand command) {
        ((ServerCommandManager) server.func_71187_D()).func_71560_a(command);
    }
}
