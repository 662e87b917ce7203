/*
 * Runs one "use" action for a manipulator. It picks a facing and the stack to use, passes both to
 * HakkunUtil.use, and on success plays an animation and refreshes the area. Outside creative mode
 * it also posts an inventory update. The constructors fix the hand, the direction and an optional
 * item request, and execute checks these against the tile entity later. The three item
 * constructors set the result to false up front; the hand-only constructor does not.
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
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Activates the block or item placed in the manipulator with an optional target {@link EnumDirection}
 * to use the item on. If direction is not set, it'll default to hakkun facing.
 */
public class UseCommand extends BaseCommand<Boolean> {
  /**
   * Holds the game's hand type. MAIN_HAND maps to slot 0 of the hand handler and anything else
   * maps to slot 1.
   */
  private final EnumHand hand;
  /**
   * When null, the manipulator's own facing is used. Otherwise the direction is taken relative to
   * that facing.
   */
  private final EnumDirection direction;
  /**
   * Null means the item already in the hand slot is used; the other constructors look one up,
   * and a lookup that finds nothing fails the command.
   */
  private Item item;
  /**
   * Used to build the creative stack and to search the inventory. It stays 0 with the hand-only
   * constructor, where it is never read.
   */
  private int meta;
  /**
   * Non-null only for item requests, and it is then printed when the lookup found nothing.
   */
  private String requestedItemName;

  /**
   * Uses whatever is already in the chosen hand slot, because item and requestedItemName stay
   * null.
   */
  public UseCommand(com.elletra.mc8x9.helpers.EnumHand hand, EnumDirection direction) {
    this.hand = AdapterUtil.fromEnumHand(hand);
    this.direction = direction;
  }

  /**
   * A failed lookup is not an error here; execute reports it using itemName.
   */
  public UseCommand(com.elletra.mc8x9.helpers.EnumHand hand, EnumDirection direction, String itemName, int meta) {
    this.hand = AdapterUtil.fromEnumHand(hand);
    this.direction = direction;
    this.item = HakkunUtil.getItemByNameOrId(itemName);
    this.requestedItemName = itemName;
    this.meta = meta;
    setResult(false);
  }

  /**
   * The id is kept as decimal text for the failure message, so 35 becomes "35".
   */
  public UseCommand(com.elletra.mc8x9.helpers.EnumHand hand, EnumDirection direction, int itemId, int meta) {
    this.hand = AdapterUtil.fromEnumHand(hand);
    this.direction = direction;
    this.item = Item.func_150899_d(itemId);
    this.requestedItemName = String.valueOf(itemId);
    this.meta = meta;
    setResult(false);
  }

  /**
   * itemStack must be non-null, because its full name drives both the lookup and the message.
   */
  public UseCommand(com.elletra.mc8x9.helpers.EnumHand hand, EnumDirection direction, IItemStack itemStack) {
    this.hand = AdapterUtil.fromEnumHand(hand);
    this.direction = direction;
    this.item = HakkunUtil.getItemByNameOrId(itemStack.getFullName());
    this.requestedItemName = itemStack.getFullName();
    this.meta = itemStack.getMeta();
    setResult(false);
  }

  @Override
  protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
    EnumFacing hakkunFacing = tileEntity.getFacing();
    // The relative direction is resolved against the manipulator's facing and then converted back
    // by name into the game's facing type.
    EnumFacing placeFacing = direction == null
      ? hakkunFacing
      : EnumFacing.func_176739_a(EnumDirection.getFacing(direction, AdapterUtil.toEnumFacing(hakkunFacing)).getName());
    // HakkunUtil.use acts on this position, not on the manipulator's own pos.
    BlockPos newPos = pos.func_177972_a(placeFacing);
    // MAIN_HAND gives 0 and OFF_HAND gives 1. The same value later picks USE_RIGHT or USE_LEFT.
    int slotCount = hand == EnumHand.MAIN_HAND ? 0 : 1;
    // This is the default stack, and it is replaced below when an item was requested.
    ItemStack heldItem = tileEntity.getItemStackHandlerHand().getStackInSlot(slotCount);

    // The item was requested but the lookup returned null, so the command stops before touching
    // the inventory.
    if (item == null && requestedItemName != null) {
      sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", requestedItemName);
      return false;
    }

    if (item != null) {
      if (tileEntity.isCreativeMode()) {
        // Creative mode builds a fresh one-item stack instead of searching the inventory.
        heldItem = new ItemStack(item, 1, meta);
      } else {
        int slotNo = tileEntity.findItemSlot(item, meta);
        // -1 means the item was not found. This message uses the resolved item name with its meta,
        // not the requested text.
        if (slotNo == -1) {
          sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", HakkunUtil.getItemName(item, meta));
          return false;
        }
        heldItem = tileEntity.getStackInSlot(slotNo);
      }
    }

    BlockPos usedPlace = HakkunUtil.use(world, newPos, heldItem, tileEntity, placeFacing);

    // A null result means nothing was used, and the command returns false without a message.
    if (usedPlace != null) {
      HakkunUtil.runAnimation(tileEntity, slotCount == 0 ? TileEntityHakkun.HakkunAnimation.USE_RIGHT : TileEntityHakkun.HakkunAnimation.USE_LEFT);
      manipulator.updateArea(usedPlace, false);
      // The inventory event is skipped in creative mode because that path never took a stack from
      // the inventory.
      if (!tileEntity.isCreativeMode()) {
        HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(manipulator.getUniqueId().toString())
          .setInventory(new InventoryAdapter(manipulator, null));
        Main.EVENT_BUS.post(builder.build());
      }

      return true;
    }

    return false;
  }
}
