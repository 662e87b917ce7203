/*
 * Asks the receiving side to play a hakkun animation at a tile entity position, handing both to
 * the proxy. The position goes as three ints, and the animation as its enum ordinal in one more
 * int.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class RunAnimationMessage implements IMessage{
    BlockPos tePos;
    private TileEntityHakkun.HakkunAnimation animation;

	public RunAnimationMessage(){
		
	}
	
	public RunAnimationMessage(BlockPos pos, TileEntityHakkun.HakkunAnimation animation){
        this.tePos = pos;
        this.animation = animation;
	}
	
	@Override
	public void fromBytes(ByteBuf buf) {
        int x = buf.readInt();
        int y = buf.readInt();
        int z = buf.readInt();

        tePos = new BlockPos(x, y, z);

        // The ordinal indexes values(), so both sides need the same constant order in
        // HakkunAnimation. A number outside the array throws ArrayIndexOutOfBoundsException, and
        // inserting a constant before others shifts the meaning of each later one.
        animation = TileEntityHakkun.HakkunAnimation.values()[buf.readInt()];
	}

	@Override
	public void toBytes(ByteBuf buf) {
        buf.writeInt(tePos.func_177958_n());
        buf.writeInt(tePos.func_177956_o());
        buf.writeInt(tePos.func_177952_p());

        buf.writeInt(animation.ordinal());
	}
	
	public static class Handler implements IMessageHandler<RunAnimationMessage, IMessage> {

		@Override
		public IMessage onMessage(RunAnimationMessage message, MessageContext ctx) {
			
			Main.proxy.runAnimation(message.tePos, message.animation);
			return null;
		}
		
	}

}
