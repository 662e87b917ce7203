/*
 * Backs a block that holds a 17-slot inventory (15 main slots plus 2 hand slots), six-sided
 * redstone input and output levels, owner and security flags, named position marks and short-lived
 * speech messages. It registers a BlockManipulator for its position in ManipulatorsRepository,
 * advances it every tick, and passes inventory and redstone changes to it as IEvent objects.
 * HakkunUpdatedEvent is posted on Main.EVENT_BUS when the name, colour, creative flag or inventory
 * changes. All fields go into one NBT compound that is used both for saving and for client sync,
 * and on receipt the uniqueId is mapped to the position in ClientManipulatorRepository. Redstone
 * output changes are deferred: the setters record a pending side, and the next tick sends a single
 * neighbour notification.
 */
package com.elletra.mc8x9.tileentity;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.blocks.BlockHakkun;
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
     * Matches the literal 15 passed to the main handler below; slot routing uses the handler's
     * size, not this constant.
     */
    private static final int HAKKUN_INVENTORY_SIZE = 15;
    private int tickCounter = 0;
    /**
     * Starts as a random UUID, so ownerId is non-null from construction; reading NBT or calling
     * setOwnerId replaces it.
     */
    private UUID ownerId = UUID.randomUUID();;
    protected boolean isCreativeMode = false;
    private boolean isSilence = false;
    private EnumFacing facing = EnumFacing.NORTH;
    private int[] redstoneOutput; // 6 face order is DUNSWE;
    private int[] redstoneInput; // 6 face order is DUNSWE;
    /**
     * Index of a redstone output side that still needs a neighbour notification, or -1 when none
     * is pending. It only marks that a notification is due, since the tick handler never looks at
     * which side it names.
     */
    private int outputChangedIndex;

    private boolean isSecure = false;
    protected String customName;

    EnumDyeColor hakkunColor = EnumDyeColor.ORANGE;
    /**
     * Key for HakkunUpdatedEvent and ClientManipulatorRepository entries; the random default is
     * replaced by the saved value when NBT is read.
     */
    private UUID uniqueId = UUID.randomUUID();

    /**
     * redstoneInput stays null here and is filled later by updateRedStoneLevel or from NBT.
     */
    public TileEntityManipulable() {
        this.redstoneOutput = new int[6];
        this.outputChangedIndex = -1;
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Registration runs only when the world's field_72995_K flag is false, and only if no
        // manipulator exists at this position yet. A reload therefore keeps the existing
        // manipulator, with whatever ids it already has, instead of adding a second one.
        if(!this.func_145831_w().field_72995_K) {
            Logger.debug("chunkLoad added TileEntityManipulable: %s %d %s %s", this.field_174879_c, this.hashCode(), this.uniqueId, this.ownerId );

            if(!ManipulatorsRepository.contains(this.field_174879_c )) {
                // The manipulator takes the uniqueId and ownerId this entity holds at this moment;
                // later owner changes reach it through setOwnerId.
                BlockManipulator manipulator = new BlockManipulator( this.func_145831_w(), this.field_174879_c, this.uniqueId, this.ownerId );
                ManipulatorsRepository.add(manipulator);
            }
        }
    }

    /**
     * Per-tick callback from ITickable. One branch sends a pending redstone output notification
     * and advances the manipulator; the other branch only ages speech messages.
     */
    @Override
    public void func_73660_a() {
        World world = this.func_145831_w();
        if (!world.field_72995_K) {

            if (this.outputChangedIndex != -1) {
                EnumFacing facing = EnumFacing.field_82609_l[this.outputChangedIndex];

                // Cleared before the notification, so any output change recorded while the
                // notification runs stays pending for the next tick.
                this.outputChangedIndex = -1;
                this.func_145831_w().func_175685_c(this.field_174879_c, this.func_145838_q(), true);
            }

            // Skipped without error when no manipulator is registered for this position.
            ManipulatorsRepository.get(this.field_174879_c).ifPresent(BlockManipulator::update);

            if(++this.tickCounter == 20) {
                this.tickCounter = 0;

            }
        }
        else {
            // Each tick adds one to ticksShown and drops messages past their ttl. With the ttl of
            // 100 from addSaidMessage, a message lasts 100 ticks and is removed on the 101st, when
            // ticksShown reaches 101.
            speechMessages.forEach(message -> message.ticksShown = message.ticksShown + 1);
            speechMessages.removeIf(message -> message.ticksShown > message.ttl );
        }
    }

    /**
     * Updates the single neighbour on the given side, where side indexes EnumFacing.field_82609_l.
     * Nothing happens when that neighbour is Blocks.field_150350_a. A neighbour that is a normal
     * cube also gets func_175695_a, called with a facing derived from the side.
     */
    public void notifyRedstoneOutput(int side) {
        EnumFacing facing = EnumFacing.field_82609_l[side];
        IBlockState block = this.field_145850_b.func_180495_p(this.field_174879_c);
        BlockPos neighbourPos = this.field_174879_c.func_177972_a(facing);
        IBlockState neighbour = this.field_145850_b.func_180495_p(neighbourPos);
        if (neighbour.func_177230_c() != Blocks.field_150350_a) {
            this.field_145850_b.func_184138_a(neighbourPos, neighbour, neighbour, 3);
            this.field_145850_b.func_175685_c(neighbourPos, block.func_177230_c(), true);
            if (neighbour.func_177230_c().isNormalCube(neighbour, this.field_145850_b, neighbourPos)) {
                this.field_145850_b.func_175695_a(neighbourPos, neighbour.func_177230_c(), facing.func_176734_d());
            }
        }
    }

    /**
     * Looks up the block for the stack's item and returns the light value of that block's default
     * state; a null block gives 0.
     */
    private int getLightSourceLevel(ItemStack stack) {
        Block block = Block.func_149634_a(stack.func_77973_b());
        if (block != null)
            return block.func_176223_P().func_185906_d();
        return 0;
    }

    /**
     * Returns the brighter of the two hand slots; for example, levels 0 and 14 give 14. Callers
     * only use whether the result is above zero, to set the LIGHT block property.
     */
    public int getLightLevel() {
        ItemStack left = itemStackHandlerHand.getStackInSlot(0);
        ItemStack right = itemStackHandlerHand.getStackInSlot(1);

        return Math.max(getLightSourceLevel(left), getLightSourceLevel(right));
    }

    public String getCustomName() {
        return this.customName;
    }

    /**
     * Marks the entity, resends the block state and posts a name event on every call, even if the
     * name is unchanged. A null name is accepted but is skipped when writing NBT.
     */
    public void setCustomName(String customName) {
        this.customName = customName;
        this.func_70296_d();
        IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
        this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 3);

        HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(this.uniqueId.toString())
                .setName(customName);
        Main.EVENT_BUS.post(builder.build());
    }

    /**
     * With updateHand true, it recomputes LIGHT from the hand slots, writes the new state, runs
     * func_175664_x here, notifies neighbours and, if a manipulator is registered, posts the
     * inventory event. With false, it only resends the current state.
     */
    public void notifyUpdate(boolean updateHand) {
        this.func_70296_d();
        IBlockState state = this.field_145850_b.func_180495_p(this.func_174877_v());
        if (updateHand) {
            int lightLevel = getLightLevel();
            this.field_145850_b.func_175656_a(this.field_174879_c, state.func_177226_a(BlockHakkun.LIGHT, lightLevel > 0));
            this.field_145850_b.func_175664_x(this.field_174879_c);
            this.field_145850_b.func_175685_c(this.field_174879_c, this.func_145838_q(), true);

            ManipulatorsRepository.get(this.func_174877_v()).ifPresent(manipulator -> {

                HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(this.uniqueId.toString())
                        .setInventory(new InventoryAdapter(manipulator, null));
                Main.EVENT_BUS.post(builder.build());
            });
        } else {
            this.field_145850_b.func_184138_a(this.func_174877_v(), state, state, 3);
        }
    }

    /**
     * Main storage whose local slot indices are also the global indices 0 to 14. Changes are
     * forwarded only on the server side and only when a manipulator is registered: a
     * HakkunUpdatedEvent carrying the inventory is posted first, then an InventoryChangedEvent is
     * queued on the manipulator.
     */
    private CopyableItemStackHandler itemStackHandler = new CopyableItemStackHandler(15) {
        @Override
        protected void onLoad() {
            super.onLoad();
        }

        @Override
        protected void onContentsChanged(int slot) {
            if( FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
                ManipulatorsRepository.get(TileEntityManipulable.this.func_174877_v()).ifPresent(manipulator -> {
                    HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(TileEntityManipulable.this.uniqueId.toString())
                            .setInventory(new InventoryAdapter(manipulator, null));
                    Main.EVENT_BUS.post(builder.build());

                    IEvent evt = new InventoryChangedEvent(slot);
                    manipulator.offer(evt);
                });
            }
        }
    };

    /**
     * The two hand slots, which sit at global indices 15 and 16 after the main handler. On the
     * server side the entity is always marked, but the light update, event post and
     * InventoryChangedEvent need a registered manipulator.
     */
    private CopyableItemStackHandler itemStackHandlerHand = new CopyableItemStackHandler(2) {
        @Override
        protected void onLoad() {
            super.onLoad();
        }

        @Override
        protected void onContentsChanged(int slot) {
            if( FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
                TileEntityManipulable.this.func_70296_d();

                ManipulatorsRepository.get(TileEntityManipulable.this.func_174877_v()).ifPresent(manipulator -> {
                    // Recomputed from both hands after the change, so emptying one hand leaves
                    // LIGHT on while the other still holds a light-emitting block.
                    int lightLevel = getLightLevel();
                    IBlockState state = TileEntityManipulable.this.func_145831_w().func_180495_p(TileEntityManipulable.this.field_174879_c);
                    TileEntityManipulable.this.func_145831_w().func_175656_a(TileEntityManipulable.this.field_174879_c, state.func_177226_a(BlockHakkun.LIGHT, lightLevel > 0));
                    TileEntityManipulable.this.func_145831_w().func_175664_x(TileEntityManipulable.this.field_174879_c);
                    TileEntityManipulable.this.func_145831_w().func_175685_c(TileEntityManipulable.this.field_174879_c, TileEntityManipulable.this.func_145838_q(), true);

                    HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(TileEntityManipulable.this.uniqueId.toString())
                            .setInventory(new InventoryAdapter(manipulator, null));
                    Main.EVENT_BUS.post(builder.build());

                    // Converted to the global index; for example, hand slot 1 becomes 1 + 15 = 16,
                    // so listeners see the same numbering as getStackInSlot.
                    IEvent evt = new InventoryChangedEvent(slot + TileEntityManipulable.this.itemStackHandler.getSlots());
                    manipulator.offer(evt);
                });
            }
        }
    };

    public CopyableItemStackHandler getItemStackHandlerMain() {
        return itemStackHandler;
    }

    public CopyableItemStackHandler getItemStackHandlerHand() {
        return itemStackHandlerHand;
    }

    /**
     * Global-to-local routing shared by the slot methods below. Indices below the main handler's
     * size (15) go to the main handler unchanged; any higher index is shifted down by 15, so 15
     * maps to hand slot 0 and 16 to hand slot 1.
     */
    public void slotChanged(int slot) {
        if( slot < this.itemStackHandler.getSlots()) {
            this.itemStackHandler.slotChanged(slot);
        } else {
            this.itemStackHandlerHand.slotChanged(slot - this.itemStackHandler.getSlots());
        }
    }

    public ItemStack getStackInSlot(int slot) {
        if (slot < itemStackHandler.getSlots()) {
            return itemStackHandler.getStackInSlot(slot);
        } else {
            return itemStackHandlerHand.getStackInSlot(slot - itemStackHandler.getSlots());
        }
    }

    public void setStackInSlot(int slot, ItemStack itemStack) {
        if (slot < itemStackHandler.getSlots()) {
            itemStackHandler.setStackInSlot(slot, itemStack);
        } else {
            itemStackHandlerHand.setStackInSlot(slot - itemStackHandler.getSlots(), itemStack);
        }
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (slot < itemStackHandler.getSlots()) {
            return itemStackHandler.extractItem(slot, amount, simulate);
        } else {
            return itemStackHandlerHand.extractItem(slot - itemStackHandler.getSlots(), amount, simulate);
        }
    }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (slot < itemStackHandler.getSlots()) {
            return itemStackHandler.insertItem(slot, stack, simulate);
        } else {
            return itemStackHandlerHand.insertItem(slot - itemStackHandler.getSlots(), stack, simulate);
        }
    }

    /**
     * 15 + 2 = 17 global slots, the range the routing methods accept.
     */
    public int getSlots() {
        return itemStackHandler.getSlots() + itemStackHandlerHand.getSlots();
    }

    /**
     * Scans the main slots first, then the hand slots, and returns the first global index whose
     * item and metadata both match. A match in main slot 3 therefore wins over one in a hand. Null
     * stacks are skipped, and -1 means no match.
     */
    public int findItemSlot(Item item, int meta) {
        for (int i = 0; i < itemStackHandler.getSlots(); ++i) {
            ItemStack stack = itemStackHandler.getStackInSlot(i);
            if (stack != null && stack.func_77973_b().equals(item) && stack.func_77960_j() == meta) {
                return i;
            }
        }
        for (int i = 0; i < itemStackHandlerHand.getSlots(); ++i) {
            ItemStack stack = itemStackHandlerHand.getStackInSlot(i);
            if (stack != null && stack.func_77973_b().equals(item) && stack.func_77960_j() == meta) {
                return i + itemStackHandler.getSlots();
            }
        }
        return -1;
    }

    public EnumFacing getFacing() {
        return this.facing;
    }

    /**
     * Only stores the facing and marks the entity; no block update or event is sent. setMark and
     * redstone direction mapping read this value.
     */
    public void setFacing(EnumFacing facing) {
        this.facing = facing;
        this.func_70296_d();
    }

    public UUID getUniqueId() { return this.uniqueId; }

    public UUID getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(UUID ownerId) {
        //ownerId can't be null
        //try to reassign OwnerId is useless.
        if (ownerId != null && !this.ownerId.equals(ownerId)) {
            this.ownerId = ownerId;
            this.func_70296_d();

            // Keeps the registered manipulator's owner in step with the value isOwner checks.
            ManipulatorsRepository.get(this.func_174877_v()).ifPresent(manipulator -> manipulator.setOwnerId(ownerId));
        }
    }

    public EnumDyeColor getHakkunColor() {
        return hakkunColor;
    }

    /**
     * Like setCustomName, it sends the block update and posts an event on every call. The event
     * carries the colour's func_176610_l string, while NBT stores its func_176765_a number.
     */
    public void setHakkunColor(EnumDyeColor hankkunColor) {
        this.hakkunColor = hankkunColor;
        this.func_70296_d();
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        field_145850_b.func_184138_a(field_174879_c, state, state, 3);

        HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder( this.uniqueId.toString())
            .setColor(hankkunColor.func_176610_l());
        Main.EVENT_BUS.post(builder.build() );
    }

    public boolean isCreativeMode() {
        return this.isCreativeMode;
    }

    /**
     * Only a real change marks the entity, resends the state and posts an event, so repeating the
     * same flag does nothing.
     */
    public void setCreativeMode(boolean flag) {
        if (this.isCreativeMode != flag) {
            this.isCreativeMode = flag;
            this.func_70296_d();
            IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
            this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 3);

            HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(this.uniqueId.toString())
                    .setCreative(this.isCreativeMode);
            Main.EVENT_BUS.post(builder.build());
        }
    }

    public boolean isSecure() {
        return this.isSecure;
    }

    /**
     * Unlike setCreativeMode, no HakkunUpdatedEvent is posted; the flag takes effect through
     * canPlayerControl.
     */
    public void setSecure(boolean flag) {
        if (this.isSecure != flag) {
            this.isSecure = flag;
            this.func_70296_d();
            IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
            this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 3);
        }
    }


    public boolean isSilence() {
        return isSilence;
    }

    /**
     * Stored and saved only; no block update or event is sent.
     */
    public void setSilence(boolean silent) {
        if (this.isSilence != silent) {
            this.isSilence = silent;
            this.func_70296_d();
        }
    }

    /**
     * Any player may control an unsecured block; when secure, isOwner decides.
     */
    public boolean canPlayerControl(EntityPlayer player) {
        return !this.isSecure || isOwner(player.func_130014_f_(), player.func_110124_au());
    }

    /**
     * A null id always fails; otherwise a player opped according to HakkunUtil, or the stored
     * owner, passes.
     */
    public boolean isOwner(World world, UUID uniqueId) {
        return (uniqueId != null && (HakkunUtil.isPlayerOpped(world, uniqueId) || uniqueId.equals(this.getOwnerId())));
    }

    /**
     * Reads the incoming level for each facing in EnumFacing.field_176754_o and stores it at that
     * facing's index. An event is offered to the manipulator only when neighborChanged is true and
     * a side rises from 0 to a positive level. Changes between positive levels, drops to 0, and
     * any change seen with neighborChanged false only update the array.
     */
    public void updateRedStoneLevel(boolean neighborChanged) {
        if (this.redstoneInput == null) {
            this.redstoneInput = new int[6];
        }

        for(EnumFacing whichFace : EnumFacing.field_176754_o) {
            BlockPos neighborPos = this.field_174879_c.func_177972_a(whichFace);
            int level = this.func_145831_w().func_175651_c(neighborPos, whichFace);
            int side = whichFace.func_176745_a();
            if (this.redstoneInput[side] != level) {
                int tmp = this.redstoneInput[side];
                this.redstoneInput[side] = level;
                if (neighborChanged && tmp == 0 && level > 0) {
                    //Send redstone to hakkun
                    ManipulatorsRepository.get(this.field_174879_c).ifPresent(manipulator -> {
                        // Converts the absolute face and neighbour position into a direction and
                        // position relative to this block's facing before passing them to the
                        // manipulator.
                        HakkunUtil.Direction direction = HakkunUtil.getDirection(this.getFacing(), whichFace);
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
     * Fills the array on first use without firing events, because neighborChanged is false.
     */
    public int getRedstoneInput(int side) {
        if (this.redstoneInput == null)
            updateRedStoneLevel(false);
        return this.redstoneInput[side];
    }

    public boolean isPowerOn() {
        for (int i = 0; i < this.redstoneOutput.length; ++i) {
            if (this.redstoneOutput[i] > 0) {
                return true;
            }
        }
        return false;
    }

    public int getRedstoneOutput(int side) {
        return this.redstoneOutput[side];
    }

    /**
     * Clamps level into 0..15; for example, -3 becomes 0 and 20 becomes 15. Only an actual change
     * records the side as pending, so the next tick notifies neighbours.
     */
    public void setRedStoneOutput(int side, int level) {
        if (level < 0)
            level = 0;
        else if (level > 15)
            level = 15;

        if (this.redstoneOutput[side] != level) {
            this.redstoneOutput[side] = level;
            this.outputChangedIndex = side;
            this.func_70296_d();
        }
    }

    /**
     * Zeroes every powered side. outputChangedIndex ends at the last side cleared, which is enough
     * because the tick only tests for -1. The entity is marked if a side was cleared now or a
     * change was already pending.
     */
    public void powerDown() {
        for( int i=0; i<this.redstoneOutput.length; i++) {
            if (this.redstoneOutput[i] > 0) {
                this.redstoneOutput[i] = 0;
                this.outputChangedIndex = i;
            }
        }
        if( this.outputChangedIndex != -1) {
            this.func_70296_d();
        }
    }

    /**
     * Spawns every non-null stack of both handlers at the given position in the given world,
     * rather than at this entity's own fields.
     */
    public void dropInventoryItems(World worldIn, BlockPos pos)
    {
        for (int i = 0; i < this.itemStackHandler.getSlots(); ++i)
        {
            ItemStack itemstack = this.itemStackHandler.getStackInSlot(i);
            if (itemstack != null)
            {
                InventoryHelper.func_180173_a(worldIn, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), itemstack);
            }
        }
        for (int i = 0; i < this.itemStackHandlerHand.getSlots(); ++i)
        {
            ItemStack itemstack = this.itemStackHandlerHand.getStackInSlot(i);
            if (itemstack != null)
            {
                InventoryHelper.func_180173_a(worldIn, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), itemstack);
            }
        }
    }

    /**
     * Restores fields from the compound written by the save method below. redstoneInput is taken
     * from NBT only while it is still null, so a live array is not replaced by a later sync
     * packet. Missing item, colour, name or mark keys leave the current values as they are.
     */
    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);

        this.facing = EnumFacing.func_82600_a( compound.func_74762_e("facing"));
        this.uniqueId = compound.func_186857_a("uniqueId");
        this.ownerId = compound.func_186857_a("ownerId");
        this.isCreativeMode = compound.func_74767_n("isCreativeMode");
        this.isSilence = compound.func_74767_n("isSilence");
        this.isSecure = compound.func_74767_n("isSecure");

		if (compound.func_74764_b("items")) {
			this.itemStackHandler.deserializeNBT((NBTTagCompound) compound.func_74781_a("items"));
		}
		if (compound.func_74764_b("items2")) {
			this.itemStackHandlerHand.deserializeNBT((NBTTagCompound) compound.func_74781_a("items2"));
		}
        if(this.redstoneInput == null && compound.func_74764_b("redstoneInput") ) {
			this.redstoneInput = compound.func_74759_k("redstoneInput");
		}

		if (compound.func_74764_b("hakkunColor")) {
            this.hakkunColor = EnumDyeColor.func_176764_b(compound.func_74762_e("hakkunColor"));
		}
		if( compound.func_74764_b("HankkunName")) {
            this.customName = compound.func_74779_i("HankkunName");
        }

		if( compound.func_74764_b("marks")) {
            String jsonMarks = compound.func_74779_i("marks");
            List<Mark> list = JsonUtils.objectsFromJson( new StringReader(jsonMarks), Mark.class);
            if( list != null ) {
            	// Rebuilds the name-keyed map from the JSON list. Collectors.toMap throws
            	// IllegalStateException if two marks share a name.
            	marks = list.stream().collect(Collectors.toMap(d -> d.getName(), d -> d));
			}
		}
    }

    /**
     * Writes every persistent field. The same compound is sent to clients by the update tag and
     * packet methods, so anything added here is both saved and synced. ownerId, customName, marks
     * and a non-empty redstoneInput are written only when present.
     */
    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);

        compound.func_74768_a("facing", this.facing.func_176745_a());
        compound.func_186854_a("uniqueId", this.uniqueId);
        compound.func_74757_a("isCreativeMode", this.isCreativeMode);
        compound.func_74757_a("isSilence", this.isSilence);
        compound.func_74757_a("isSecure", this.isSecure);
        if (this.ownerId != null) {
            compound.func_186854_a("ownerId", this.ownerId);
        }

        compound.func_74782_a("items", this.itemStackHandler.serializeNBT());
        compound.func_74782_a("items2", this.itemStackHandlerHand.serializeNBT());
        if (this.redstoneInput != null && this.redstoneInput.length > 0) {
            compound.func_74783_a("redstoneInput", this.redstoneInput);
        }
        compound.func_74768_a("hakkunColor", this.hakkunColor.func_176765_a());
        if( this.customName != null) {
            compound.func_74778_a("HankkunName", this.customName );
        }
        if( this.marks != null ) {
            // Only the map values are stored, as a JSON list; when reading, the keys are recovered
            // from each Mark's name.
            String strMarks = GsonHolder.getGson().toJson(marks.values(), List.class);
            compound.func_74778_a("marks", strMarks);
        }
        return compound;
    }

    /**
     * Returns the full save compound, so the initial sync also carries inventories and marks.
     */
    public NBTTagCompound func_189517_E_()
    {
        return this.func_189515_b(new NBTTagCompound());
    }

    /**
     * Block-update packet built from the same full compound; onDataPacket applies it on the
     * receiving side.
     */
    @Nullable
    public SPacketUpdateTileEntity func_189518_D_()
    {
        return new SPacketUpdateTileEntity(this.func_174877_v(), this.func_145832_p(), this.func_189517_E_());
    }

    @Override
    public void handleUpdateTag(NBTTagCompound tag)
    {
        // super is called first so uniqueId already holds the received value before it is mapped
        // to this position.
        super.handleUpdateTag(tag);

        String uuid = this.uniqueId.toString();
        ClientManipulatorRepository.set(uuid, this.field_174879_c);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void onDataPacket(NetworkManager net1, SPacketUpdateTileEntity pkt)
    {
        //When the NetworkManager gets the UpdateTagPacket this method will be called and the NBTTagCompound will be gotten from the packet
        this.func_145839_a(pkt.func_148857_g());

        // Registered only after the packet is read, for the same reason as in handleUpdateTag.
        String uuid = this.uniqueId.toString();
        ClientManipulatorRepository.set(uuid, this.field_174879_c);
    }

    /**
     * Keeps this entity as long as the block stays the same, so state-only changes such as the
     * LIGHT property written in notifyUpdate do not replace it.
     */
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public boolean canInteractWith(EntityPlayer playerIn) {
        // Requires that func_145837_r is false and that func_174818_b, measured to the block
        // centre (offset 0.5 on each axis), is at most 64.0.
        return !this.func_145837_r() && playerIn.func_174818_b(this.field_174879_c.func_177963_a(0.5D, 0.5D, 0.5D)) <= 64.0D;
    }

    @Override
    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        // The item handler capability is reported for every side, including a null facing.
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return true;
        }

        return super.hasCapability(capability, facing);
    }

    @Override
    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        if (capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            // Only the 15 main slots are exposed; the hand slots can be reached only through this
            // class's own slot methods.
            return (T) this.itemStackHandler;
        }

        return super.getCapability(capability, facing);
    }

    /**
     * Marks keyed by name; null until the first setMark or a load that finds a "marks" key.
     */
    private Map<String, Mark> marks;

    /**
     * Does nothing when no marks exist or the name is null or empty.
     */
    public void delMark(String name) {
        if( this.marks == null || StringUtils.isNullOrEmpty(name)) {
			return;
		}

		this.marks.remove(name);
    }

    /**
     * Stores this block's current coordinates and facing index under the name, replacing any mark
     * already stored under that name.
     */
    public void setMark(String name) {
    	if( StringUtils.isNullOrEmpty(name)) {
			return;
		}

		if( this.marks == null) {
    		this.marks = new HashMap<>();
		}

		this.marks.put(name, new Mark(name, this.field_174879_c.func_177958_n(), this.field_174879_c.func_177956_o(), this.field_174879_c.func_177952_p(), this.facing.func_176745_a()));
    }

    /**
     * Returns null for a null or empty name, before any mark exists, or for an unknown name.
     */
    public Mark getMark(String name) {
        Mark retMark = null;

        if( !StringUtils.isNullOrEmpty(name) && this.marks != null) {
            retMark = this.marks.get(name);
        }

        return retMark;
    }

    public static int getInventoryStackLimit()
    {
        return 64;
    }

    /**
     * Display list, aged only in the tick's else branch and never written to NBT.
     */
    private List<SpeechMessage> speechMessages = new ArrayList<>();

    public void addSaidMessage(String text) {
        // Every message gets a ttl of 100 ticks.
        this.speechMessages.add(new SpeechMessage(text, 100));
    }

    /**
     * Returns the live list, so callers see the removals made each tick.
     */
    public List<SpeechMessage> getSpeechMessages() {
        return this.speechMessages;
    }

    /**
     * Holds one text with its lifetime in ticks and how many ticks it has been shown; the tick
     * handler changes ticksShown directly and removes the message once it exceeds ttl.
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

	public boolean isBreakBySystem = false;
}
