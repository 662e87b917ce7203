/*
 * Shows a chat line from the manipulator to nearby players and announces it on the event bus.
 * Players inside a cube reaching range blocks each way from the manipulator get a network message
 * carrying its position and the text. The bus event is posted whether or not anyone was near, and
 * the command always succeeds.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.messages.CrabSayMessage;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class SayCommand extends BaseCommand<Boolean> {
    /**
     * The distance from the manipulator to each face of the cube, so it is 33 blocks across.
     */
    private final int range = 16;
    private final String message;

    public SayCommand(String message){
        this.message = message;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        new TextComponentString("<" + tileEntity.getCustomName() + "> " + this.message);
        // The box runs from pos minus range to pos plus range on each axis; at x = 100, for
        // example, it covers 84 to 116.
        world.func_72872_a(EntityPlayer.class, new AxisAlignedBB(pos.func_177958_n() - this.range, pos.func_177956_o() - this.range, pos.func_177952_p() - this.range, pos.func_177958_n() + this.range, pos.func_177956_o() + this.range, pos.func_177952_p() + this.range)).forEach(player -> {
            // Only server-side players get the message, and only when the tile is a
            // TileEntityHakkun; other manipulators still post the event.
            if(player instanceof EntityPlayerMP && tileEntity instanceof TileEntityHakkun) {
                IMessage msg = new CrabSayMessage(tileEntity.func_174877_v(), this.message);
                Main.INSTANCE.sendTo(msg, (EntityPlayerMP) player);
            }
        });
        Main.EVENT_BUS.post(EventFactory.HakkunSay(manipulator, message));
        return true;
    }
}
