/*
 * A Forge FakePlayer that acts in a world on behalf of a block, tile entity, real player or
 * IPlayer. Each public constructor gives it a GameProfile, puts it at a block's corner coordinates
 * and sets the creative flag in field_71075_bZ.field_75098_d. func_184812_l_, the command checks
 * and func_189808_dh all read that flag. setHeldItem overrides what both hand getters return,
 * setLogger routes chat messages to an ILog, and setPositionAndFacing later moves and turns it to
 * face a block side.
 */
package com.elletra.mc8x9.entities;

import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.InventoryUtil;
import com.elletra.mc8x9.utils.Logger;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

public class Fake8x9Player extends FakePlayer {
    /**
     * When non-null, this stack is returned for every hand; null falls back to the real inventory.
     */
    private ItemStack heldItem;
    /**
     * Optional sink for func_145747_a; while it is null, messages go to the static Logger.
     */
    private ILog log;

    private Fake8x9Player(World world) {
        super((WorldServer) world, (GameProfile) null);
    }

    public Fake8x9Player(WorldServer world, TileEntityManipulable tileEntity) {
        super(world, new GameProfile(tileEntity.getUniqueId(), tileEntity.getCustomName()));
        this.func_70107_b(tileEntity.func_174877_v().func_177958_n(), tileEntity.func_174877_v().func_177956_o(), tileEntity.func_174877_v().func_177952_p());
        setCreative(tileEntity.isCreativeMode());
    }

    public Fake8x9Player(WorldServer world, BlockManipulator manipulator) {
        super(world, new GameProfile(manipulator.getUniqueId(), manipulator.getNameRaw()));
        this.func_70107_b(manipulator.getPosRawSafe().func_177958_n(), manipulator.getPosRawSafe().func_177956_o(), manipulator.getPosRawSafe().func_177952_p());
        // The creative flag is set only when the manipulator has a TileEntityManipulable;
        // otherwise the FakePlayer default stays.
        manipulator.getTileEntitySafe().filter(te -> te instanceof TileEntityManipulable).map(te -> (TileEntityManipulable)te).ifPresent(t -> setCreative(t.isCreativeMode()));
    }

    public Fake8x9Player(WorldServer world, BlockManipulator manipulator, GameProfile gameProfile) {
        super(world, gameProfile);
        this.func_70107_b(manipulator.getPosRawSafe().func_177958_n(), manipulator.getPosRawSafe().func_177956_o(), manipulator.getPosRawSafe().func_177952_p());
        manipulator.getTileEntitySafe().filter(te -> te instanceof TileEntityManipulable).map(te -> (TileEntityManipulable)te).ifPresent(t -> setCreative(t.isCreativeMode()));
    }

    public Fake8x9Player(WorldServer world, TileEntityManipulable tileEntity, GameProfile profile) {
        super(world, profile);
        this.func_70107_b(tileEntity.func_174877_v().func_177958_n(), tileEntity.func_174877_v().func_177956_o(), tileEntity.func_174877_v().func_177952_p());
        setCreative(tileEntity.isCreativeMode());
    }

    public Fake8x9Player(WorldServer world, BlockPos pos, boolean isCreative) {
        // Uses the fixed name 8x9Craft through the name-taking constructor, so each instance gets
        // a fresh random UUID.
        this(world, "8x9Craft", pos, isCreative);
    }

