package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.helpers.Scoreboard;

import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * The Forge side of a program's scoreboard: when the program ends (BlockManipulator runs its
 * finalizers on the server thread), the objectives and teams it made are removed from the server's
 * scoreboard. Names already gone are skipped.
 */
public class ForgeScoreboard extends Scoreboard {

	@Override
	public void release(IManipulator manipulator) {
		net.minecraft.scoreboard.Scoreboard scoreboard = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_().func_96441_U();
		for (String name : objectives) {
			ScoreObjective objective = scoreboard.func_96518_b(name);
			if (objective != null) {
				scoreboard.func_96519_k(objective);
			}
		}
		for (String name : teams) {
			ScorePlayerTeam team = scoreboard.func_96508_e(name);
			if (team != null) {
				scoreboard.func_96511_d(team);
			}
		}
		objectives.clear();
		teams.clear();
	}
}
