/*
 * Runs a vanilla /spreadplayers command around a centre point offset from the manipulator. The
 * command is posted as a fake player with the manipulator's creative mode.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import java.util.Locale;

public class SpreadPlayersCommand extends OpCommand<Void> {

	private final int relX;
	private final int relZ;
	private final double spreadDistance;
	private final int maxRange;
	private final boolean respectTeams;
	private final String players;

	public SpreadPlayersCommand(int relX, int relZ, double spreadDistance, int maxRange, boolean respectTeams, String players) {
		this.relX = relX;
		this.relZ = relZ;
		this.spreadDistance = spreadDistance;
		this.maxRange = maxRange;
		this.respectTeams = respectTeams;
		this.players = players;
	}

	@Override
	protected Void canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {

		Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulatorPos, manipulator.isCreativeMode());
		// relX and relZ are offsets relative to the manipulator's facing, not world axes. Only the
		// resulting X and Z are used.
		IBlockPos bp = AdapterUtil.toBlockPos(manipulatorPos).offsetRelative(new com.elletra.mc8x9.helpers.BlockPos(relX, 0, relZ), manipulator.getFacing());
		// Locale.ROOT makes %f always use a dot as the decimal separator. Otherwise a comma under
		// some default locales would break command parsing. For example, 2.5 prints as "2.500000".
		String cmd = String.format(Locale.ROOT, "/spreadplayers %d %d %f %d %b %s", bp.getX(), bp.getZ(),
				spreadDistance, maxRange, respectTeams, players);
		WorldUtil.postCommand(player, cmd);
		return null;
	}
}
