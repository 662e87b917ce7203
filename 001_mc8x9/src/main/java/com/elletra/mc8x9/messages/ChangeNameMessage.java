/*
 * Carries a block position and a new display name from a client to the server, which renames the
 * tile entity there. On the wire it is three int coordinates, then an int byte count and the UTF-8
 * name, and toBytes and fromBytes must keep that order. Handler does not act at once: it queues a
 * task on the sender's server world, and that task first checks that the block is loaded and that
 * the sender may modify it.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class ChangeNameMessage implements IMessage{
    BlockPos pos;
    String name;
    
	public ChangeNameMessage(){
		
	}
	
	public ChangeNameMessage(BlockPos pos, String name){
        this.pos = pos;
		this.name = name;
	}
	
	@Override
	public void fromBytes(ByteBuf buf) {
        int x = buf.readInt();
        int y = buf.readInt();
        int z = buf.readInt();
        pos = new BlockPos(x, y, z);

        // The sent count is clamped to between zero and the bytes still readable. A count of 1000
        // with 5 bytes left reads 5 bytes, and a negative count gives an empty name instead of an
        // exception.
        int length = Math.max(0, Math.min(buf.readInt(), buf.readableBytes()));
        byte[] byteName = new byte[length];
        buf.readBytes(byteName);
        name = new String(byteName, Charset.forName("UTF-8"));
	}

	@Override
	public void toBytes(ByteBuf buf) {
        buf.writeInt(pos.func_177958_n());
        buf.writeInt(pos.func_177956_o());
        buf.writeInt(pos.func_177952_p());

        byte[] byteBuf = name.getBytes(Charset.forName("UTF-8"));
        buf.writeInt(byteBuf.length);
        buf.writeBytes(byteBuf);
	}
	
	public static class Handler implements IMessageHandler<ChangeNameMessage, IMessage> {

		@Override
		public IMessage onMessage(ChangeNameMessage message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            WorldServer currentWorld =
                    player.func_71121_q();
            currentWorld.func_152344_a(() -> {
            if(!currentWorld.func_175667_e(message.pos) || !currentWorld.func_175660_a(player, message.pos)){
                return;
            }
            TileEntity te = currentWorld.func_175625_s(message.pos);
            // Only a manipulable tile entity that also accepts this player is renamed. Any other
            // block, or a refusal, drops the message and sends no reply.
            if(te instanceof TileEntityManipulable && ((TileEntityManipulable)te).canInteractWith(player)){
	            ((TileEntityManipulable)te).setCustomName(message.name);
            } 
            });
            return null;
		}
		
	}

}
