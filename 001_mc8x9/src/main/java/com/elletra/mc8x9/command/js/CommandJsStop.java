/*
 * Stops the script of the manipulator block the player is looking at. The player's view is
 * ray-traced up to 30 units, and the hit position is looked up in ManipulatorsRepository.
 * CommandJsTree is asked to stop the script only when that manipulator's tile entity is a
 * TileEntityManipulable.
 */
package com.elletra.mc8x9.command.js;

import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandJsStop extends CommandJsBase {
    final String usage = "commands.mc8x9.js.stop.usage";
    @Override
    public String func_71517_b() {
        return "stop";
    }
    @Override
    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Only a player can run this, since the ray-trace needs the sender cast to EntityPlayer.
        EntityPlayer player = (EntityPlayer)sender;
        RayTraceResult rayTraceResult = HakkunUtil.raycast(player, 30);
        // A missed ray-trace, a hit with no block position and a block that is not a registered
        // manipulator all send the same selecterror message and end the command.
        if(rayTraceResult == null){
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.stop.selecterror"));
            return;
        }
        BlockPos target = rayTraceResult.func_178782_a();
        if(target == null) {
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.stop.selecterror"));
            return;
        }
        BlockManipulator manipulator = ManipulatorsRepository.get(target).orElse(null);
        if(manipulator == null){
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.stop.selecterror"));
            return;
        }
        TileEntityManipulable entityHakkun = manipulator.getTileEntitySafe().filter(te -> te instanceof TileEntityManipulable).map(te -> (TileEntityManipulable)te).orElse(null);
        // A manipulator whose tile entity is absent or of another type gets ownererror instead.
        if( entityHakkun == null) {
            sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.stop.ownererror"));
            return;
        }
        CommandJsTree.stopScript(sender, manipulator);
        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.js.stop.finish"));
    }
}
