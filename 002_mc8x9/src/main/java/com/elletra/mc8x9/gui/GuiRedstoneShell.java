/*
 * Client-only screen for naming a writable shell item in a given slot. It fills a focused text
 * field from the stack's "programName" tag. On submit it sends the slot number, the typed name and
 * the item's shell type to the server in a WrittenShellMessage. Cancel, the OK button and the key
 * paths all close the screen the same way, and nothing is sent when the text is null or empty. Key
 * repeat is enabled while the widgets are built and disabled in the close hook.
 */
package com.elletra.mc8x9.gui;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.items.ItemWritableShell;
import com.elletra.mc8x9.messages.WrittenShellMessage;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.StringUtils;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class GuiRedstoneShell extends GuiScreen {

	private GuiTextField programNameEdit;
	
	private GuiButton okButtun;
	
	private GuiButton cancelButtun;
	
	/**
	 * The current name and the shell type are read from this stack. Its item must be an
	 * ItemWritableShell, or the cast on submit throws a ClassCastException.
	 */
	private ItemStack stackProgramShell;

	/**
	 * Slot number passed on to the server unchanged; the screen does not read the slot itself.
	 */
	private int slotNo;

	public GuiRedstoneShell(int slotNo, ItemStack itemStack) {
		this.slotNo = slotNo;
		this.stackProgramShell = itemStack;
	}

	@Override
    public void func_73876_c() {
		// Ticks the name field each update; setup must already have created it.
		this.programNameEdit.func_146178_a();
    }

	@Override
	public void func_73866_w_() {
		Keyboard.enableRepeatEvents(true);
		
		/* OpenGLの描画座標(0, 0)は左上が基準 */
		this.programNameEdit = new GuiTextField(2, this.field_146289_q, this.field_146294_l/2-100, 60, 200, 20);
		this.programNameEdit.func_146195_b(true); // focus

		// Without a tag compound the field starts empty.
		NBTTagCompound nbt = this.stackProgramShell.func_77978_p();
		if(nbt != null) {
			String name = nbt.func_74779_i("programName");
			if(name != null) {
				this.programNameEdit.func_146180_a(name);
			}
		}

		// Cancel sits left of centre and submit right of it, each 100 wide with a 4-pixel gap,
		// both 24 pixels above half the screen height.
		this.field_146292_n.add(this.cancelButtun = new GuiButton(0, this.field_146294_l / 2 - 102, this.field_146295_m / 2 - 24, 100, 20, I18n.func_135052_a("gui.cancel", new Object[0])));
		this.field_146292_n.add(this.okButtun = new GuiButton(1, this.field_146294_l / 2 + 2, this.field_146295_m / 2 - 24, 100, 20, I18n.func_135052_a("gui.submit", new Object[0])));
	}

	@Override
	public void func_146281_b() {
		Keyboard.enableRepeatEvents(false);
	}
	
	@Override
	protected void func_146284_a(GuiButton button) throws IOException {
		if (button == this.cancelButtun) {
			this.field_146297_k.func_147108_a((GuiScreen)null);
			if (this.field_146297_k.field_71462_r == null) {
				this.field_146297_k.func_71381_h();
			}
		} else if (button == this.okButtun) {
			String name = this.programNameEdit.func_146179_b();
			// Null or empty text sends nothing, but the screen still closes below.
			if(!StringUtils.func_151246_b(name)) {
				WrittenShellMessage msg = new WrittenShellMessage(
						this.slotNo,
						name,
						((ItemWritableShell)this.stackProgramShell.func_77973_b()).getShellType());
				Main.runNetworkChannel(t -> t.sendToServer(msg));
			}
			// Clears this screen, then returns control to the game only if nothing else opened in
			// its place.
			this.field_146297_k.func_147108_a((GuiScreen)null);
			if (this.field_146297_k.field_71462_r == null) {
				this.field_146297_k.func_71381_h();
			}
		}
	}

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Codes 28 and 156 submit exactly as the OK button does, code 1 closes without sending,
        // and any other key edits the field.
        if (keyCode != 28 && keyCode != 156) {
            if (keyCode == 1) {
    			this.field_146297_k.func_147108_a((GuiScreen)null);
    			if (this.field_146297_k.field_71462_r == null) {
    				this.field_146297_k.func_71381_h();
    			}
            } else {
            	this.programNameEdit.func_146201_a(typedChar, keyCode);
            }
        } else {
        	func_146284_a(this.okButtun);
        }
    }
    
	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146276_q_();
		func_73732_a(this.field_146289_q, I18n.func_135052_a("gui.title.redstone", new Object[0]), this.field_146294_l / 2, 20, 16777215);
		func_73731_b(this.field_146289_q, I18n.func_135052_a("gui.input.message.redstone", new Object[0]), this.field_146294_l / 2 - 100, 47, 10526880);
		this.programNameEdit.func_146194_f();
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}
}
