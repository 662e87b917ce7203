/*
 * Carries a block position and a secure flag from the client to the server. toBytes writes three
 * ints and a boolean, and fromBytes reads them back in the same order. On the server, Handler
 * passes a task to the player's WorldServer that sets the flag only after the position and tile
 * entity checks pass.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Sent by GuiItemInventory's lock button: the secure flag of the hakkun at pos.
 */
public class LockMessage implements IMessage{
    BlockPos pos;
    boolean secure;

	/**
	 * The no-argument constructor leaves pos and secure unset until fromBytes fills them in.
	 */
	public LockMessage(){
		
	}
	
	public LockMessage(BlockPos pos, boolean secure){
        this.pos = pos;
		this.secure = secure;
	}
	
	@Override
	public void fromBytes(ByteBuf buf) {
        // These reads must keep the order and types that toBytes writes (int, int, int, boolean).
        // If only one side changes, every later field is misread.
        int x = buf.readInt();
        int y = buf.readInt();
        int z = buf.readInt();
        pos = new BlockPos(x, y, z);
        secure = buf.readBoolean();
	}

	@Override
	public void toBytes(ByteBuf buf) {
        buf.writeInt(pos.func_177958_n());
        buf.writeInt(pos.func_177956_o());
        buf.writeInt(pos.func_177952_p());
        buf.writeBoolean(secure);
	}
	
	public static class Handler implements IMessageHandler<LockMessage, IMessage> {

		@Override
		public IMessage onMessage(LockMessage message, MessageContext ctx) {
			// getServerHandler is used, so this handler serves only messages received on the
			// server.
			EntityPlayer player = ctx.getServerHandler().field_147369_b;
            ((WorldServer) player.func_130014_f_()).func_152344_a(() -> {
                // As for ChangeNameMessage: a loaded block that the player may change, of a hakkun
                // within reach whose lock button the player may press.
                if(!player.func_130014_f_().func_175667_e(message.pos) || !player.func_130014_f_().func_175660_a(player, message.pos)){
                    return;
                }
                // Any other tile entity at pos, or a player failing either permission check,
                // leaves the flag unchanged without an error.
                TileEntity te = player.func_130014_f_().func_175625_s(message.pos);
                if(te instanceof TileEntityManipulable && ((TileEntityManipulable)te).canInteractWith(player)
                        && ((TileEntityManipulable)te).canPlayerControl(player)){
	                ((TileEntityManipulable)te).setSecure(message.secure);
                }
            });
            // Returning null sends no reply to the client.
            return null;
		}
		
	}

}
