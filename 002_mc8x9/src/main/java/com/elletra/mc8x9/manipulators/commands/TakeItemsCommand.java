/*
 * Moves a single item from the inventory of the block next to the manipulator into the
 * manipulator's own inventory. The constructors resolve the item from a numeric id or a name and
 * fix the action time from the configured speed. execute finds the neighbouring inventory and
 * picks the first slot holding the requested item and metadata. It then tries to store one copy in
 * a given slot or in the selected slot, and takes the item from the source only when storing
 * succeeded.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.InventoryUtil;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TakeItemsCommand extends BaseCommand<Boolean> {
    private final EnumDirection direction;
    private final Item item;
    private final int meta;
    private final int actionTime;
    /**
     * Target slot in the manipulator's inventory; -1 means no slot was given, and the selected
     * slot is used instead.
     */
    private final int slotNo;

    public TakeItemsCommand(EnumDirection direction, int itemId, int meta, int slotNo) {
        super();

        this.direction = direction;
        this.item      = Item.func_150899_d(itemId);
        this.meta      = meta;
        this.slotNo    = slotNo;

        // Action time is 80% of the configured speed, rounded down: a speed of 10 gives 8, and a
        // speed of 7 gives floor(5.6) = 5.
        this.actionTime = (int) Math.floor((double) ModConfig.speed * 0.8);
    }

    public TakeItemsCommand(EnumDirection direction, String itemName, int meta, int slotNo) {
        super();

        this.direction = direction;
        this.item      = Item.func_111206_d(itemName);
        this.meta      = meta;
        this.slotNo    = slotNo;

        this.actionTime = (int) Math.floor((double) ModConfig.speed * 0.8);
    }

    @Override
    public int getTime() {
        return actionTime;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The relative direction is turned into a world facing using the manipulator's current
        // facing, and the source is the block one step that way.
        EnumFacing facing = AdapterUtil.fromIDirection(direction, tileEntity.getFacing());
        BlockPos takePos  = pos.func_177967_a(facing, 1);
        TileEntity tile   = world.func_175625_s(takePos);

        if ((tile != null) && (tile instanceof IInventory)) {
            IInventory inventory = InventoryUtil.getActualInventory((IInventory) tile);

            // Slots are scanned from index 0, and only the first stack matching item, metadata and
            // a positive count is used. The break after the attempt stops the scan even when
            // storing failed, so later matching stacks are never tried.
            for (int i = 0; i < inventory.func_70302_i_(); ++i) {
                ItemStack stack = inventory.func_70301_a(i);

                if (stack.func_77973_b().equals(item) && (stack.func_77960_j() == meta) && (stack.func_190916_E() > 0)) {
                    // A one-item copy is what gets stored, so the source stack stays untouched
                    // until the move is known to succeed.
                    ItemStack newStack = stack.func_77946_l();
                    newStack.func_190920_e(1);

                    boolean ret = false;

                    if (this.slotNo != -1) {
                        // 指定されたスロットに置く
                        ItemStack putStack = tileEntity.getStackInSlot(this.slotNo);

                        // An empty target slot takes the copy directly. A non-empty one grows by
                        // one only when it holds the same item and metadata and is below its
                        // maximum stack size: 63 of 64 becomes 64, while a full 64 leaves ret
                        // false.
                        if (putStack.func_190926_b()) {
                            tileEntity.setStackInSlot(this.slotNo, newStack);
                            ret = true;
                        } else {
                            // Stacking is capped at the stack's own maximum size here.
                            if (InventoryUtil.equalsItem(item, putStack.func_77973_b()) && (putStack.func_77960_j() == meta) && (putStack.func_190916_E() < putStack.func_77976_d())) {
                                putStack.func_190920_e(putStack.func_190916_E() + 1);
                                tileEntity.setStackInSlot(this.slotNo, putStack);
                                ret = true;
                            }
                        }
                    } else {
                        // With no slot given, the selected slot is used; a negative selection
                        // leaves ret false.
                        int slotNo = tileEntity.getSelectedSlotNo();

                        if (slotNo >= 0) {
                            ItemStack stackRight = tileEntity.getStackInSlot(slotNo);

                            if (stackRight.func_190926_b()) {
                                tileEntity.setStackInSlot(slotNo, newStack);
                                ret = true;
                            } else {
                                if (InventoryUtil.equalsItem(item, stackRight.func_77973_b()) && (stackRight.func_77960_j() == meta) && (stackRight.func_190916_E() < stackRight.func_77976_d())) {
                                    stackRight.func_190920_e(stackRight.func_190916_E() + 1);
                                    tileEntity.setStackInSlot(slotNo, stackRight);
                                    ret = true;
                                } else {
                                    // When the selected slot cannot take the item,
                                    // addItemStackToInventory tries the rest of the manipulator's
                                    // inventory.
                                    ret = InventoryUtil.addItemStackToInventory(newStack, tileEntity);
                                }
                            }
                        }
                    }

                    if (ret) {
                        // The source stack is reduced by one only after a successful store, so a
                        // failed attempt removes nothing.
                        stack.func_190920_e(stack.func_190916_E() - 1);

                        tileEntity.notifyUpdate(true);
                        HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.TAKE);

                        return true;
                    } else {
                        sayLog(world, tileEntity, "mc8x9.crab.command.place.themall");
                    }

                    break;
                }
            }
        } else {
            // Without an inventory beside it, the error is said only when the manipulator's canSay
            // allows it for this command.
            if (manipulator.canSay(this)) {
                sayLog(world, tileEntity, "mc8x9.crab.command.take.error");
            }
        }

        return false;
    }
}
