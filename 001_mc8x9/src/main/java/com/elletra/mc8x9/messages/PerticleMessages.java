/*
 * Sends a block position plus two ints, type and meta, which the receiving side passes to the
 * proxy to show particles. The wire form is exactly five ints, 20 bytes in all: x, y, z, type and
 * meta.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PerticleMessages implements IMessage{
    BlockPos pos;
    int type;
    int meta;

	public PerticleMessages(){
		
	}
	
	public PerticleMessages(BlockPos pos, int type, int meta){
        this.pos = pos;
        this.type = type;
        this.meta = meta;
	}
	
	@Override
	public void fromBytes(ByteBuf byteBuf) {
        int x = byteBuf.readInt();
        int y = byteBuf.readInt();
        int z = byteBuf.readInt();
        pos = new BlockPos(x, y, z);

        // type and meta are read in the order toBytes writes them; swapping the writes would swap
        // their meaning.
        type = byteBuf.readInt();
        meta = byteBuf.readInt();        
    }

	@Override
	public void toBytes(ByteBuf byteBuf) {
        byteBuf.writeInt(pos.func_177958_n());
        byteBuf.writeInt(pos.func_177956_o());
        byteBuf.writeInt(pos.func_177952_p());
        byteBuf.writeInt(type);
        byteBuf.writeInt(meta);
	}
	
	public static class Handler implements IMessageHandler<PerticleMessages, IMessage> {

		@Override
		public IMessage onMessage(PerticleMessages message, MessageContext ctx) {
			// type and meta are not checked here; the proxy receives them as sent.
			Main.proxy.showPerticle(message.pos, message.type, message.meta);
			return null;
		}
		
	}

}
