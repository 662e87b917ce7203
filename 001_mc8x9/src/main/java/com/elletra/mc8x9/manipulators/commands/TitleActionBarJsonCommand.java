/*
 * Shows a JSON text component in the action bar of every player by posting "/title @a actionbar"
 * followed by the stored JSON, issued by a fake player at the manipulator's position.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class TitleActionBarJsonCommand extends ImmediateOpCommand<Void> {

    private final String json;

    public TitleActionBarJsonCommand(String json) {
        this.json = json;
    }

    @Override
    protected Void canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The fake player carries the manipulator's creative mode, and the cast needs a server
        // world.
        Fake8x9Player player = new Fake8x9Player((WorldServer) world, pos, this.manipulator.isCreativeMode());
        WorldUtil.postCommand(player, "/title @a actionbar " + this.json);
        return null;
    }
}
