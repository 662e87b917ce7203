/*
 * Sets title timing for every player by converting three durations in seconds into game ticks and
 * posting "/title @a times" through a fake player at the manipulator.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class TitleTimesCommand extends ImmediateOpCommand<Void> {

    private final double duration;
    private final double durationIn;
    private final double durationOut;

    public TitleTimesCommand(double duration, double durationIn, double durationOut) {
        this.duration = duration;
        this.durationIn = durationIn;
        this.durationOut = durationOut;
    }

    @Override
    protected Void canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) world, pos, this.manipulator.isCreativeMode());
        // Minecraft runs 20 ticks per second, so each duration is multiplied by 20 and rounded;
        // 2.5 seconds becomes 50 ticks and 0.33 seconds becomes 7.
        long time1 = Math.round(this.duration * 20.0);
        long time2 = Math.round(this.durationIn * 20.0);
        long time3 = Math.round(this.durationOut * 20.0);
        // The command expects fade-in, stay and fade-out in that order, so the in duration goes
        // first and the main duration second.
        WorldUtil.postCommand(player, "/title @a times " + time2 + " " + time1 + " " + time3);
        return null;
    }
}
