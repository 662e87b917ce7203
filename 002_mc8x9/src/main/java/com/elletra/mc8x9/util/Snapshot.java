/*
 * Records one manipulator's state so it can be restored later: its position and facing, a box
 * spanned by two corners 16 blocks away from it, the main item stacks taken through copy(), and
 * the selected slot. expandArea is then fed positions. It grows a min/max box that starts one
 * block around the manipulator and collects some positions into placePosition. index and session
 * are set from outside, and cancel flags the entry and cancels the session when that is a Future.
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
    /**
     * session is untyped. cancel treats it as cancellable work when it is a Future, and expandArea
     * treats null as having no session.
     */
    private Object session;
    private boolean cancelled = false;

    private final UUID uuid;
    private final EnumFacing facing;
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final BlockPos position;
    private final AxisAlignedBB alignedBB;
    private final List<ItemStack> mainItemStacks;
    private final int selectedSlotNo;
    private final Set<BlockPos> placePosition = new HashSet<>();

    private final int[] max;
    private final int[] min;

    public Snapshot(BlockManipulator manipulator, TileEntityManipulable te) {
        uuid = manipulator.getUniqueId();
        position = AdapterUtil.toBlockPos(manipulator.getPosRaw());
        // pos1 is the manipulator's position moved 16 blocks along facing, 16 along func_176746_e
        // of facing, and 16 down. pos2 moves 16 along func_176734_d of facing, 16 along
        // func_176746_e of that, and 16 up. The two corners span alignedBB.
        pos1 = AdapterUtil.toBlockPos(manipulator.getPosRaw()
                .func_177967_a(manipulator.getFacingRaw(), 16)
                .func_177967_a(manipulator.getFacingRaw().func_176746_e(), 16)
                .func_177982_a(0,-16, 0));
        pos2 = AdapterUtil.toBlockPos(manipulator.getPosRaw()
                .func_177967_a(manipulator.getFacingRaw().func_176734_d(), 16)
                .func_177967_a(manipulator.getFacingRaw().func_176734_d().func_176746_e(), 16)
                .func_177982_a(0, 16, 0));
        alignedBB = new AxisAlignedBB(AdapterUtil.fromIBlockPos(pos1), AdapterUtil.fromIBlockPos(pos2));
        // max and min start one block beyond position on every axis, so the area is at least 3
        // blocks each way; position (10, 64, 5) gives max (11, 65, 6) and min (9, 63, 4).
        max = new int[]{position.getX() +1, position.getY() + 1, position.getZ() + 1};
        min = new int[]{position.getX() -1, position.getY() -1, position.getZ() -1};
        facing = manipulator.getFacingRaw();
        mainItemStacks = te.getItemStackHandlerMain().copy();
        selectedSlotNo = te.getSelectedSlotNo();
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

    public int getSelectedSlotNo() {
        return selectedSlotNo;
    }

    /**
     * Returns the live set, so callers see later additions and may change it.
     */
    public Set<BlockPos> getPlacePosition() {
        return placePosition;
    }

    public int[] getMax() {
        return max;
    }

    public int[] getMin() {
        return min;
    }

    public void expandArea(BlockPos pos, boolean place) {
        // 範囲を拡大
        if (pos.getX() > max[0])
            max[0] = pos.getX();
        if (pos.getY() > max[1])
            max[1] = pos.getY();
        if (pos.getZ() > max[2])
            max[2] = pos.getZ();
        if (pos.getX() < min[0])
            min[0] = pos.getX();
        if (pos.getY() < min[1])
            min[1] = pos.getY();
        if (pos.getZ() < min[2])
            min[2] = pos.getZ();

        // The position is recorded when it is a placement and no session is set, or whenever
        // func_72318_a reports that it lies outside alignedBB, whatever the value of place.
        if ((place && session == null) || !alignedBB.func_72318_a(new Vec3d(pos.getX(), pos.getY(), pos.getZ())))
            placePosition.add(pos);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Always marks the entry cancelled. Returns true only when the session is a Future and
     * cancel(true) cancelled it. The condition skips that call only for a future that is both
     * done and cancelled.
     */
    public boolean cancel() {
        cancelled = true;
        if (session != null && (session instanceof Future)) {
            Future<?> future = (Future<?>) session;
            if (!future.isDone() || !future.isCancelled()) {
                return future.cancel(true);
            }
        }
        return false;
    }
}
