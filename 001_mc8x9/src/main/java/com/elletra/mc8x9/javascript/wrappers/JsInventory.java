/*
 * Script "Inventory" object over one of two backends: an IInventory, reduced through
 * InventoryUtil.getActualInventory, or the slots of a TileEntityManipulable. Each public function
 * wraps an Impl method in a BlockManipulator.Command passed to runCommand. The Impl stores its
 * value with setResult, and the caller substitutes a default when runCommand gives null. Every
 * Impl checks inventory first and otherwise uses tileHakkun, so one of the two must be set. The
 * script constructor sets neither.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.InventoryUtil;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsInventory extends JavaScriptableObject {
    /**
     * Set by the IInventory constructor. When it is non-null it takes priority over tileHakkun.
     */
    private IInventory inventory;
    /**
     * Used only when inventory is null.
     */
    private TileEntityManipulable tileHakkun;

    @Override
    public String getClassName() {
        return "Inventory";
    }

    @JSConstructor
    public JsInventory() {

    }

    public JsInventory(IInventory inventory) {
        this.inventory = InventoryUtil.getActualInventory(inventory);
    }

    public JsInventory(TileEntityManipulable tileHakkun) {
        this.tileHakkun = tileHakkun;
    }

    /**
     * Gives false when the command produces no result.
     */
    @Override
    @JSFunction
    public boolean isEmpty() {
        Boolean ret = (Boolean) runCommand(new BlockManipulator.Command<Boolean>() {
            @Override
            protected BlockPos execute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                setResult(isEmptyImpl());
                return pos;
            }
        });
        return ret != null ? ret.booleanValue() : false;
    }

    /**
     * Gives 0 when the command produces no result.
     */
    @JSFunction
    public int getSizeInventory() {
        Integer ret = (Integer) runCommand(new BlockManipulator.Command<Integer>() {
            @Override
            protected BlockPos execute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                setResult(getSizeInventoryImpl());
                return pos;
            }
        });
        return ret != null ? ret.intValue() : 0;
    }

    @JSFunction
    public JsItemStack getStackInSlot(final int index) {

        return (JsItemStack) ScriptUtils.javaToJS(runCommand(new BlockManipulator.Command<JsItemStack>() {
            @Override
            protected BlockPos execute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                setResult(getStackInSlotImpl(index));
                return pos;
            }
        }), this);
    }

    /**
     * Script entry point passed to dispatch. The overloads accept a JsItem, a JsItemStack, an item
     * name with or without meta, or a numeric id with or without meta.
     */
    @JSFunction
    public static Object getAvailableFirstSlot(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return dispatch("getAvailableFirstSlot", thisObj, args, funObj);
    }
    
    /**
     * A JsItem carries no meta here, so 0 is used.
     */
    private int getAvailableFirstSlot(JsItem item) {
        return getAvailableFirstSlot(item.getId(), 0);
    }
    
    private int getAvailableFirstSlot(JsItemStack item) {
        return getAvailableFirstSlot(item.getId(), item.getMeta());
    }

    private int getAvailableFirstSlot(String itemName) {
        return getAvailableFirstSlot(itemName,0);
    }

    /**
     * Returns -1 when func_111206_d finds no item for the name. Otherwise the item's numeric
     * registry id is searched with the given meta.
     */
    private int getAvailableFirstSlot(String itemName,final int meta) {
        Item item = Item.func_111206_d(itemName);
        if (item != null) {
            return getAvailableFirstSlot(Item.field_150901_e.func_148757_b(item), meta);
        }
        return -1;
    }

    private int getAvailableFirstSlot(int itemId) {
        return getAvailableFirstSlot(itemId,0);
    }

    /**
     * Scans slots from 0 upward and returns the first one checkAvailableSlot accepts, or -1 if
     * none does. Empty slots count, so with slot 0 empty and slot 1 holding part of a matching
     * stack, the answer is 0.
     */
    private int getAvailableFirstSlot(final int itemId,final int meta) {
        Integer ret = runCommand(new BlockManipulator.Command<Integer>() {
            @Override
            protected BlockPos execute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                int slotIndex = -1;
                int size = JsInventory.this.getSizeInventoryImpl();
                for (int i = 0 ; i < size ; i++) {
                    ItemStack itemStack = null;
                    if(inventory != null) {
                        itemStack = inventory.func_70301_a(i);
                    }else {
                        itemStack = tileHakkun.getStackInSlot(i);
                    }
                    if(checkAvailableSlot(itemStack, itemId,meta)) {
                        slotIndex = i;
                        break;
                    }
                }
                setResult(slotIndex);
                return pos;
            }
        });
        return ret != null ? ret.intValue() : -1;
    }

    /**
     * An empty stack always qualifies. Otherwise the stack qualifies only when itemId is not -1,
     * the id and meta both match, func_77985_e is true, and the func_190916_E count is below
     * func_77976_d. An itemId of -1 therefore matches only empty slots.
     */
    private static boolean checkAvailableSlot(ItemStack itemStack, int itemId , int meta) {
        if (itemStack.func_190926_b())
            return true;
        if (itemId != -1) {
            int id = Item.field_150901_e.func_148757_b(itemStack.func_77973_b());
            if (id == itemId && meta == itemStack.func_77960_j() && itemStack.func_77985_e() && itemStack.func_190916_E() < itemStack.func_77976_d())
                return true;
        }
        return false;
    }

    private int getSizeInventoryImpl() {
        if(inventory != null) {
            return inventory.func_70302_i_();
        }else {
            return tileHakkun.getSlots();
        }
    }
    
    /**
     * The tile backend returns false at the first non-empty slot, and true when every slot is
     * empty or there are no slots.
     */
    private boolean isEmptyImpl() {
        if(inventory != null) {
            return inventory.func_191420_l();
        }else {
            int size = tileHakkun.getSlots();
            for(int i=0;i<size;i++) {
                ItemStack itemStack = tileHakkun.getStackInSlot(i);
                if(!itemStack.func_190926_b()) {
                    return false;
                }
            }
            return true;
        }
    }
    
    /**
     * Only the tile backend checks the index, and only against the upper bound. An index at or
     * past its size produces a placeholder stack of Items.field_190931_a with count 0, so the
     * result is never a null wrapper.
     */
    private JsItemStack getStackInSlotImpl(final int index) {
        ItemStack itemStack = null;
        if(inventory != null) {
            itemStack = inventory.func_70301_a(index);
        }else {
            int size = tileHakkun.getSlots();
            if(index < size) {
               itemStack = tileHakkun.getStackInSlot(index);
            }
        }
        if(itemStack == null) {
            itemStack = new ItemStack(Items.field_190931_a, 0);
        }
        return new JsItemStack(itemStack);
    }
}
