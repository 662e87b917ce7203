/*
 * Groups the crab control subcommands under /crab: movement, digging and placing, mode toggles,
 * resets, and teleport or lock actions. Only EntityPlayer senders may use the tree, and the list
 * of possible commands is narrowed to the subcommands each sender may run. No execute override is
 * present, so routing the arguments to a subcommand is left to CommandTreeBase.
 */
package com.elletra.mc8x9.command;

import com.elletra.mc8x9.command.crab.CommandChange;
import com.elletra.mc8x9.command.crab.CommandCrabBack;
import com.elletra.mc8x9.command.crab.CommandCrabClear;
import com.elletra.mc8x9.command.crab.CommandCrabCreative;
import com.elletra.mc8x9.command.crab.CommandCrabDig;
import com.elletra.mc8x9.command.crab.CommandCrabDigDown;
import com.elletra.mc8x9.command.crab.CommandCrabDigUp;
import com.elletra.mc8x9.command.crab.CommandCrabDown;
import com.elletra.mc8x9.command.crab.CommandCrabForward;
import com.elletra.mc8x9.command.crab.CommandCrabGather;
import com.elletra.mc8x9.command.crab.CommandCrabInspect;
import com.elletra.mc8x9.command.crab.CommandCrabList;
import com.elletra.mc8x9.command.crab.CommandCrabMove;
import com.elletra.mc8x9.command.crab.CommandCrabName;
import com.elletra.mc8x9.command.crab.CommandCrabPlace;
import com.elletra.mc8x9.command.crab.CommandCrabReset;
import com.elletra.mc8x9.command.crab.CommandCrabSilent;
import com.elletra.mc8x9.command.crab.CommandCrabStepLeft;
import com.elletra.mc8x9.command.crab.CommandCrabStepRight;
import com.elletra.mc8x9.command.crab.CommandCrabTurnLeft;
import com.elletra.mc8x9.command.crab.CommandCrabTurnRight;
import com.elletra.mc8x9.command.crab.CommandCrabUp;
import com.elletra.mc8x9.command.crab.CommandForceRollback;
import com.elletra.mc8x9.command.crab.CommandHere;
import com.elletra.mc8x9.command.crab.CommandLock;
import com.elletra.mc8x9.command.crab.CommandTp;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.command.CommandTreeBase;

public class CommandCrabTree extends CommandTreeBase {

	/**
	 * Subcommands are looked up by their own names in the tree's command map, so two subcommands
	 * reporting the same name would share one map slot.
	 */
	public CommandCrabTree() {
		addSubcommand(new CommandCrabList());
		addSubcommand(new CommandCrabName());
		addSubcommand(new CommandHere());
		addSubcommand(new CommandCrabForward());
		addSubcommand(new CommandCrabBack());
		addSubcommand(new CommandCrabUp());
		addSubcommand(new CommandCrabDown());
		addSubcommand(new CommandCrabTurnLeft());
		addSubcommand(new CommandCrabTurnRight());
		addSubcommand(new CommandCrabStepLeft());
		addSubcommand(new CommandCrabStepRight());

		addSubcommand(new CommandCrabDig());
		addSubcommand(new CommandCrabDigUp());
		addSubcommand(new CommandCrabDigDown());
		addSubcommand(new CommandCrabMove());
		addSubcommand(new CommandCrabPlace());
		addSubcommand(new CommandCrabInspect());

		addSubcommand(new CommandCrabCreative());
		addSubcommand(new CommandCrabSilent());
		addSubcommand(new CommandCrabClear());
		addSubcommand(new CommandCrabReset());
		addSubcommand(new CommandCrabGather());

		addSubcommand(new CommandTp());
		addSubcommand(new CommandLock());
		addSubcommand(new CommandChange());
		addSubcommand(new CommandForceRollback());
	}

	@Override
    public int func_82362_a()
    {
        // Returns 0, the same value as the js tree, while the classroom tree returns 2.
        return 0;
    }

	/**
	 * Accepts only EntityPlayer senders, so the console and command blocks cannot reach /crab or
	 * any of its subcommands through this tree.
	 */
	@Override
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
		if (!(sender instanceof EntityPlayer)) {
			return false;
		}
		return true;
	}

    @Override
    public String func_71517_b()
    {
        return "crab";
    }

	@Override
	public String func_71518_a(ICommandSender par1ICommandSender) {
		return "commands.mc8x9.crab.usage";
	}

	/**
	 * Each subcommand's own func_184882_a is checked for this sender before sorting, so a player
	 * sees only the subcommands they can run, and the result is a new list on every call.
	 */
	@Override
	public List<ICommand> getSortedPossibleCommands(ICommandSender sender, MinecraftServer server) {
        List<ICommand> commands = getSubCommands().stream().filter(
        		command -> command.func_184882_a(server, sender))
                .collect(Collectors.toList());
        Collections.sort(commands);
        return commands;
	}

}
