/*
 * Sends a state string for the manipulator named by a UUID string, and the receiving side applies
 * it to its local copy. Each string travels as an int UTF-8 byte count followed by the bytes. The
 * uuid comes first and the state second, and fromBytes must read them in that same order.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.manipulators.ClientManipulatorRepository;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class CrabStateMessage implements IMessage{
    String uuid;
    String state;

	public CrabStateMessage(){
		
	}
	
	public CrabStateMessage(String uuid, String state){
        this.uuid = uuid;
        this.state = state;
	}
	
	@Override
	public void fromBytes(ByteBuf buf) {
        int lengthText = buf.readInt();
        byte[] byteText = new byte[lengthText];
        buf.readBytes(byteText);
        uuid = new String(byteText, Charset.forName("UTF-8"));

        lengthText = buf.readInt();
        byteText = new byte[lengthText];
        buf.readBytes(byteText);
        state = new String(byteText, Charset.forName("UTF-8"));
	}

	@Override
	public void toBytes(ByteBuf buf) {
        byte[] byteText = uuid.getBytes(Charset.forName("UTF-8"));
        buf.writeInt(byteText.length);
        buf.writeBytes(byteText);

        byteText = state.getBytes(Charset.forName("UTF-8"));
        buf.writeInt(byteText.length);
        buf.writeBytes(byteText);
	}
	
	public static class Handler implements IMessageHandler<CrabStateMessage, IMessage> {

		@Override
		public IMessage onMessage(CrabStateMessage message, MessageContext ctx) {
			
			// A UUID with no entry in the client repository is ignored, because the state is set
			// only when find returns a value.
			ClientManipulatorRepository.find(message.uuid)
					.ifPresent(manipulator -> manipulator.setState(message.state) );
			
			return null;
		}
		
	}

}
