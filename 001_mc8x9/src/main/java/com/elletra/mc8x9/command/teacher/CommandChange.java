/*
 * Moves the manipulator the player points at within 30.0 blocks to the next dye color. It then
 * plays the PLACE animation on its tile entity. Tab completion suggests names of manipulators from
 * getHakkunNames, matched against the arguments joined together.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.TextUtil;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public class CommandChange extends CommandTeacherBase {

    final String usage = "commands.mc8x9.crab.change.usage";

    @Override
    public String func_71517_b()
    {
        return "typeChange";
    }

    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
    {
        final EntityPlayer player = (EntityPlayer) sender;


        final BlockManipulator blockManipulator = getHakkunOnCursor(sender, player, 30.0);

        // Nothing happens when no manipulator is under the cursor, or when it has no tile entity.
        if (blockManipulator != null) {
            final Optional<TileEntityManipulable> opt = blockManipulator.getTileEntity();
            if (opt.isPresent()){
                final EnumDyeColor current = opt.get().getHakkunColor();
                // The color index moves up by one and wraps after 15. For example, index 3 becomes
                // 4, and index 15 becomes 16, which is reset to 0.
                int n = current.func_176767_b() + 1;
                if (n > 15) n = 0;
                final EnumDyeColor color = EnumDyeColor.func_176766_a(n);
                opt.get().setHakkunColor(color);
                HakkunUtil.runAnimation(opt.get(), TileEntityHakkun.HakkunAnimation.PLACE);
            }
        }
    }

    @Override
    public List<String> func_184883_a(final MinecraftServer server, final ICommandSender sender, final String[] args, @Nullable final BlockPos pos) {
        return getHakkunNames(sender, TextUtil.combine(args));
    }
}
