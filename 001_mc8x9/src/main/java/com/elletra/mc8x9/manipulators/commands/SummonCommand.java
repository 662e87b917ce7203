/*
 * Issues a vanilla /summon command at a given position, posted as a fake player at the
 * manipulator. If the data tag has no Facing value, one derived from the manipulator's facing is
 * added.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;
import com.elletra.mc8x9.utils.JsonUtils;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class SummonCommand extends ImmediateOpCommand<Void> {

	private final String entityName;
	private final IBlockPos pos;
	private final String json;
	
	public SummonCommand(String entityName, IBlockPos pos, String json) {
		
		this.entityName = entityName;
		this.pos = pos;
		this.json = json;
	}

	@Override
	protected Void canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {
		Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulatorPos, manipulator.isCreativeMode());
		
		String jsonStr = json;
		// An empty tag becomes a tag that holds only Facing.
		if (jsonStr.length() == 0) {
			jsonStr = new StringBuffer("{ Facing:")
			.append(HakkunUtil.getEntityFacing(manipulator.getFacingRaw())).append("}").toString();
			
		} else {
			JsonObject jsonObj = JsonUtils.toJsonObject(json);
			// A Facing value that is already present is kept. One is added only when the tag lacks
			// it.
			if(!jsonObj.has("Facing")){	
				jsonObj.addProperty("Facing", HakkunUtil.getEntityFacing(manipulator.getFacingRaw()));
			}
			jsonStr = jsonObj.toString();
		}
		
		// Unlike in SetBlockDataCommand, this regex allows no spaces. "[1,2]" becomes "[I;1,2]",
		// while "[1, 2]" is left unchanged.
		String buf = "/summon " + entityName + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + jsonStr.replaceAll("\\[(?=\\d+(,-?\\d+)*\\])", "[I;"); 
		WorldUtil.postCommand(player, buf);
		return null;
	}
}
