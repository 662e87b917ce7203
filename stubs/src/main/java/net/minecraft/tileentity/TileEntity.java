/*
 * Stand-in for Minecraft 1.12.2's TileEntity (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;

/**
 * Data kept for one block position. The world gives it its world and position (func_145834_a, func_174878_a), then
 * calls onLoad; it invalidates it when the block goes.
 */
public abstract class TileEntity {
    private static final Map<Class<? extends TileEntity>, String> IDS = new HashMap<>();

    /** world */
    protected World field_145850_b;
    /** pos */
    protected BlockPos field_174879_c = new BlockPos(0, 0, 0);
    private boolean invalid;

    /** register(id, class): the id a tile entity class is saved under. */
    public static void func_190559_a(String id, Class<? extends TileEntity> tileEntityClass) {
        IDS.put(tileEntityClass, id);
    }

    /** getWorld() */
    public World func_145831_w() {
        return field_145850_b;
    }

    /** setWorld(world) */
    public void func_145834_a(World world) {
        this.field_145850_b = world;
    }

    /** getPos() */
    public BlockPos func_174877_v() {
        return field_174879_c;
    }

    /** setPos(pos) */
    public void func_174878_a(BlockPos pos) {
        this.field_174879_c = pos;
    }

    /** Called once the tile entity is in the world. */
    public void onLoad() {
    }

    /** markDirty(): the data changed and is to be saved (the stand-in keeps tile entities in memory only). */
    public void func_70296_d() {
    }

    /** isInvalid() */
    public boolean func_145837_r() {
        return invalid;
    }

    /** invalidate(): the block is gone. */
    public void func_145843_s() {
        this.invalid = true;
    }

    /** getBlockType() */
    public Block func_145838_q() {
        return field_145850_b.func_180495_p(field_174879_c).func_177230_c();
    }

    /** getBlockMetadata() */
    public int func_145832_p() {
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        return state.func_177230_c().func_176201_c(state);
    }

    /** readFromNBT(compound): the position from x, y and z. */
    public void func_145839_a(NBTTagCompound compound) {
        this.field_174879_c = new BlockPos(compound.func_74762_e("x"), compound.func_74762_e("y"), compound.func_74762_e("z"));
    }

    /** writeToNBT(compound): the registered id, and the position as x, y and z. */
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        String id = IDS.get(getClass());
        if (id != null) {
            compound.func_74778_a("id", id);
        }
        compound.func_74768_a("x", field_174879_c.func_177958_n());
        compound.func_74768_a("y", field_174879_c.func_177956_o());
        compound.func_74768_a("z", field_174879_c.func_177952_p());
        return compound;
    }

    /** getUpdateTag(): what a client is sent when the chunk is sent. */
    public NBTTagCompound func_189517_E_() {
        return func_189515_b(new NBTTagCompound());
    }

    public void handleUpdateTag(NBTTagCompound tag) {
        func_145839_a(tag);
    }

    /** getUpdatePacket(): what a client is sent when the block updates; none by default. */
    public SPacketUpdateTileEntity func_189518_D_() {
        return null;
    }

    /** A client received the update packet. */
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
    }

    /** Whether a state change at the position replaces this tile entity: when the block itself changes. */
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return false;
    }

    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        return null;
    }
}
