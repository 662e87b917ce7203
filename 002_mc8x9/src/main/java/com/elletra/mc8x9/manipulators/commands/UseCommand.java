/*
 * Makes the manipulator use an item on the block next to it in a given direction. The item is
 * either the one in the selected slot or a requested item looked up by name, id or item stack.
 * execute resolves the target position, chooses the stack and hands it to HakkunUtil.use. On
 * success it plays the use animation, updates the manipulator's area and, outside creative mode,
 * posts an inventory update event.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.adapters.InventoryAdapter;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class UseCommand extends BaseCommand<Boolean> {
    private final EnumDirection direction;
    private Item item;
    private int meta;
    /**
     * Kept for reporting the request when the name or id resolves to no item. It stays null for
     * the direction-only constructor, which uses whatever is held.
     */
    private String requestedItemName;

    public UseCommand(EnumDirection direction) {
        super();

        this.direction = direction;
    }

    public UseCommand(EnumDirection direction, String itemName, int meta) {
        super();

        this.direction = direction;
        item = HakkunUtil.getItemByNameOrId(itemName);
        requestedItemName = itemName;
        this.meta = meta;
        // Item-specific commands start with a false result; the direction-only constructor does
        // not call setResult.
        setResult(false);
    }

    public UseCommand(EnumDirection direction, int itemId, int meta) {
        super();

        this.direction = direction;
        item = Item.func_150899_d(itemId);
        requestedItemName = String.valueOf(itemId);
        this.meta = meta;
        setResult(false);
    }
    
    public UseCommand(EnumDirection direction, IItemStack itemStack) {
        super();

        this.direction = direction;
        item = HakkunUtil.getItemByNameOrId(itemStack.getFullName());
        requestedItemName = itemStack.getFullName();
        this.meta = itemStack.getMeta();
        setResult(false);
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        EnumFacing hakkunFacing = tileEntity.getFacing();
        // A null direction means straight ahead. Otherwise the relative direction is converted to
        // a world facing based on the manipulator's facing, going through the helper facing and
        // back by name.
        EnumFacing placeFacing  = (direction == null) ? hakkunFacing : EnumFacing.func_176739_a(EnumDirection.getFacing(direction, AdapterUtil.toEnumFacing(hakkunFacing)).getName());

        BlockPos newPos = pos.func_177972_a(placeFacing);

        int slotNo = tileEntity.getSelectedSlotNo();
        // The stack in the selected slot is the default, used when no item was requested.
        ItemStack heldItem = tileEntity.getItemStackHandlerMain().getStackInSlot(slotNo);

        // A requested item that could not be resolved ends the command before anything is used.
        if (item == null && requestedItemName != null) {
            sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", requestedItemName);

            return false;
        }

        if (item != null) {
            // In creative mode a fresh one-item stack of the requested item is used, so the
            // inventory is neither searched nor changed. Otherwise the first slot found for the
            // item and metadata supplies the stack.
            if (tileEntity.isCreativeMode()) {
                heldItem = new ItemStack(item, 1, meta);
            } else {
                slotNo = tileEntity.findItemSlot(item, meta);

                if (slotNo == -1) {
                    sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", HakkunUtil.getItemName(item, meta));

                    return false;
                } else {
                    heldItem = tileEntity.getStackInSlot(slotNo);
                }
            }
        }

        // use returns the position that was acted on, or null when nothing happened; only a
        // non-null result counts as success.
        BlockPos usedPlace = HakkunUtil.use(world, newPos, heldItem, tileEntity, placeFacing);

        if (usedPlace != null) {
            HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.USE_RIGHT);
            manipulator.updateArea(usedPlace, false);

            // The inventory event is posted asynchronously only outside creative mode, because
            // only then does a real inventory stack take part.
            if (!tileEntity.isCreativeMode()) {
                HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(manipulator.getUniqueId().toString())
                        .setInventory(new InventoryAdapter(manipulator, null));

                Main.postEventAsync(builder.build());
            }

            return true;
        } else {
            return false;
        }
    }
}
