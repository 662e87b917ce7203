/*
 * Reads the contents of the inventory a BlockManipulator is attached to. The constructor resolves
 * an inventory through InventoryUtil.getActualInventory; when that yields null, every method falls
 * back to the manipulator's TileEntityManipulable slots. Each read runs inside
 * Threading.ensureServerThread, and the orElse values (false, -1, or an air stack of count 0) are
 * what callers get when that call produces nothing or no source exists.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.InventoryUtil;
import com.elletra.mc8x9.util.Threading;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class InventoryAdapter implements IInventory {
    private final BlockManipulator manipulator;

    private final net.minecraft.inventory.IInventory inventory;


    public InventoryAdapter(BlockManipulator manipulator, net.minecraft.inventory.IInventory tileEntity) {
        this.manipulator = manipulator;
        this.inventory = InventoryUtil.getActualInventory(tileEntity);
    }

    @Override
    public boolean isEmpty() {
        return Threading.ensureServerThread(() -> {
            if (inventory != null) {
                return inventory.func_191420_l();
            }

            // With neither inventory nor tile entity this reports false, not true.
            return this.manipulator.getTileEntity().map(tileEntity -> {
                int size = tileEntity.getSlots();

                for (int i = 0; i < size; i++) {
                    ItemStack itemStack = tileEntity.getStackInSlot(i);
                    if (!itemStack.func_190926_b()) {
                        return false;
                    }
                }
                return true;
            }).orElse(false);
        }).orElse(false);
    }

    @Override
    public int getSize() {
        return Threading.ensureServerThread(() -> {
            if (inventory != null) {
                return inventory.func_70302_i_();
            }

            // -1 here means no source was found.
            return this.manipulator.getTileEntity().map(TileEntityManipulable::getSlots).orElse(-1);
        }).orElse(-1);
    }

    @Override
    public IItemStack getStackInSlot(int index) {
        ItemStack itemStack = Threading.ensureServerThread(() -> {
            if (inventory != null) {
                return inventory.func_70301_a(index);
            }

            // The slot-count filter keeps an index past the tile entity's last slot from reaching
            // getStackInSlot.
            return this.manipulator.getTileEntity()
                    .filter(tileEntity -> index < tileEntity.getSlots())
                    .map(tileEntity -> tileEntity.getStackInSlot(index))
                    .orElse(null);
        }).orElse(new ItemStack(Items.field_190931_a, 0));

        return new ItemStackAdapter(itemStack);
    }

    @Override
    public int getFirstAvailableSlot(int itemId, int meta) {
        return Threading.ensureServerThread(() -> {
            if (inventory != null) {
                // Scans from slot 0 and returns the first slot isSlotAvailable accepts, or -1.
                // Example: itemId 5, meta 0; slot 0 holds a stack of item 5 whose count has
                // reached its func_77976_d limit, slot 1 is empty, so the result is 1.
                for (int i = 0; i < inventory.func_70302_i_(); i++) {
                    ItemStack itemStack = inventory.func_70301_a(i);
                    if (isSlotAvailable(itemStack, itemId, meta)) {
                        return i;
                    }
                }
                return -1;
            }

            return this.manipulator.getTileEntity().map(tileEntity -> {
                        int size = tileEntity.getSlots();
                        for (int i = 0; i < size; i++) {
                            ItemStack itemStack = tileEntity.getStackInSlot(i);
                            if (isSlotAvailable(itemStack, itemId, meta)) {
                                return i;
                            }
                        }
                        return -1;
                    }
            ).orElse(-1);
        }).orElse(-1);
    }

    @Override
    public int getFirstAvailableSlot(String itemName, int meta) {
        return Threading.ensureServerThread(() -> {
            // An unknown name yields -1; otherwise the Item's registry number goes to the int
            // overload, whose own ensureServerThread call runs nested inside this one.
            Item item = Item.func_111206_d(itemName);
            if (item != null) {
                return getFirstAvailableSlot(Item.field_150901_e.func_148757_b(item), meta);
            }
            return -1;
        }).orElse(-1);
    }

    @Override
    public List<IItemStack> getStackList() {
        // Calls getSize once and then getStackInSlot for each index, so a size of -1 gives an
        // empty list because IntStream.range(0, -1) is empty.
        return IntStream.range(0, getSize())
                .mapToObj(this::getStackInSlot)
                .collect(Collectors.toList());
    }

    /**
     * A stack for which func_190926_b is true always qualifies. Otherwise itemId -1 rejects the
     * slot, and any other id qualifies only with an equal id and meta, func_77985_e true, and a
     * count below func_77976_d.
     */
    private static boolean isSlotAvailable(ItemStack itemStack, int itemId, int meta) {
        if (itemStack.func_190926_b()) {
            return true;
        }
        if (itemId != -1) {
            int id = Item.field_150901_e.func_148757_b(itemStack.func_77973_b());
            if (id == itemId) {
                if (meta == itemStack.func_77960_j()
                        && itemStack.func_77985_e()
                        && itemStack.func_190916_E() < itemStack.func_77976_d()
                ) {
                    return true;
                }
            }
        }
        return false;
    }
}
