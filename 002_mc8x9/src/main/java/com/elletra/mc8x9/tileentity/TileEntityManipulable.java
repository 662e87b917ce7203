/*
 * Tile entity behind a manipulable block: it keeps a 15-slot inventory, facing, owner, flags,
 * redstone levels, named marks and speech bubbles, and saves them all to NBT. On the server,
 * onLoad registers a BlockManipulator for the position in ManipulatorsRepository. Each server tick
 * then drives that manipulator and sends any pending redstone output change to the neighbours.
 * Setters for name, colour, creative mode and selected slot mark the tile dirty, push a block
 * update to clients and post a HakkunUpdatedEvent asynchronously. Inventory edits post the same
 * event, and they and rising redstone inputs also offer an event to the manipulator. On the
 * client, each tick ages the speech messages and drops expired ones.
 */
package com.elletra.mc8x9.tileentity;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.blocks.BlockManipulable;
import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.helpers.Mark;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ClientManipulatorRepository;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.adapters.InventoryAdapter;
import com.elletra.mc8x9.manipulators.events.InventoryChangedEvent;
import com.elletra.mc8x9.manipulators.events.RedstoneChangedEvent;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.utils.GsonHolder;
import com.elletra.mc8x9.utils.JsonUtils;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.items.CapabilityItemHandler;

public class TileEntityManipulable extends TileEntity implements ITickable {
	
	/**
	 * Slot count of the item handler; setSelectedSlotNo clamps the selection to 0..14 from it.
	 */
	private static final int HAKKUN_INVENTORY_SIZE = 15;

	
	/**
	 * Counts server ticks and wraps back to 0 when it reaches 20.
	 */
	private int tickCounter = 0;
	
	/**
	 * Random until replaced by readFromNBT or setOwnerId; it is passed to the BlockManipulator
	 * created in onLoad.
	 */
	private UUID ownerId = UUID.randomUUID();
	
	protected boolean isCreativeMode = false;
	
	private boolean isSilence = false;
	
	private EnumFacing facing = EnumFacing.NORTH;

	/**
	 * Indexed by EnumFacing index 0..5; levels are kept in 0..15 by setRedStoneOutput.
	 */
	private int[] redstoneOutput;
	/**
	 * Stays null until updateRedStoneLevel or getRedstoneInput first fills it, or NBT supplies it.
	 */
	private int[] redstoneInput;
    
    /**
     * Side index of the last output change still to be announced, or -1 when none is pending; the
     * next server tick consumes it.
     */
    private int outputChangedIndex;
	
	private boolean isSecure = false;
    
    protected String customName;
    
    EnumDyeColor hakkunColor = EnumDyeColor.ORANGE;
    
    /**
     * Key used for HakkunUpdatedEvent and ClientManipulatorRepository; readFromNBT overwrites the
     * random default.
     */
    private UUID uniqueId = UUID.randomUUID();
    
    /**
     * Mark name to mark; null until the first setMark or until marks are loaded from NBT.
     */
    private Map<String, Mark> marks;
    
    /**
     * Slot whose item decides the block's LIGHT property.
     */
    private int selectedSlotNo;