    public Fake8x9Player(EntityPlayer player, BlockPos pos, boolean isCreative) {
        // Shares the real player's profile; the cast throws ClassCastException if that player's
        // world is not a WorldServer.
        super((WorldServer) player.func_130014_f_(), player.func_146103_bH());
        this.func_70107_b(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        setCreative(isCreative);
    }

    public Fake8x9Player(WorldServer world, BlockPos pos, UUID uuid, String name, boolean isCreative) {
        super(world, new GameProfile(uuid, name));
        this.func_70107_b(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        setCreative(isCreative);
    }


    public Fake8x9Player(WorldServer world, String name, BlockPos pos, boolean isCreative) {
        // A new random UUID on every call means two players with the same name never share an
        // identity.
        super(world, new GameProfile(UUID.randomUUID(), name));
        this.func_70107_b(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        setCreative(isCreative);
    }

    public Fake8x9Player(WorldServer world, IPlayer player) {
        super(world, new GameProfile(player.getUniqueID(), player.getName()));
        this.func_70107_b(player.getPos().getX(), player.getPos().getY(), player.getPos().getZ());
        setCreative(player.isCreative());
    }

    public void setLogger(ILog logger) {
        this.log = logger;
    }

    @Override
    public Vec3d func_174791_d() {
        return new Vec3d(this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }

    /**
     * The body is empty, so a sign tile passed here is ignored.
     */
    public void func_175141_a(TileEntitySign signTile) {
    }

    @Override
    public float func_70047_e() {
        return 0.3f;
    }

    /**
     * Must return the same 0.3 as func_70047_e.
     */
    public float getDefaultEyeHeight() {
        return 0.3f;
    }

    @Override
    public boolean func_184812_l_() {
        return this.field_71075_bZ.field_75098_d;
    }

    public void setCreative(boolean isCreative) {
        this.field_71075_bZ.field_75098_d = isCreative;
    }

    /**
     * permLevel is not consulted. seed is refused even in creative, and tell, help, me and trigger
     * are allowed even in survival. Any other name, such as give, follows the creative flag.
     */
    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        if ("seed".equals(commandName)) {
            return false;
        } else {
            return "tell".equals(commandName) || "help".equals(commandName) || "me".equals(commandName) || "trigger".equals(commandName) ? true : this.func_184812_l_();
        }
    }

    @Override
    public boolean func_189808_dh() {
        // The empty name matches none of the listed commands, so the second check reduces to the
        // creative flag and the result equals func_184812_l_().
        return this.func_184812_l_() && this.func_70003_b(2, "");
    }

    /**
     * The hand argument is ignored while heldItem is set, so both hands report the same stack.
     */
    @Override
    public ItemStack func_184586_b(EnumHand hand) {
        return heldItem != null
                ? heldItem
                : super.func_184586_b(hand);
    }

    public ItemStack func_184614_ca() {
        return heldItem != null
                ? heldItem
                : super.func_184586_b(EnumHand.MAIN_HAND);
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        // The ILog branch and the Logger fallback read the text through different component
        // getters.
        if (log != null) {
            log.info(component.func_150260_c());
        } else {
            Logger.info(component.func_150254_d());
        }
    }

    public void setHeldItem(ItemStack heldItem) {
        this.heldItem = heldItem;
    }

    /**
     * Same placement and angle rules as EntityHakkunDebug.setPositionAndFacing: pos (4, 10, 7)
     * facing NORTH gives (4.5, 10, 7.5), 180 and 15. Keep both copies in step.
     */
    public void setPositionAndFacing(BlockPos pos, EnumFacing facing) {
        if (facing == EnumFacing.UP || facing == EnumFacing.DOWN) {
            this.func_70107_b(pos.func_177958_n(), pos.func_177956_o() + facing.func_96559_d() * 0.5D, pos.func_177952_p());
        } else {
            this.func_70107_b(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D);
        }

        if (facing.func_176740_k() != EnumFacing.Axis.Y) {
            this.field_70177_z = this.toYawAngle(facing);
            this.field_70125_A = 15f;
        } else {
            this.field_70177_z = this.toYawAngle(facing.func_176734_d());
            this.field_70125_A = this.toPitchAngle(facing);
        }

        this.field_70127_C = this.field_70125_A;
        this.field_70126_B = this.field_70177_z;
        this.field_70759_as = this.field_70177_z;
        this.field_70758_at = this.field_70759_as;
    }

    private float toYawAngle(EnumFacing dir) {
        if (dir == EnumFacing.NORTH) return 180.0f;
        else if (dir == EnumFacing.SOUTH) return 0.0f;
        else if (dir == EnumFacing.WEST) return 90.0f;
        else if (dir == EnumFacing.EAST) return 270.0f;
        else return 0.0f;
    }

    private float toPitchAngle(EnumFacing dir) {
        if (dir == EnumFacing.DOWN) return 90.0f;
        else if (dir == EnumFacing.UP) return 270.0f;
        else return 0.0f;
    }

    /**
     * When the stack from field_71071_by.func_70448_g() is not empty, it is handed to
     * InventoryUtil for the tile entity and true is returned, whatever that call did with it. An
     * empty stack returns false and touches nothing.
     */
    public boolean addItemStackToInventory(TileEntityManipulable tileEntityManipulable) {
        if (!this.field_71071_by.func_70448_g().func_190926_b()) {
            InventoryUtil.addItemStackToInventory(this.field_71071_by.func_70448_g(), tileEntityManipulable);
            return true;
        }
        return false;
    }
}
