/*
 * Client-only screen for naming the home block at one position. On opening it fills a focused text
 * field with the name stored in the TileEntityHome there. On submit it sends the typed name and
 * the position to the server as a SetHomeMessage. Cancel, the OK button and the key paths all
 * close the screen the same way, and nothing is sent when the text is null or empty. Key repeat is
 * turned on when the widgets are built and off again in the close hook, so the two calls must stay
 * paired.
 */
package com.elletra.mc8x9.gui;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.messages.SetHomeMessage;
import com.elletra.mc8x9.tileentity.TileEntityHome;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.StringUtils;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public class GuiHome extends GuiScreen {
	
	private GuiTextField homeNameEdit;
	
	private GuiButton okButtun;
	
	private GuiButton cancelButtun;

	private BlockPos pos;

	private EntityPlayer player;

	public GuiHome(EntityPlayer player, BlockPos pos) {
		this.player = player;
		this.pos = pos;
	}

	@Override
    public void func_73876_c() {
		// Ticks the text field once per screen update; the field is created in the setup method
		// below, so setup must have run first.
		homeNameEdit.func_146178_a();
    }

	@Override
	public void func_73866_w_() {
		Keyboard.enableRepeatEvents(true);
		
		/* OpenGLの描画座標(0, 0)は左上が基準 */
		this.homeNameEdit = new GuiTextField(2, this.field_146289_q, this.field_146294_l/2-100, 60, 200, 20);
		this.homeNameEdit.func_146195_b(true); // focus

		// Looks up the block entity at the stored position in the player's world; a missing
		// entity, another type or a null name leaves the field empty for a fresh name.
		TileEntity te = this.player.func_130014_f_().func_175625_s(this.pos);
		if(te != null && te instanceof TileEntityHome) {
			TileEntityHome entityHome = (TileEntityHome)te;
			if(entityHome.getHomeName() != null) {
				this.homeNameEdit.func_146180_a(entityHome.getHomeName());
			}
		}

		// Cancel (id 0) sits left of centre and submit (id 1) right of it, each 100 wide with a
		// 4-pixel gap: on a 400-wide screen they start at x 98 and x 202.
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
			// Control goes back to the game only when no other screen took over after this one was
			// cleared.
			if (this.field_146297_k.field_71462_r == null) {
				this.field_146297_k.func_71381_h();
			}
		} else if (button == this.okButtun) {
			String name = this.homeNameEdit.func_146179_b();
			// Null or empty text sends nothing, but the screen still closes below.
			if(!StringUtils.func_151246_b(name)) {
				SetHomeMessage msg = new SetHomeMessage(name, this.pos);
				Main.runNetworkChannel(t -> t.sendToServer(msg));
			}
			this.field_146297_k.func_147108_a((GuiScreen)null);
			if (this.field_146297_k.field_71462_r == null) {
				this.field_146297_k.func_71381_h();
			}
		}
	}

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Key codes 28 and 156 take the same path as pressing OK, code 1 closes without sending,
        // and every other key goes to the text field.
        if (keyCode != 28 && keyCode != 156) {
            if (keyCode == 1) {
    			this.field_146297_k.func_147108_a((GuiScreen)null);
    			if (this.field_146297_k.field_71462_r == null) {
    				this.field_146297_k.func_71381_h();
    			}
            } else {
            	this.homeNameEdit.func_146201_a(typedChar, keyCode);
            }
        } else {
        	func_146284_a(this.okButtun);
        }
    }
    
	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146276_q_();
		func_73732_a(this.field_146289_q, I18n.func_135052_a("gui.title.home", new Object[0]), this.field_146294_l / 2, 20, 16777215);
		func_73731_b(this.field_146289_q, I18n.func_135052_a("gui.input.message.home", new Object[0]), this.field_146294_l / 2 - 100, 47, 10526880);
		this.homeNameEdit.func_146194_f();
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}
}
