/*
 * Pulls one matching item per run out of the inventory beside the manipulator in a given relative
 * direction and stores it in the manipulator. The target slot is either fixed by the caller or,
 * when slotNo is -1, slot 15 first and then any free space. The source stack is only reduced after
 * the item has been stored, so a failed store leaves both inventories as they were.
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
    private final int slotNo;
    private final int actionTime;

    public TakeItemsCommand(EnumDirection direction, int itemId, int meta, int slotNo) {
        this.direction = direction;
        this.item = Item.func_150899_d(itemId);
        this.meta = meta;
        this.slotNo = slotNo;
        // The action time is 80 percent of the configured speed, rounded down; for example, a
        // speed of 10 gives 8 and a speed of 1 gives 0.
        this.actionTime = (int) Math.floor(ModConfig.speed * 0.8);
    }
    
    public TakeItemsCommand(EnumDirection direction, String itemName, int meta, int slotNo) {
        this.direction = direction;
        this.item = Item.func_111206_d(itemName);
        this.meta = meta;
        this.slotNo = slotNo;
        this.actionTime = (int) Math.floor(ModConfig.speed * 0.8);
    }
    
    @Override
    public int getTime() {
        return this.actionTime;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The relative direction is resolved against the manipulator's current facing, so the same
        // command reaches a different neighbour after a turn.
        EnumFacing facing = AdapterUtil.fromIDirection(this.direction, tileEntity.getFacing());
        BlockPos takePos = pos.func_177967_a(facing, 1);
        TileEntity tile = world.func_175625_s(takePos);
        if (tile != null && tile instanceof IInventory) {
            IInventory inventory = InventoryUtil.getActualInventory((IInventory) tile);
            // Slots are scanned from index 0 upward, and each run uses only the first non-empty
            // stack with the same item and meta.
            for (int i = 0; i < inventory.func_70302_i_(); ++i) {
                ItemStack stack = inventory.func_70301_a(i);
                if (stack.func_77973_b().equals(this.item) && stack.func_77960_j() == this.meta
                    && stack.func_190916_E() > 0) {
                    // A one-item copy goes into the manipulator; the source stack is left alone
                    // until the store succeeds.
                    ItemStack newStack = stack.func_77946_l();
                    newStack.func_190920_e(1);
                    boolean ret = false;
                    if (this.slotNo != -1) {
                        ItemStack putStack = tileEntity.getStackInSlot(this.slotNo);
                        if (putStack.func_190926_b()) {
                            tileEntity.setStackInSlot(this.slotNo, newStack);
                            ret = true;
                        } else if (InventoryUtil.equalsItem(this.item, putStack.func_77973_b()) && putStack.func_77960_j() == this.meta
                            && putStack.func_190916_E() < Math.min(64, putStack.func_77976_d())) {
                            putStack.func_190920_e(putStack.func_190916_E() + 1);
                            tileEntity.setStackInSlot(this.slotNo, putStack);
                            ret = true;
                        }
                    } else {
                        ItemStack stackRight = tileEntity.getStackInSlot(15);
                        if (stackRight.func_190926_b()) {
                            tileEntity.setStackInSlot(15, newStack);
                            ret = true;
                        } else if (InventoryUtil.equalsItem(this.item, stackRight.func_77973_b()) && stackRight.func_77960_j() == this.meta
                            && stackRight.func_190916_E() < Math.min(64, stackRight.func_77976_d())) {
                            stackRight.func_190920_e(stackRight.func_190916_E() + 1);
                            tileEntity.setStackInSlot(15, stackRight);
                            ret = true;
                        } else {
                            // This is reached only when slot 15 is occupied and cannot take the
                            // item, and the helper's result alone decides success.
                            ret = InventoryUtil.addItemStackToInventory(newStack, tileEntity);
                        }
                    }
                    if (ret) {
                        stack.func_190920_e(stack.func_190916_E() - 1);
                        tileEntity.notifyUpdate(true);
                        HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.TAKE);
                        return true;
                    } else {
                        // A failed store ends the scan instead of trying later matching stacks,
                        // because those would pick the same destination.
                        sayLog(world, tileEntity, "mc8x9.crab.command.place.themall");
                        break;
                    }
                }
            }
        } else if (manipulator.canSay(this))
            sayLog(world, tileEntity, "mc8x9.crab.command.take.error");
        return false;
    }
}
