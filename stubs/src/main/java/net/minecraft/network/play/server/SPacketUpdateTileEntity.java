/*
 * Stand-in for Minecraft 1.12.2's SPacketUpdateTileEntity (README: stand-ins): only the members the mod calls, with
 * plain working behaviour written from the mod's calls. The packet that carries a tile entity's data to a client.
 */
package net.minecraft.network.play.server;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

public class SPacketUpdateTileEntity {
    private final NBTTagCompound nbt;

    /** The position and type travel with the data in the game; here only the data is kept. */
    public SPacketUpdateTileEntity(BlockPos blockPosIn, int tileEntityTypeIn, NBTTagCompound compoundIn) {
        this.nbt = compoundIn;
    }

    /** getNbtCompound */
    public NBTTagCompound func_148857_g() {
        return nbt;
    }
}
