/*
 * Sends a block position and a line of text, which the receiving side hands to the proxy to show
 * as the crab's speech. The wire form is x, y and z as ints, followed by an int byte count and the
 * UTF-8 text.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.Main;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class CrabSayMessage implements IMessage{
    BlockPos tePos;
    String text;

	public CrabSayMessage(){
		
	}
	
	public CrabSayMessage(BlockPos tePos, String text){
        this.tePos = tePos;
        this.text = text;
	}
	
	@Override
	public void fromBytes(ByteBuf buf) {
        int x = buf.readInt();
        int y = buf.readInt();
        int z = buf.readInt();
        tePos = new BlockPos(x, y, z);

        // The count is in UTF-8 bytes, not characters: the one-character string あ is sent with
        // count 3.
        int lengthText = buf.readInt();
        byte[] byteText = new byte[lengthText];
        buf.readBytes(byteText);
        text = new String(byteText, Charset.forName("UTF-8"));
	}

	@Override
	public void toBytes(ByteBuf buf) {
        buf.writeInt(tePos.func_177958_n());
        buf.writeInt(tePos.func_177956_o());
        buf.writeInt(tePos.func_177952_p());

        byte[] byteText = text.getBytes(Charset.forName("UTF-8"));
        buf.writeInt(byteText.length);
        buf.writeBytes(byteText);
	}
	
	public static class Handler implements IMessageHandler<CrabSayMessage, IMessage> {

		@Override
		public IMessage onMessage(CrabSayMessage message, MessageContext ctx) {
			
			// The position and text go straight to the proxy, and no reply is sent.
			Main.proxy.showCrabMessage(message.tePos, message.text);
			
			return null;
		}
		
	}

}
