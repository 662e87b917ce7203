/*
 * Lets a client name a home block: it sends the block position and a name, and the server records
 * the name for that home in HakkunHomeStorage. The wire form is three int coordinates, an int byte
 * count and the UTF-8 name. Handler queues the work on the player's server world, and that task
 * checks the block before touching storage.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.database.HakkunHomeStorage;
import com.elletra.mc8x9.tileentity.TileEntityHome;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3i;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class SetHomeMessage implements IMessage{
    Vec3i pos;
    
    String name;

	public SetHomeMessage(){
		
	}
	
	/**
	 * The arguments are name then position, the reverse of ChangeNameMessage.
	 */
	public SetHomeMessage(String name, Vec3i pos){
		
        this.name = name;
        this.pos = pos;
	}
	
	@Override
	public void fromBytes(ByteBuf buf) {
		
        int x = buf.readInt();
        int y = buf.readInt();
        int z = buf.readInt();
        pos = new Vec3i(x,y,z);
        
        // Clamping the count to the bytes left keeps a bad count from throwing; a negative count
        // gives an empty name.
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
	
	public static class Handler implements IMessageHandler<SetHomeMessage, IMessage> {

		@Override
		public IMessage onMessage(SetHomeMessage message, MessageContext ctx) {
			EntityPlayer entityPlayer = ctx.getServerHandler().field_147369_b ;
			
            World world = entityPlayer.func_130014_f_();
            
            
            ((WorldServer) world).func_152344_a(() -> {
            // As for ChangeNameMessage: a loaded block that the player may change, within reach.
            BlockPos pos = new BlockPos(message.pos);
            // The reach test compares the squared distance to the block centre with 64, that is 8
            // blocks. At 8 blocks the value is 64 and passes; at 8.1 it is 65.61 and is rejected.
            if(!world.func_175667_e(pos) || !world.func_175660_a(entityPlayer, pos)
                    || entityPlayer.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D) > 64.0D){
                return;
            }
            TileEntity te = world.func_175625_s(pos);
            // Any other tile entity, or none, leaves the storage unchanged.
            if(te instanceof TileEntityHome){
	            TileEntityHome entityHome = (TileEntityHome)te;
	            HakkunHomeStorage.get().setHome(entityHome, message.name);
            }
            });
            return null;
		}
		
	}

}
