/*
 * Places an item one block away from the manipulator in a direction given relative to its facing.
 * When that spot can take a placement, the item is placed as a block, taken from the inventory in
 * survival or made fresh in creative mode. Otherwise the item is used on that spot. Survival use
 * posts an inventory update event. Each failure path either logs a localized message and returns
 * false, or returns false silently.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.helpers.BlockOption;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.adapters.InventoryAdapter;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSlab;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class PlaceCommand extends BaseCommand<Boolean> {
    private final EnumDirection direction;
    private final Item item;
    /**
     * The raw name or id as the caller gave it, kept so the "doesn't exist" message can show what
     * was asked for even when item is null.
     */
    private final String requestedId;
    private final int meta;
    /**
     * Not final: execute may fill in a default on the first run, and later runs of the same
     * command then reuse that value.
     */
    private BlockOption option;

    /**
     * The item is resolved from a name or id string, which is also kept as requestedId.
     */
    public PlaceCommand(EnumDirection direction, String itemName, int meta, BlockOption option){
        this.direction = direction;
        this.item = HakkunUtil.getItemByNameOrId(itemName);
        this.meta = meta;
        this.requestedId = itemName;
        this.option = option;
    }

    /**
     * The numeric id is resolved directly, and requestedId stores its decimal text, so id 1 is
     * reported as "1".
     */
    public PlaceCommand(EnumDirection direction, int itemId, int meta, BlockOption option){
        this.direction = direction;
        this.item = Item.func_150899_d(itemId);
        this.meta = meta;
        this.requestedId = String.valueOf(itemId);
        this.option = option;
    }

    /**
     * Name and meta both come from the script-side stack; only its full name is used to resolve
     * the item.
     */
    public PlaceCommand(EnumDirection direction, IItemStack jsItemStack, BlockOption option){
        this.direction = direction;
        this.item = HakkunUtil.getItemByNameOrId(jsItemStack.getFullName());
        this.meta = jsItemStack.getMeta();
        this.requestedId = jsItemStack.getFullName();
        this.option = option;
    }

    @Override
    protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The place animation starts before any check, so it plays even when placement later
        // fails.
        HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.PLACE);
        EnumFacing facing = AdapterUtil.fromIDirection(direction, tileEntity.getFacing());
        // The target is the neighbour of the manipulator's own position, on the absolute side
        // worked out from the relative direction and the current facing.
        BlockPos placePos = pos.func_177972_a(facing);
        IBlockState blockState = world.func_180495_p(pos);

        // The state passed in is read at the manipulator's position, not at placePos; the result
        // chooses between the place branch and the use branch.
        boolean canPlace = BlockManipulator.canPlace(world, placePos, blockState, tileEntity.getFacing());

        if(canPlace){
            Block block = Block.func_149634_a(item);
            // A slab placed downward with no option gets a default BlockOption; this is the only
            // case where the option is filled in for the caller.
            if(block instanceof BlockSlab && option == null && direction == EnumDirection.DOWN){
                option = new BlockOption();
            }

            if(item != null){
                if(!tileEntity.isCreativeMode()){
                    // In survival the item must already be in the inventory with matching meta; -1
                    // means no slot holds it.
                    int slotNo = tileEntity.findItemSlot(item, meta);
                    if(slotNo != -1){
                        ItemStack itemStack = tileEntity.getStackInSlot(slotNo);
                        BlockPos ret = HakkunUtil.place(world, itemStack, tileEntity, facing, option);
                        // A null position means placement failed; the command then returns false
                        // without a message.
                        if(ret != null){
                            manipulator.updateArea(ret, true);
                            tileEntity.notifyUpdate(true);
                            return true;
                        }
                    }
                    else{
                        sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", HakkunUtil.getItemName(item, meta));
                    }
                }
                else{
                    // In creative mode, the five blocks listed here may be placed only if the
                    // owner is online and is an operator.
                    if(block != null
                            && (block.equals(Blocks.field_150483_bI)
                            || block.equals(Blocks.field_185777_dd)
                            || block.equals(Blocks.field_180401_cv)
                            || block.equals(Blocks.field_150357_h)
                            || block.equals(Blocks.field_185776_dc))
                            ){
                        EntityPlayer player = WorldUtil.findPlayer(world, manipulator.getOwnerId());
                        // An owner who is offline counts the same as one who is not opped.
                        if(player == null || !HakkunUtil.isRawPlayerOpped(player)){
                            sayLog(world, tileEntity, "mc8x9.crab.command.place.notInCreativeTab", HakkunUtil.getItemName(item, meta));
                            return false;
                        }
                    }
                    // Creative placement uses a fresh stack of one with the requested meta, so the
                    // inventory is not touched.
                    BlockPos ret = HakkunUtil.place(world, new ItemStack(item, 1, meta), tileEntity, facing, option);
                    if (ret != null) {
                        manipulator.updateArea(ret, true);
                        tileEntity.notifyUpdate(true);
                        return true;
                    }
                }
            }
            else{
                // The spot could take a block, but the name or id did not resolve to an item.
                sayLog(world, tileEntity, "mc8x9.crab.command.place.doesntExist", this.requestedId);
            }
        }
        else if(item != null){
            BlockPos usedPlace = null;
            if(!tileEntity.isCreativeMode()){
                int slotNo = tileEntity.findItemSlot(item, meta);
                if(slotNo != -1){
                    ItemStack itemStack = tileEntity.getStackInSlot(slotNo);
                    usedPlace = HakkunUtil.use(world, placePos, itemStack, tileEntity, facing);
                }
                else{
                    sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", HakkunUtil.getItemName(item, meta));
                    return false;
                }
            }
            else{
                // Creative use also works on a fresh single-item stack rather than on inventory
                // contents.
                usedPlace = HakkunUtil.use(world, placePos, new ItemStack(item, 1, meta), tileEntity, facing);
            }

            if(usedPlace != null){
                HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.USE_RIGHT);
                manipulator.updateArea(usedPlace, true);
                // Only survival use can change the inventory, so only that path posts the update
                // event with an inventory adapter.
                if(!tileEntity.isCreativeMode()){
                    HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(manipulator.getUniqueId().toString())
                            .setInventory(new InventoryAdapter(manipulator, null));
                    Main.EVENT_BUS.post(builder.build());
                }
                return true;
            }
            if(manipulator.canSay(this)){
                sayLog(world, tileEntity, "mc8x9.crab.command.place.cannotPlace");
            }
        }

        // Reached after any failed placement, after a message has been logged, or when the item is
        // null and the spot can't take a block.
        return false;
    }
}
