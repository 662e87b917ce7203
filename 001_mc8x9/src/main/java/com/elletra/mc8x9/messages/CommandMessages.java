/*
 * Sends a numeric command with an optional text parameter, and Handler acts on it where it is
 * received. On the wire it is the int code, then an int byte count and that many UTF-8 bytes, with
 * a null parameter written as count zero.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.database.WorldStorage;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class CommandMessages implements IMessage{
    private int cmdCode;
    private String param;

    public CommandMessages(){
		
	}
	
	public CommandMessages(int cmdCode){
		this.cmdCode = cmdCode;
		this.param = null;
	}

	public CommandMessages(int cmdCode, String param){
		this.cmdCode = cmdCode;
		this.param = param;
	}

	@Override
	public void fromBytes(ByteBuf byteBuf) {
        cmdCode = byteBuf.readInt();

        int length = byteBuf.readInt();
        // Only a positive count is read, so both a null and an empty parameter arrive as null.
        if(length > 0){
            byte[] byteParam = new byte[length];
            byteBuf.readBytes(byteParam);
            param = new String(byteParam, Charset.forName("UTF-8"));
        }
    }

	@Override
	public void toBytes(ByteBuf byteBuf) {
        byteBuf.writeInt(cmdCode);

        if(param != null){
            byte[] bf = param.getBytes(Charset.forName("UTF-8"));
            byteBuf.writeInt(bf.length);
            byteBuf.writeBytes(bf);

        } else {
            byteBuf.writeInt(0);
        }

    }
	
	public static class Handler implements IMessageHandler<CommandMessages, IMessage> {
	
		@Override
		public IMessage onMessage(CommandMessages message, MessageContext ctx) {
			
			// Code 1 clears chat messages through the proxy. Code 2 creates the world storage if
			// it is missing and then sets the freeze flag. Any other code does nothing.
			// Boolean.parseBoolean turns a null parameter, or anything other than "true", into
			// false.
			if(message.cmdCode == 1){
	            Main.proxy.clearChatMessages(false); 

			}else if(message.cmdCode == 2){
                if (Main.instance.worldStorage == null){
                    Main.instance.worldStorage = new WorldStorage();
                }

				Main.instance.worldStorage.setFreezeStudents(Boolean.parseBoolean(message.param));

            }        
      
			return null;
			
		}
		
	}

}
