/*
 * Stand-in for Forge 1.12.2's FMLCommonHandler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.relauncher.Side;

/** A dedicated server: both sides are SERVER, and the server is the one the stand-in server program runs. */
public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private volatile MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    /** Called by the stand-in server program when its server starts (and with null when it stops). */
    public void setMinecraftServerInstance(MinecraftServer server) {
        this.server = server;
    }

    public Side getSide() {
        return Side.SERVER;
    }

    public Side getEffectiveSide() {
        return Side.SERVER;
    }
}
