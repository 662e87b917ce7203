/*
 * Captures a block manipulator's state for later undo: its position and facing, copies of its two
 * item handlers, and a box of about 32 blocks around it. A task building the snapshot feeds
 * positions to expandArea, which widens the min/max bounds and collects the positions that
 * rollback clears in creative mode. The session field holds whatever handle the owning task
 * attaches, and cancel marks the snapshot and interrupts that handle when it is a Future.
 * SnapshotList assigns the index when the snapshot is added.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;

public class Snapshot {
    private int index;
    private Object session;
    private boolean cancelled = false;
    private final UUID uuid;
    private final EnumFacing facing;
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final BlockPos position;
    private final AxisAlignedBB alignedBB;
    private final List<ItemStack> mainItemStacks;
    private final List<ItemStack> handItemStacks;
    private final Set<BlockPos> placePosition = new HashSet<>();
    private final int[] max;
    private final int[] min;

    public Snapshot(BlockManipulator manipulator, TileEntityManipulable te) {
        this.uuid = manipulator.getUniqueId();
        this.position = AdapterUtil.toBlockPos(manipulator.getPosRaw());

        // Corners sit 16 blocks out along two horizontal directions derived from the facing, with
        // pos1 16 blocks below and pos2 16 blocks above. A manipulator at y=64 gives a box from
        // y=48 to y=80.
        this.pos1 = AdapterUtil.toBlockPos(
                manipulator.getPosRaw()
                        .func_177967_a(manipulator.getFacingRaw(), 16)
                        .func_177967_a(manipulator.getFacingRaw().func_176746_e(), 16)
                        .func_177982_a(0, -16, 0)
        );
        this.pos2 = AdapterUtil.toBlockPos(
                manipulator.getPosRaw()
                        .func_177967_a(manipulator.getFacingRaw().func_176734_d(), 16)
                        .func_177967_a(manipulator.getFacingRaw().func_176734_d().func_176746_e(), 16)
                        .func_177982_a(0, 16, 0)
        );
        this.alignedBB = new AxisAlignedBB(AdapterUtil.fromIBlockPos(pos1), AdapterUtil.fromIBlockPos(pos2));
        // Bounds start as the 3x3x3 cube around the manipulator and only grow. For example,
        // position (10,64,10) starts with min (9,63,9) and max (11,65,11).
        this.max = new int[]{position.getX() + 1, position.getY() + 1, position.getZ() + 1};
        this.min = new int[]{position.getX() - 1, position.getY() - 1, position.getZ() - 1};
        this.facing = manipulator.getFacingRaw();
        // Copied here so that a rollback restores the inventories as they were at commit time, not
        // as they are later.
        this.mainItemStacks = te.getItemStackHandlerMain().copy();
        this.handItemStacks = te.getItemStackHandlerHand().copy();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getSession() {
        return session;
    }

    public void setSession(Object session) {
        this.session = session;
    }

    public UUID getUuid() {
        return uuid;
    }

    public EnumFacing getFacing() {
        return facing;
    }

    public BlockPos getPos1() {
        return pos1;
    }

    public BlockPos getPos2() {
        return pos2;
    }

    public BlockPos getPosition() {
        return position;
    }

    public List<ItemStack> getMainItemStacks() {
        return mainItemStacks;
    }

    public List<ItemStack> getHandItemStacks() {
        return handItemStacks;
    }

    public Set<BlockPos> getPlacePosition() {
        return placePosition;
    }

    /**
     * Returns the live array, so changes made by callers alter the bounds that expandArea keeps.
     */
    public int[] getMax() {
        return max;
    }

    public int[] getMin() {
        return min;
    }

    /**
     * Widens each axis on its own. With max (11,65,11) and min (9,63,9), a pos of (15,60,10)
     * raises max x to 15 and lowers min y to 60, leaving the other values unchanged.
     */
    public void expandArea(BlockPos pos, boolean place) {
        if (pos.getX() > max[0]) {
            max[0] = pos.getX();
        }
        if (pos.getY() > max[1]) {
            max[1] = pos.getY();
        }
        if (pos.getZ() > max[2]) {
            max[2] = pos.getZ();
        }

        if (pos.getX() < min[0]) {
            min[0] = pos.getX();
        }
        if (pos.getY() < min[1]) {
            min[1] = pos.getY();
        }
        if (pos.getZ() < min[2]) {
            min[2] = pos.getZ();
        }

        // A position is recorded for removal when it was placed while no session is attached, or
        // when it lies outside alignedBB whatever the place flag says. Because placePosition is a
        // set, duplicates collapse to one entry.
        if ((place && session == null) || !alignedBB.func_72318_a(new Vec3d(pos.getX(), pos.getY(), pos.getZ()))) {
            placePosition.add(pos);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The cancelled flag is always set. True is returned only when the session is a Future and
     * cancel(true) cancelled it.
     */
    public boolean cancel() {
        this.cancelled = true;
        if (session != null && session instanceof java.util.concurrent.Future) {
            Future<?> fut = (java.util.concurrent.Future) session;
            if (!fut.isDone() || !fut.isCancelled()) {
                return fut.cancel(true);
            }
        }
        return false;
    }
}
