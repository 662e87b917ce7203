/*
 * Sends a vanilla /blockdata command for a given position, posted as a fake player standing at the
 * manipulator, with the manipulator's creative mode.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class SetBlockDataCommand extends ImmediateOpCommand<Void> {

	private final IBlockPos pos;
	private final String json;
	
	public SetBlockDataCommand(IBlockPos pos, String json) {
		
		this.pos = pos;
		this.json = json;
	}

	@Override
	protected Void canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {
		Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulatorPos, manipulator.isCreativeMode());
		// The regex turns a list of plain integers into int-array syntax, so "[1,2,3]" becomes
		// "[I;1,2,3]". The match requires the first element to have no minus sign. Brackets
		// holding anything other than integers are left as they are.
		String buf = "/blockdata " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + json.replaceAll("\\[(?=\\d+(\\s*,\\s*-?\\d+)*\\s*\\])", "[I;");
		WorldUtil.postCommand(player, buf);
		return null;
	}
}
