/*
 * Stand-in for Minecraft 1.12.2's WorldServer (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * A world of a MinecraftServer: the server creates it (MinecraftServer.createFlatOverworld) and ticks it.
 */
package net.minecraft.world;

import java.io.File;
import net.minecraft.block.state.IBlockState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.gen.ChunkProviderServer;

public class WorldServer extends World {
    private final MinecraftServer server;
    private final ChunkProviderServer chunkProvider = new ChunkProviderServer();

    /**
     * A world whose untouched positions hold flatLayers[y] for y from 0 up (air above); its spawn point is on top
     * of the layers at x 0, z 0. Its saved data goes to saveDirectory/data.
     */
    public WorldServer(MinecraftServer server, File saveDirectory, int dimension, IBlockState... flatLayers) {
        super(dimension, saveDirectory);
        this.server = server;
        this.baseLayers = flatLayers.clone();
        this.spawnPoint = new BlockPos(0, flatLayers.length, 0);
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }

    /** addScheduledTask: runs the task on the server thread. */
    public void func_152344_a(Runnable task) {
        server.func_152344_a(task);
    }

    /** getChunkProvider */
    public ChunkProviderServer func_72863_F() {
        return chunkProvider;
    }
}