	/**
	 * The handler whose onContentsChanged reports every slot edit on the server to listeners and
	 * to the manipulator at this position, if one is registered.
	 */
	private CopyableItemStackHandler itemStackHandler = new CopyableItemStackHandler(HAKKUN_INVENTORY_SIZE) {
		@Override
		protected void onLoad() {
			super.onLoad();
		}
		
		@Override
		protected void onContentsChanged(int slot) {
	        // Only the server side reports, so client-side edits raise no events.
	        if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
	    		ManipulatorsRepository.get(func_174877_v())
	    			.ifPresent(manipulator -> {
	    				HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(TileEntityManipulable.this.uniqueId.toString())
	    						.setInventory(new InventoryAdapter(manipulator, null));
	    		    	Main.postEventAsync(builder.build());
	    		    	
	    				IEvent evt = new InventoryChangedEvent(slot);
	    				manipulator.offer(evt);
	    			});
	        }
	    }
	};
	
	public boolean isBreakBySystem = false;
	
	/**
	 * Sizes the output array to the six directions; -1 means no output change is pending.
	 */
	public TileEntityManipulable() {
		redstoneOutput = new int[EnumFacing.values().length];
		outputChangedIndex = -1;
	}
	
	@Override
	public void onLoad() {
		super.onLoad();
		
		// Server only: a manipulator is created unless the repository already holds one for this
		// position or the block state's HAS_BLOCK_MANIPULATOR is true, so a chunk reload does not
		// register a second one.
		if (!func_145831_w().field_72995_K) {
			Logger.debug("chunkLoad added TileEntityManipulable: %s %d %s %s", 
					(Object)field_174879_c, this.hashCode(), this.uniqueId, this.ownerId);
			
	        IBlockState state = func_145831_w().func_180495_p(field_174879_c);
			if (!ManipulatorsRepository.contains(field_174879_c)
					&& !state.func_177229_b(BlockManipulable.HAS_BLOCK_MANIPULATOR)) {
				BlockManipulator manipulator = new BlockManipulator(func_145831_w(), field_174879_c, this.uniqueId, this.ownerId);
				ManipulatorsRepository.add(manipulator);
			}
		}
	}
	
	/**
	 * Server: sends one neighbour notification for all output changes made since the last tick,
	 * then lets the manipulator run. Client: every message's ticksShown grows by one, and it is
	 * removed once it passes ttl. A message added with ttl 100 goes on the 101st client tick.
	 */
	@Override
	public void func_73660_a() {
		World world = func_145831_w();
		if (!world.field_72995_K) {
			if (outputChangedIndex != -1) {
	    		EnumFacing facing = EnumFacing.field_82609_l[outputChangedIndex];
	            // The index is reset before neighbours are notified, so a change made during the
	            // notification is kept for the next tick.
	            outputChangedIndex = -1;
	            func_145831_w().func_175685_c(field_174879_c, func_145838_q(), true);
			}
			
			ManipulatorsRepository.get(field_174879_c)
				.ifPresent(BlockManipulator::update);

	        if (++this.tickCounter == 20) {
	            this.tickCounter = 0;
	        }
		} else {
			speechMessages.forEach(m -> m.ticksShown++);
			speechMessages.removeIf(m -> m.ticksShown > m.ttl);
		}
	}
	
	/**
	 * side is an EnumFacing index. Air neighbours are skipped; otherwise the neighbour gets a
	 * block update and its own neighbours are notified. When the neighbour is a normal cube, the
	 * blocks around it are notified too, except on the opposite side of facing.
	 */
	public void notifyRedstoneOutput(int side) {
		EnumFacing facing = EnumFacing.field_82609_l[side];

		IBlockState block = field_145850_b.func_180495_p(field_174879_c);
		BlockPos neighbourPos = field_174879_c.func_177972_a(facing);
		IBlockState neighbour = field_145850_b.func_180495_p(neighbourPos);
        if (neighbour.func_177230_c() != Blocks.field_150350_a) {
            field_145850_b.func_184138_a(neighbourPos, neighbour, neighbour, 3);
            field_145850_b.func_175685_c(neighbourPos, block.func_177230_c(), true);
            if (neighbour.func_177230_c().isNormalCube(neighbour, field_145850_b, neighbourPos)) {
            	field_145850_b.func_175695_a(neighbourPos, neighbour.func_177230_c(), facing.func_176734_d());
            }
        }
	}
	
	/**
	 * Light value of the default state of the block that the item places, or 0 when no block is
	 * found.
	 */
	private int getLightSourceLevel(ItemStack stack) {
		Block block = Block.func_149634_a(stack.func_77973_b());
		if (block != null) {
			return block.func_176223_P().func_185906_d();
		}
		return 0;
	}
	
	/**
	 * Light of the selected slot's item; 0 for a null stack.
	 */
	public int getLightLevel() {
		ItemStack selectedItem = this.itemStackHandler.getStackInSlot(selectedSlotNo);
		if (selectedItem != null) {
			return getLightSourceLevel(selectedItem);
		}
		return 0;
	}
	
	public String getCustomName() {
        return this.customName;
    }
		
    /**
     * Persists the name, pushes a block update so clients see it, and reports the new name to
     * listeners.
     */
    public void setCustomName(String customName) {
        this.customName = customName;
        this.func_70296_d();
        IBlockState state = field_145850_b.func_180495_p(this.field_174879_c);
        field_145850_b.func_184138_a(this.field_174879_c, state, state, 3);
        
		HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(this.uniqueId.toString())
				.setName(this.customName);
    	Main.postEventAsync(builder.build());
    }
	
    /**
     * With updateHand set, LIGHT is set from the selected item and light is rechecked at the
     * position. Neighbours are then notified and the inventory is reported to listeners if a
     * manipulator exists. Otherwise only a block update is sent.
     */
    public void notifyUpdate(boolean updateHand) {
        this.func_70296_d();
        IBlockState state = field_145850_b.func_180495_p(this.func_174877_v());
        if (updateHand) {
        	int lightLevel = getLightLevel();
        	field_145850_b.func_175656_a(field_174879_c, state.func_177226_a(BlockHakkun.LIGHT, lightLevel > 0));
            field_145850_b.func_175664_x(this.field_174879_c);
            field_145850_b.func_175685_c(this.field_174879_c, func_145838_q(), true);
    		ManipulatorsRepository.get(this.func_174877_v())
    			.ifPresent(manipulator -> {
    				HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(TileEntityManipulable.this.uniqueId.toString())
    						.setInventory(new InventoryAdapter(manipulator, null));
    		    	Main.postEventAsync(builder.build());
    			});
        } else {
        	field_145850_b.func_184138_a(func_174877_v(), state, state, 3);
        }
    }
	
	public CopyableItemStackHandler getItemStackHandlerMain() {
		return itemStackHandler;
	}
	
	public void slotChanged(int slot) {
		this.itemStackHandler.slotChanged(slot);
	}
	
	public ItemStack getStackInSlot(int slot) {
		return this.itemStackHandler.getStackInSlot(slot);
	}
	
	public void setStackInSlot(int slot, ItemStack itemStack) {
		this.itemStackHandler.setStackInSlot(slot, itemStack);
	}
	
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		return this.itemStackHandler.extractItem(slot, amount, simulate);
	}
	
	public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
		return this.itemStackHandler.insertItem(slot, stack, simulate);
	}
	
	public int getSlots() {
		return this.itemStackHandler.getSlots();
	}
	
	/**
	 * Returns the first slot whose stack has this item and metadata, or -1. With planks of meta 2
	 * in slots 3 and 7, a search for planks meta 2 returns 3.
	 */
	public int findItemSlot(Item item, int meta) {
		for (int i = 0; i < this.itemStackHandler.getSlots(); i++) {
			ItemStack stack = this.itemStackHandler.getStackInSlot(i);
			if (stack != null && stack.func_77973_b().equals(item) && stack.func_77960_j() == meta) {
				return i; 
			}
		}
		return -1;
	}
	
	public EnumFacing getFacing() {
		return facing;
	}
	
	public void setFacing(EnumFacing facing) {
		this.facing = facing;
		this.func_70296_d();
	}
	
	public UUID getUniqueId() {
		return uniqueId;
	}
	
	public UUID getOwnerId() {
		return ownerId;
	}
	
	/**
	 * A null id or the current owner changes nothing; otherwise the new owner is persisted and
	 * copied to the registered manipulator.
	 */
	public void setOwnerId(UUID ownerId) {
		if (ownerId == null || this.ownerId.equals(ownerId)) {
			return;
		}
		this.ownerId = ownerId;
		this.func_70296_d();
		
		ManipulatorsRepository.get(func_174877_v())
			.ifPresent(m -> m.setOwnerId(ownerId));
	}
	
	public EnumDyeColor getHakkunColor() {
		return hakkunColor;
	}
	
	/**
	 * Persists the colour, pushes it to clients and reports the colour's name to listeners.
	 */
	public void setHakkunColor(EnumDyeColor hakkunColor) {
		this.hakkunColor = hakkunColor;
		this.func_70296_d();
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        this.field_145850_b.func_184138_a(field_174879_c, state, state, 3);
        
		HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(this.uniqueId.toString())
				.setColor(hakkunColor.func_176610_l());
    	Main.postEventAsync(builder.build());
	}
	
	public boolean isCreativeMode() {
		return this.isCreativeMode;
	}
	
	/**
	 * Acts only on a real change, so repeating the same value sends no update or event.
	 */
	public void setCreativeMode(boolean creativeMode) {
		if (this.isCreativeMode != creativeMode) {
			this.isCreativeMode = creativeMode;
			this.func_70296_d();
	        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
	        this.field_145850_b.func_184138_a(field_174879_c, state, state, 3);
	        
			HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(uniqueId.toString())
					.setCreative(isCreativeMode);
	    	Main.postEventAsync(builder.build());
		}
	}
	
	public boolean isSecure() {
		return isSecure;
	}
	
	/**
	 * Only changes are persisted and pushed to clients; no event is posted.
	 */
	public void setSecure(boolean secure) {
		if (isSecure != secure) {
			isSecure = secure;
			this.func_70296_d();
	        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
	        field_145850_b.func_184138_a(field_174879_c, state, state, 3);
		}
	}
	
	public boolean isSilence() {
		return this.isSilence;
	}
	
	public void setSilence(boolean silent) {
		if (this.isSilence != silent) {
			this.isSilence = silent;
			this.func_70296_d();
		}
	}
	
	/**
	 * Any player may control an unsecured block; a secured one needs the owner or an opped player.
	 */
	public boolean canPlayerControl(EntityPlayer player) {
		return !isSecure || isOwner(player.func_130014_f_(), player.func_110124_au());
	}
	
	/**
	 * True when the id belongs to an opped player or equals the stored owner.
	 */
	public boolean isOwner(World world, UUID ownerId) {
		return (ownerId != null && HakkunUtil.isPlayerOpped(world, ownerId)) || ownerId.equals(getOwnerId());
	}
	
	public int getSelectedSlotNo() {
		return this.selectedSlotNo;
	}
	
	/**
	 * Clamps before storing: -3 becomes 0 and 20 becomes 14. On the server it persists and pushes
	 * a block update. If a manipulator exists, it also recomputes LIGHT for the new item, reports
	 * the inventory and offers an InventoryChangedEvent for the selected slot.
	 */
	public void setSelectedSlotNo(int selectedSlotNo) {
		final int oldSelected = this.selectedSlotNo;
		if (selectedSlotNo < 0) selectedSlotNo = 0;
		if (selectedSlotNo >= this.itemStackHandler.getSlots()) {
			selectedSlotNo = this.itemStackHandler.getSlots() - 1;
		}
		this.selectedSlotNo = selectedSlotNo;
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
			this.func_70296_d();

	        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            field_145850_b.func_184138_a(field_174879_c, state, state, 3);
            
            // Captures the clamped slot for the event offered inside the lambda.
            final int slotNo = this.selectedSlotNo;
			ManipulatorsRepository.get(func_174877_v())
				.ifPresent(manipulator -> {
		        	int lightLevel = getLightLevel();
		            IBlockState state1 = func_145831_w().func_180495_p(field_174879_c);

		        	func_145831_w().func_175656_a(field_174879_c, state1.func_177226_a(BlockHakkun.LIGHT, lightLevel > 0));
		            func_145831_w().func_175664_x(this.field_174879_c);
		            func_145831_w().func_175685_c(this.field_174879_c, func_145838_q(), true);
		            
					HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(uniqueId.toString())
							.setInventory(new InventoryAdapter(manipulator, null));
			    	Main.postEventAsync(builder.build());
			    	
					IEvent evt = new InventoryChangedEvent(slotNo);
					manipulator.offer(evt);
				});
		}
	}
	
	/**
	 * Reads each listed face's neighbour power into redstoneInput. Only a rise from 0 to a
	 * positive level during a neighbour change offers a RedstoneChangedEvent, so 0 to 7 fires but
	 * 7 to 3 or 3 to 9 is only recorded.
	 */
	public void updateRedStoneLevel(boolean neighborChanged) {
		if (redstoneInput == null) {
			redstoneInput = new int[EnumFacing.values().length];
		}
        for (EnumFacing whichFace : EnumFacing.field_176754_o) {
        	BlockPos neighborPos = field_174879_c.func_177972_a(whichFace);
            int level = this.func_145831_w().func_175651_c(neighborPos, whichFace);
            
            int side = whichFace.func_176745_a();
            if (redstoneInput[side] != level) {
            	int tmp = redstoneInput[side];
            	redstoneInput[side] = level;
            	if (neighborChanged && tmp == 0 && level > 0) {
            		ManipulatorsRepository.get(field_174879_c)
    					.ifPresent(manipulator -> {
    						// Converts the world face and neighbour position into coordinates
    						// relative to the block's facing before building the event.
    						HakkunUtil.Direction direction = HakkunUtil.getDirection(getFacing(), whichFace);
    						BlockPos lPos = HakkunUtil.getPosByHakkun(neighborPos, this.func_174877_v(), this.getFacing());

    						IEvent evt = new RedstoneChangedEvent(AdapterUtil.toBlockPos(lPos),
    								AdapterUtil.toEnumDirection(direction), redstoneInput[side]);
    						manipulator.offer(evt);
    					});
            	}
            }
        }
	}
	
	/**
	 * The first read fills the array without firing events, since neighborChanged is false.
	 */
	public int getRedstoneInput(int side) {
		if (this.redstoneInput == null) {
			updateRedStoneLevel(false);
		}
		return this.redstoneInput[side];
	}
	
	/**
	 * True if any side outputs a level above 0.
	 */
	public boolean isPowerOn() {
		for (int i = 0; i < this.redstoneOutput.length; i++) {
			if (this.redstoneOutput[i] > 0) {
				return true;
			}
		}
		return false;
	}
	
	public int getRedstoneOutput(int side) {
		return redstoneOutput[side];
	}
	
	/**
	 * Clamps to 0..15, so 20 becomes 15 and -1 becomes 0. Only a real change is stored; the side
	 * is remembered for the next tick, whose notification reaches every neighbour.
	 */
	public void setRedStoneOutput(int side, int level) {
		if (level < 0) {
			level = 0;
		} else if (level > 15) {
			level = 15;
		}
		
		if (redstoneOutput[side] != level) {
			redstoneOutput[side] = level;
			outputChangedIndex = side;
			this.func_70296_d();
		}
	}
	
	/**
	 * Zeroes every powered side. The tile is marked dirty whenever a change is pending, including
	 * one left by an earlier setRedStoneOutput.
	 */
	public void powerDown() {
		for (int i = 0; i < this.redstoneOutput.length; i++) {
			if (this.redstoneOutput[i] > 0) {
				this.redstoneOutput[i] = 0;
				outputChangedIndex = i;
			}
		}
		if (outputChangedIndex != -1) {
			this.func_70296_d();
		}
	}
	
	/**
     * Spawns this Hakkun's inventory items into the world.
     */
    public void dropInventoryItems(World worldIn, BlockPos pos) {
        // Drops each non-null stack at the integer corner coordinates of pos.
        for (int i = 0; i < this.itemStackHandler.getSlots(); ++i) {
            ItemStack itemstack = this.itemStackHandler.getStackInSlot(i);
            if (itemstack != null) {
                InventoryHelper.func_180173_a(worldIn, (double)pos.func_177958_n(), (double)pos.func_177956_o(), (double)pos.func_177952_p(), itemstack);
            }
        }
    }
	
	/**
	 * Fields added later use optional keys, so older tags keep the defaults. Saved redstone input
	 * is taken only if none has been computed yet. selectedSlotIndex is read last and overrides
	 * selectedSlotNo. Marks arrive as a JSON list and are keyed by name; Collectors.toMap throws
	 * IllegalStateException if two share a name.
	 */
	@Override
	public void func_145839_a(NBTTagCompound compound) {
		super.func_145839_a(compound);
		this.facing = EnumFacing.func_82600_a(compound.func_74762_e("facing"));
		this.uniqueId = compound.func_186857_a("uniqueId");
		this.ownerId = compound.func_186857_a("ownerId");
		this.isCreativeMode = compound.func_74767_n("isCreativeMode");
		this.isSilence = compound.func_74767_n("isSilence");
		this.isSecure = compound.func_74767_n("isSecure");
		
		if (compound.func_74764_b("items")) {
			this.itemStackHandler.deserializeNBT((NBTTagCompound) compound.func_74781_a("items"));
		}
		if (compound.func_74764_b("selectedSlotNo")) {
			this.selectedSlotNo = compound.func_74762_e("selectedSlotNo");
		}
		if (this.redstoneInput == null && compound.func_74764_b("redstoneInput")) {
			this.redstoneInput = compound.func_74759_k("redstoneInput");
		}
		if (compound.func_74764_b("hakkunColor")) {
			this.hakkunColor = EnumDyeColor.func_176764_b(compound.func_74762_e("hakkunColor"));
		}
		if (compound.func_74764_b("HankkunName")) {
			this.customName = compound.func_74779_i("HankkunName");
		}
		if (compound.func_74764_b("marks")) {
			String jsonMarks = compound.func_74779_i("marks");
			List<Mark> list = JsonUtils.objectsFromJson(new StringReader(jsonMarks), Mark.class);
			if (list != null) {
				this.marks = list.stream()
	                	.collect(Collectors.<Mark, String, Mark>toMap(d -> d.getName(), d -> d));
			}
		}
		if (compound.func_74764_b("selectedSlotIndex")) {
			this.selectedSlotNo = compound.func_74762_e("selectedSlotIndex");
		}
	}
	
	/**
	 * ownerId and customName are written only when non-null, redstone input only once computed,
	 * and marks as a JSON list of their values. The selected slot goes under both keys that
	 * readFromNBT reads.
	 */
	@Override
	public NBTTagCompound func_189515_b(NBTTagCompound compound) {
		super.func_189515_b(compound);
		compound.func_74768_a("facing", this.facing.func_176745_a());
		compound.func_186854_a("uniqueId", this.uniqueId);
		compound.func_74757_a("isCreativeMode", this.isCreativeMode);
		compound.func_74757_a("isSilence", this.isSilence);
		compound.func_74757_a("isSecure", this.isSecure);
		if (ownerId != null) {
			compound.func_186854_a("ownerId", this.ownerId);
		}
		compound.func_74782_a("items", this.itemStackHandler.serializeNBT());
		compound.func_74768_a("selectedSlotNo", this.selectedSlotNo);
		if (this.redstoneInput != null && this.redstoneInput.length > 0) {
			compound.func_74783_a("redstoneInput", this.redstoneInput);
		}
		compound.func_74768_a("hakkunColor", hakkunColor.func_176765_a());
		if (customName != null) {
			compound.func_74778_a("HankkunName", customName);
		}
		if (marks != null) {
			compound.func_74778_a("marks", GsonHolder.getGson().toJson(marks.values(), List.class));
		}
		compound.func_74768_a("selectedSlotIndex", selectedSlotNo);

		return compound;
	}

	/**
	 * Sends the full saved state, so a client sees the same fields as a save.
	 */
	@Override
	public NBTTagCompound func_189517_E_() {
		return func_189515_b(new NBTTagCompound());
	}
	
	/**
	 * After loading, maps the loaded unique id to this position in ClientManipulatorRepository.
	 */
	@Override
	public void handleUpdateTag(NBTTagCompound tag) {
		super.handleUpdateTag(tag);
		String uuid = uniqueId.toString();
		ClientManipulatorRepository.set(uuid, field_174879_c);
	}

	@Nullable
	@Override
	public SPacketUpdateTileEntity func_189518_D_() {
		return new SPacketUpdateTileEntity(this.func_174877_v(), this.func_145832_p(), func_189517_E_());
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
		func_145839_a(pkt.func_148857_g());
		String uuid = uniqueId.toString();
		ClientManipulatorRepository.set(uuid, field_174879_c);
	}

    /**
     * Keeps this tile entity when only the state of the same block changes, such as LIGHT set by
     * notifyUpdate, so the inventory and settings are not reset.
     */
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }
	
    /**
     * Requires a tile that is still valid and a player within 8 blocks (64 is 8 squared) of the
     * block centre.
     */
    public boolean canInteractWith(EntityPlayer playerIn) {
        return !this.func_145837_r() && playerIn.func_174818_b(this.field_174879_c.func_177963_a(0.5D, 0.5D, 0.5D)) <= 64.0D;
    }
    
	/**
	 * The item handler is offered on every side, including a null facing.
	 */
	@Override
	public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
		if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
			return true;
		}
		return super.hasCapability(capability, facing);
	}

	@Override
	public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
		if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
			return (T) this.itemStackHandler;
		}
		return super.getCapability(capability, facing);
	}
	
	/**
	 * Ignored for empty names or when no marks exist yet.
	 */
	public void delMark(String name) {
		if (marks != null && !StringUtils.isNullOrEmpty(name)) {
			marks.remove(name);
		}
	}
	
	/**
	 * Stores this block's current position and facing index under the name, replacing any mark
	 * with the same name.
	 */
	public void setMark(String name) {
		if (!StringUtils.isNullOrEmpty(name)) {
			if (this.marks == null) {
				this.marks = new HashMap<>();
			}
			this.marks.put(name, new Mark(
					name, 
					field_174879_c.func_177958_n(), field_174879_c.func_177956_o(), field_174879_c.func_177952_p(), 
					facing.func_176745_a()));
		}
	}
	
	/**
	 * Returns null for an empty name, before any mark exists, or when the name is unknown.
	 */
	public Mark getMark(String name) {
		if (!StringUtils.isNullOrEmpty(name) && marks != null) {
			return this.marks.get(name);
		}
		return null;
	}
		
	public static int getInventoryStackLimit() {
        return 64;
    }
	
	/**
	 * Aged only by the client tick; getSpeechMessages hands out this live list.
	 */
	private List<SpeechMessage> speechMessages = new ArrayList<>();
	
    /**
     * One speech bubble line with its lifetime in ticks and the ticks it has been shown so far.
     */
    public class SpeechMessage {
    	String text;
    	int ttl;
    	
    	int ticksShown;
		
    	public SpeechMessage(String text, int ttl) {
    		this.text = text;
    		this.ttl = ttl;
    		this.ticksShown = 0;
    	}
    	
    	public String getText() {
    		return text;
    	}
    	
    	public int getTtl() {
    		return ttl;
    	}
    	
    	public int getTicksShown() {
    		return ticksShown;
    	}
    }
    
    public void addSaidMessage(String text) {
    	// Each message lives 100 client ticks.
    	this.speechMessages.add( new SpeechMessage(text, 100) );
    }
    
    public List<SpeechMessage> getSpeechMessages() {
    	return speechMessages;
    }
}
