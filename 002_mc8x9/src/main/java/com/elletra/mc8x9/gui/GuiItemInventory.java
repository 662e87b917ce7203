/*
 * Client-only container screen for a manipulable block entity. It shows the entity's inventory
 * through a ContainerItem, lets the player rename the entity and toggle its lock, and draws a 3D
 * portrait of the HAKKUN block holding the item from the selected slot. Name and lock changes are
 * applied to the local entity first and then sent to the server as ChangeNameMessage and
 * LockMessage, keyed by the entity's position. The mouse position stored while drawing steers the
 * portrait, and the typed name is committed only on the key codes handled in the key method.
 */
package com.elletra.mc8x9.gui;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.messages.ChangeNameMessage;
import com.elletra.mc8x9.messages.LockMessage;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.io.IOException;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiLockIconButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StringUtils;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class GuiItemInventory extends GuiContainer {
    /**
     * Background texture for the whole panel, drawn from its top-left corner.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("mc8x9",
    		"textures/gui/crab_inventory.png");
    /**
     * 18×18 highlight drawn over the currently selected slot.
     */
    private static final ResourceLocation TEXTURE_SELECTED_SLOT = new ResourceLocation("mc8x9",
    		"textures/gui/crab_inventory_selected_slot.png");

    private EntityPlayer player;

	/**
	 * Last mouse position stored by the draw method; the background pass reads it to turn the
	 * portrait.
	 */
	private float mouseX;

	private float mouseY;

	private GuiLockIconButton lockButton;

	private GuiTextField hakkunNameEdit;

	/**
	 * Name shown when the screen opened; a typed name equal to it is not sent again.
	 */
	private String originalName;

	private TileEntityManipulable manipulator;

    public GuiItemInventory(InventoryPlayer inventoryPlayer, TileEntityManipulable tileEntityManipulable) {
    	super(new ContainerItem(inventoryPlayer, tileEntityManipulable));
    	
    	this.player = inventoryPlayer.field_70458_d; /* EntityPlayer */
    	this.manipulator = tileEntityManipulable;
    	
    	// Set before setup runs, so the base class centres the panel with width 182 and the lock
    	// button is placed from it.
    	this.field_146999_f = 182; /* グリッドレイアウトの基準幅 */
    }

    // In case you want the same tooltips you have to call the super.drawScreen...
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        // These are stored after the base call, so the background pass inside that call still sees
        // the previous frame's position, which is zero on the first frame.
        this.mouseX = mouseX;
        this.mouseY = mouseY;

		/* 文字の描画前に（アイテムレンダー時の）ライティングは解除しておかないと文字の色が暗くなる */
    	GlStateManager.func_179140_f(); // disableLighting
    	
    	// Drawn after everything else so the name field stays on top of the slots and items.
    	this.hakkunNameEdit.func_146194_f();
    }
    
	@Override
	public void func_73866_w_() {
		super.func_73866_w_();

		Keyboard.enableRepeatEvents(true);

		/* OpenGLの描画座標(0, 0)は左上が基準 */
		this.hakkunNameEdit = new GuiTextField(1, this.field_146289_q, // font
				this.field_147003_i + 65 + 18, this.field_147009_r + 7, // position
				70, 15); // size
		this.hakkunNameEdit.func_146195_b(true); // setFocused...

		// The current custom name is both shown and remembered, so setHakkunName can tell whether
		// it changed.
		this.originalName = this.manipulator.getCustomName();
		this.hakkunNameEdit.func_146180_a(this.originalName);
		
		// The lock button is placed 24 pixels in from the panel's right edge, an x offset of 158
		// with width 182.
		this.lockButton = new GuiLockIconButton(2, this.field_147003_i + this.field_146999_f - 24, this.field_147009_r + 10);
		this.lockButton.func_175229_b(this.manipulator.isSecure());
		// Players the entity does not let control it still see the lock state but cannot press the
		// button.
		this.lockButton.field_146124_l = this.manipulator.canPlayerControl(this.player);
		this.field_146292_n.add(this.lockButton);
	}

	@Override
	protected void func_146284_a(GuiButton button) throws IOException {
		if(button == this.lockButton) {
			// Flips the button's current state, applies it to the local entity at once, then sends
			// the new value for this position to the server.
			boolean b = !this.lockButton.func_175230_c();
			this.manipulator.setSecure(b);
			this.lockButton.func_175229_b(b);
			
			LockMessage msg = new LockMessage(this.manipulator.func_174877_v(), b);
			Main.runNetworkChannel(t -> t.sendToServer(msg));
		}
	}
	
	/**
	 * Commits the field only when it is non-empty and differs from the opening name. The message
	 * reads the name back from the entity after setting it, so the server receives whatever the
	 * entity stored.
	 */
	private void setHakkunName() {
    	String name = this.hakkunNameEdit.func_146179_b();
    	if(!StringUtils.func_151246_b(name) && !(this.originalName != null && this.originalName.equals(name))) {
    		this.manipulator.setCustomName(name);
    		ChangeNameMessage msg = new ChangeNameMessage(
					this.manipulator.func_174877_v(), this.manipulator.getCustomName());
			Main.runNetworkChannel(t -> t.sendToServer(msg));
    	}
	}
	
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Codes 28 and 156 commit the name and close through the player. Code 1 commits and then
        // lets the base class handle the key. All other keys go only to the name field and never
        // reach the base class.
        if (keyCode != 28 && keyCode != 156) {
            if (keyCode == 1) {
            	setHakkunName();
            	
                super.func_73869_a(typedChar, keyCode);
            } else {
            	this.hakkunNameEdit.func_146201_a(typedChar, keyCode);
            }
        } else {
        	setHakkunName();
        	this.field_146297_k.field_71439_g.func_71053_j(); // closeScreen
        }
    }
    
	// should use I18n.format("key_name")
	@Override
	protected void func_146979_b(int mouseX, int mouseZ) {

		// The label is drawn in panel-local coordinates, 8 right and 11 down from the corner, left
		// of the name field.
		GlStateManager.func_179084_k();

		String label = "Hakkun's Name";
		this.field_146289_q.func_78276_b(label, 8, 11, 0x404040);
	}

	@Override
	protected void func_146976_a(float partialTick, int mouseX, int mouseZ) {

		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		
		this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);
		
		// Centres the panel: a 400-wide screen with width 182 gives left = 109.
		int left = (this.field_146294_l - this.field_146999_f) / 2;
		int top = (this.field_146295_m - this.field_147000_g) / 2;
	
		func_73729_b(left, top, 0, 0, this.field_146999_f, this.field_147000_g); /* ここでコンテナの背景を描画している */

		// Slots run in rows of five: index 7 gives column 2 and row 1, which puts the highlight at
		// left + 100 and top + 43.
		int selectedSlotIndex = this.manipulator.getSelectedSlotNo();
		int selectedSlotColumn = selectedSlotIndex % 5;
		int selectedSlotRow = selectedSlotIndex / 5;

		int selectedSlotLeft = left + 64 + 18 * selectedSlotColumn;
		int selectedSlotTop = top + 25 + 18 * selectedSlotRow;

		// A negative index means no selection, and the position computed above is then unused.
		if (selectedSlotIndex >= 0) {
			this.field_146297_k.func_110434_K().func_110577_a(TEXTURE_SELECTED_SLOT);
			Gui.func_146110_a(selectedSlotLeft, selectedSlotTop, 0.0f, 0.0f, 18, 18, 18f, 18f);
		}
		
		// The portrait centre sits 33.5 right of and 49.5 below the panel corner.
		float portraitCenterX = left + 33.5f;
		float portraitCenterY = top + 20f + 11.5f + 18.0f;
		
		// The offsets from the portrait centre to the stored mouse position become the yaw and
		// pitch inputs, so the model's angle follows the cursor.
		drawCrabModel(portraitCenterX, portraitCenterY, 50f,
				portraitCenterX - this.mouseX, portraitCenterY - mouseY);
	}

	@Override
	public boolean func_73868_f() {
		return false;
	}

	@Override
	public void func_146281_b() {
		// The base class's close handling runs first; key repeat is then turned off to mirror
		// setup.
		super.func_146281_b();
		Keyboard.enableRepeatEvents(false);
	}
	
    /**
     * Renders the block in its current state, plus the held item, at a GUI position. Lighting,
     * culling and the matrix stack are restored before it returns.
     */
    private void drawCrabModel(float posX, float posY, float scale, float yaw, float pitch) {
    	RenderHelper.func_74518_a();
    	GlStateManager.func_179129_p(); // disableCull

    	GlStateManager.func_179094_E(); // pushMatrix
    	// Moves the origin to the portrait centre and scales by 50, so one block unit spans 50 GUI
    	// pixels.
    	GlStateManager.func_179109_b(posX, posY, scale);
    	GlStateManager.func_179152_a(scale, scale, scale);

    	/* model space change */
    	GlStateManager.func_179114_b(180f, 0f, 0f, 1f);
    	// After the 180-degree turn about z flips the model for screen space, this shift moves it
    	// so it turns roughly about its middle.
    	GlStateManager.func_179109_b(-0.5f, -0.3f, -0.5f);

    	// Yaw and pitch are damped with atan. A cursor 40 pixels off centre gives atan(1) ≈ 0.785,
    	// so about 3.1 degrees of yaw or 6.3 of pitch. The turn stays under about 6.3 and 12.6
    	// degrees.
    	float f3 = (float) Math.atan(yaw / 40.0D);
    	GlStateManager.func_179114_b(f3 * 4.0F, 0f, 1f, 0f); // rotate
    	float f4 = (float) Math.atan(pitch / 40.0D);
    	GlStateManager.func_179114_b(-f4 * 8.0F, 1f, 0f, 0f); // rotate

    	RenderManager rendermanager = Minecraft.func_71410_x().func_175598_ae();
    	BlockRendererDispatcher dispatcher = Minecraft.func_71410_x().func_175602_ab();

    	// Binds the TextureMap atlas that the baked model's quads sample from.
    	rendermanager.field_78724_e.func_110577_a(TextureMap.field_110575_b);
    	if (Minecraft.func_71379_u()) {
    		GlStateManager.func_179103_j(GL11.GL_SMOOTH);
    	} else {
    		GlStateManager.func_179103_j(GL11.GL_FLAT);
    	}

    	World world = this.manipulator.func_145831_w(); // getWorld
    	// Uses the state stored at the entity's position, passed through HAKKUN's state method
    	// with world and position, so the portrait matches the placed block.
    	IBlockState state = Blocks.HAKKUN.func_176221_a(world.func_180495_p(this.manipulator.func_174877_v()),
    			world, this.manipulator.func_174877_v());
    	IBakedModel model = dispatcher.func_184389_a(state);

    	Tessellator tessellator = Tessellator.func_178181_a();
    	// The buffer is begun, filled at (0, 0, 0) so only the earlier transforms place the model,
    	// and then drawn; begin and draw must stay paired.
    	tessellator.func_178180_c().func_181668_a(7, DefaultVertexFormats.field_176600_a);
    	dispatcher.func_175019_b().func_178267_a(world, model,
    			state, new BlockPos(0, 0, 0), Tessellator.func_178181_a().func_178180_c(), false);
    	tessellator.func_78381_a();

    	int slotNo = this.manipulator.getSelectedSlotNo();
    	if (slotNo >= 0) {
    		// A null stack is skipped. The item gets its own matrix push, so its offset and scale
    		// do not leak into later drawing.
    		ItemStack rightHand = this.manipulator.getItemStackHandlerMain().getStackInSlot(slotNo);
    		if (rightHand != null) {
    			GlStateManager.func_179094_E(); // pushMatrix

    			GlStateManager.func_179137_b(0.8D, 0.2D, 1.0D); // translate
    			// The negative z scale mirrors the item along depth.
    			GlStateManager.func_179152_a(0.6F, 0.6F, -0.6F); // scale
    			Minecraft.func_71410_x().func_175599_af().func_181564_a( // getRenderItem
    					rightHand, ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND);
    			GlStateManager.func_179121_F(); // popMatrix
    		}
    	}

    	// Balances the push at the start of the method; the item branch pushes and pops in its own
    	// pair.
    	GlStateManager.func_179121_F(); // popMatrix

    	// Undoes the culling and lighting changes made at the start, so later GUI drawing gets the
    	// state it expects.
    	GlStateManager.func_179089_o(); // enableCull
    	RenderHelper.func_74519_b(); // enableStandardItemLighting
    }
}
