package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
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

        int length = buf.readInt();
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
            World currentWorld =
                    FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();
            TileEntity te = currentWorld.func_175625_s(message.pos);
            if(te instanceof TileEntityManipulable){
	            ((TileEntityManipulable)te).setCustomName(message.name);
            } 
            return null;
		}
		
	}

}
