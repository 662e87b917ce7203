/*
 * Runs a command string as a fake player placed at the manipulator, with the manipulator's
 * creative flag. The optional callback fires only when the command reports a result above zero.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class ScoreboardCmdCommand extends ImmediateOpCommand<Void> {
    private final String cmd;
    private final Callback callback;

    public ScoreboardCmdCommand(String cmd, Callback callback) {
        this.cmd = cmd;
        this.callback = callback;
    }

    @Override
    protected Void canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) world, pos, manipulator.isCreativeMode());
        // A null callback is allowed; the command still runs, and only the callback is skipped.
        if (WorldUtil.postCommand(player, cmd) > 0 && callback != null) {
            callback.doWork();
        }
        return null;
    }

    public interface Callback{
        void doWork();
    }
}
