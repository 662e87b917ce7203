/*
 * Turns one blank shell held by a player into a programmed shell that carries a program name. The
 * client sends a slot number, a shell type and the name. Handler queues a task on the sender's
 * server world that checks the main-hand item, takes one from that stack, adds a new redstone or
 * boot shell to the inventory and confirms in chat.
 */
package com.elletra.mc8x9.messages;

import com.elletra.mc8x9.init.Items;
import com.elletra.mc8x9.items.ItemBootShell;
import com.elletra.mc8x9.items.ItemRedstoneShell;
import com.elletra.mc8x9.items.ItemWritableShell;
import com.elletra.mc8x9.util.InventoryUtil;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class WrittenShellMessage implements IMessage{
	int slotNo;
	String programName;
	int type;
	public WrittenShellMessage(){
		
	}
	
	/**
	 * The constructor takes slot, name and type, but the wire order is slot, type, then the name.
	 */
	public WrittenShellMessage(int slotNo, String name, int type){
		this.slotNo = slotNo;
		this.programName = name;
		this.type = type;
	}
	
	
	@Override
	public void fromBytes(ByteBuf buf) {
        this.slotNo = buf.readInt();
		this.type   = buf.readInt();
		
        int length = buf.readInt();
        // Unlike the other messages here, a bad name count is not clamped. A negative count, or
        // one beyond the readable bytes, makes decoding fail with IndexOutOfBoundsException.
        if (length < 0 || length > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Invalid program name length: " + length);
        }
        byte[] byteName = new byte[length];
        buf.readBytes(byteName);
        programName = new String(byteName, Charset.forName("UTF-8"));


	}

	@Override
	public void toBytes(ByteBuf buf) {
        buf.writeInt(this.slotNo);
        
        buf.writeInt(this.type);

        byte[] byteBuf = programName.getBytes(Charset.forName("UTF-8"));
        buf.writeInt(byteBuf.length);
        buf.writeBytes(byteBuf);
	}
	
	public static class Handler implements IMessageHandler<WrittenShellMessage, IMessage> {

		@Override
		public IMessage onMessage(WrittenShellMessage message, MessageContext ctx) {
			
			ctx.getServerHandler().field_147369_b.func_71121_q().func_152344_a(() -> {
			ItemStack itemStack =
					ctx.getServerHandler().field_147369_b.func_184586_b(EnumHand.MAIN_HAND);
			// Only a blank shell of the written type turns into a programmed one.
			if (!(itemStack.func_77973_b() instanceof ItemWritableShell) || ((ItemWritableShell) itemStack.func_77973_b()).getShellType() != message.type) {
				return;
			}
            if (itemStack != null && !itemStack.func_190926_b()) {
                // One is taken from the held stack before the new shell is made; for example, a
                // count of 3 becomes 2.
                int size = itemStack.func_190916_E();
                itemStack.func_190920_e(size - 1);
            }
			ItemStack itemShell ;
            // Type 0 makes a redstone shell and type 1 a boot shell, each one item with the
            // program name set. Any other type adds no item.
            if(message.type == 0) {
                itemShell = new ItemStack(Items.REDSTONESHELL);
                ((ItemRedstoneShell) itemShell.func_77973_b()).setProgramName(
                        ctx.getServerHandler().field_147369_b, itemShell, message.programName);
                InventoryUtil.addItemStackToInventory(itemShell, 1,
                        ctx.getServerHandler().field_147369_b.field_71071_by, -1);
            }else if(message.type == 1){
                itemShell = new ItemStack(Items.BOOTSHELL);
                ((ItemBootShell) itemShell.func_77973_b()).setProgramName(
                        ctx.getServerHandler().field_147369_b, itemShell, message.programName);
                InventoryUtil.addItemStackToInventory(itemShell, 1,
                        ctx.getServerHandler().field_147369_b.field_71071_by, -1);
            }
			
            // The confirmation uses the translation key js.message.setprogram with the program
            // name as its argument. It is sent for whichever type passed the check.
            ctx.getServerHandler().field_147369_b.func_145747_a(new TextComponentTranslation("js.message.setprogram", message.programName));
			});
			
			return null;
		}
		
	}

}
