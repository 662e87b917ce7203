/*
 * Puts one item of the requested kind and meta into the block one step away, in a direction
 * relative to the manipulator's facing. The item comes from slot 15 or slot 16, checked in that
 * order, or else from the first inventory slot that holds it. If the neighbouring tile has no
 * inventory or accepts nothing, one item is dropped there as an entity instead. Both outcomes
 * count as success: the put animation plays and an update is sent.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.InventoryUtil;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class PutItemsCommand extends BaseCommand<Boolean> {
    private final EnumDirection direction;
    private final Item item;
    private final int meta;
    private final int toSlot;
    private final int actionTime;

    public PutItemsCommand(EnumDirection direction, int itemId, int meta, int toSlot){
        this.direction = direction;
        this.item = Item.func_150899_d(itemId);
        this.meta = meta;
        this.toSlot = toSlot;
        // The action time scales with the configured speed and is rounded down, so a speed of 20
        // gives 20 × 0.8 = 16 and a speed of 7 gives 5.
        this.actionTime = (int)Math.floor(ModConfig.speed * 0.8);
    }

    public PutItemsCommand(EnumDirection direction, String itemName, int meta, int toSlot){
        this.direction = direction;
        this.item = Item.func_111206_d(itemName);
        this.meta = meta;
        this.toSlot = toSlot;
        this.actionTime = (int)Math.floor(ModConfig.speed * 0.8);
    }

    /**
     * Returns true only when the inventory accepted at least one item. Callers ignore the result,
     * so a drop and an insert look the same to them.
     */
    private boolean putInventoryOrThrow(World world, BlockPos dropPos, ItemStack putItemStack){
        TileEntity tile = world.func_175625_s(dropPos);
        if (tile != null && tile instanceof IInventory) {
            IInventory inventory = InventoryUtil.getActualInventory((IInventory)tile);
            // Asks for exactly one item, aimed at toSlot in the inventory behind the tile.
            int putCount = InventoryUtil.addItemStackToInventory(putItemStack, 1, inventory, this.toSlot);
            if (putCount > 0) {
                return true;
            }
        }

        // Can't put it to Inventory as Tile Entity. Drop item to the ground.
        putItemStack.func_190920_e(putItemStack.func_190916_E() - 1);
        // The source stack has already been reduced by one; a copy set to a count of 1 becomes the
        // dropped item, so exactly one item leaves the manipulator.
        ItemStack drop = putItemStack.func_77946_l();
        drop.func_190920_e(1);
        drop.func_190915_d(5);
        // The entity spawns at the integer corner of dropPos, not at the block's centre.
        EntityItem entityItem = new EntityItem(world, dropPos.func_177958_n(), dropPos.func_177956_o(), dropPos.func_177952_p(), drop);
        world.func_72838_d(entityItem);
        return false;
    }

    @Override
    public int getTime(){
        return this.actionTime;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        EnumFacing facing = AdapterUtil.fromIDirection(direction, tileEntity.getFacing());
        BlockPos dropPos = pos.func_177967_a(facing, 1);
        boolean ret = false;

        // Slots 15 and 16 are checked before the rest of the inventory; slot 15 wins when both
        // hold a match.
        ItemStack stackRight = tileEntity.getStackInSlot(15);
        ItemStack stackLeft = tileEntity.getStackInSlot(16);

        // A null item never matches here, because equals with a null argument is false, so a name
        // that did not resolve falls through to the slot search.
        if(!stackRight.func_190926_b() && stackRight.func_77973_b().equals(this.item) && stackRight.func_77960_j() == this.meta){
            putInventoryOrThrow(world, dropPos, stackRight);
            ret = true;
        }
        else if(!stackLeft.func_190926_b() && stackLeft.func_77973_b().equals(this.item) && stackLeft.func_77960_j() == this.meta){
            putInventoryOrThrow(world, dropPos, stackLeft);
            ret = true;
        }
        else{
            // With no resolved item the search is skipped and the "put error" path is taken.
            int slotNo = this.item != null ? tileEntity.findItemSlot(this.item, this.meta) : -1;
            if(slotNo == -1){
                if(manipulator.canSay(this)){
                    sayLog(world, tileEntity, "mc8x9.crab.command.place.puterror");
                }
                return false;
            }

            ItemStack putItemStack = tileEntity.getStackInSlot(slotNo);
            if(putItemStack != null) {
                putInventoryOrThrow(world, dropPos, putItemStack);
                ret = true;
            }
        }

        if(ret){
            HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.PUT);
            tileEntity.notifyUpdate(true);
            return true;
        }

        return false;
    }
}
