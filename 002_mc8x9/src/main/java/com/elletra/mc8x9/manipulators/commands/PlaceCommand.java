/*
 * Places the configured item one block away from the crab, in a direction relative to its facing.
 * When BlockManipulator.canPlace rejects the spot, it uses the item on that spot instead. The
 * three constructors differ only in how the item is looked up. In survival mode, execute draws
 * from a matching inventory slot. In creative mode, it builds a one-item stack, and five blocks
 * are kept for opped owners. A successful action refreshes the manipulator's area and syncs the
 * tile entity. A successful survival use also posts an inventory event.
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
	/**
	 * Null when the lookup found nothing; execute then logs "doesntExist" with requestedId instead
	 * of placing.
	 */
	private final Item item;
	private final int meta;
	private final EnumDirection direction;
	/**
	 * Not final because execute fills in a default for downward slabs, and that default stays on
	 * the command for later runs.
	 */
	private BlockOption option;
	/**
	 * The identifier exactly as the caller gave it, kept for the error message because item may be
	 * null.
	 */
	private final String requestedId;

	public PlaceCommand(EnumDirection direction, String item_id, int meta, BlockOption option) {
		this.direction = direction;
		this.item = HakkunUtil.getItemByNameOrId(item_id);
		this.meta = meta;
		this.requestedId = item_id;
		this.option = option;
	}

	@SuppressWarnings("deprecation")
	public PlaceCommand(EnumDirection direction, int item_id, int meta, BlockOption option) {
		this.direction = direction;
		this.item = Item.func_150899_d(item_id);
		this.meta = meta;
		this.requestedId = String.valueOf(item_id);
		this.option = option;
	}

	public PlaceCommand(EnumDirection direction, IItemStack jsItemStack, BlockOption option) {
		this.direction = direction;
		this.item = HakkunUtil.getItemByNameOrId(jsItemStack.getFullName());
		this.meta = jsItemStack.getMeta();
		this.requestedId = jsItemStack.getFullName();
		this.option = option;
	}

	@Override
	protected Boolean execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.PLACE);

		// direction is relative, so it is combined with the tile's facing to get a world side;
		// placePos is the neighbouring block on that side.
		EnumFacing facing = AdapterUtil.fromIDirection(direction, tileEntity.getFacing());
		BlockPos placePos = pos.func_177972_a(facing);

		IBlockState blockState = world.func_180495_p(pos);
		// Chooses between the place branch and the use branch below; it is given the crab's own
		// block state and the tile's facing.
		boolean canPlace = BlockManipulator.canPlace(world, placePos, blockState, tileEntity.getFacing());
		if (canPlace) {
			Block block = Block.func_149634_a(item);

			// 下向きのslabでoption未指定ならデフォルトのoptionを使う
			if ((block instanceof BlockSlab && null == option && direction == EnumDirection.DOWN)) {
				option = new BlockOption();
			}

			if (item != null) {
				if (tileEntity.isCreativeMode() == false) {
					// -1 means no stack matches both item and meta; a matching stack is handed to
					// HakkunUtil.place straight from the crab's inventory.
					int slotNo = tileEntity.findItemSlot(item, meta);
					if (slotNo != -1) {
						ItemStack itemStack = tileEntity.getStackInSlot(slotNo);
						// 置けるか確認
						BlockPos ret = HakkunUtil.place(world, itemStack, tileEntity, facing, option);
						// A null result means nothing was placed; the method then falls through to
						// return false without a log message.
						if (ret != null) {
							manipulator.updateArea(ret, true);
							tileEntity.notifyUpdate(true);
							return true;
						}
					} else {
						sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", HakkunUtil.getItemName(item, meta));
					}
				} else {
					// 下記チェックはplaceだけ
					if (block != null) {
						// In creative mode these five blocks are only placed when the owner is
						// online and is an op; otherwise the command logs and returns false before
						// placing.
						if (block.equals(Blocks.field_150483_bI) || block.equals(Blocks.field_185777_dd) || block.equals(Blocks.field_180401_cv)
								|| block.equals(Blocks.field_150357_h) || block.equals(Blocks.field_185776_dc)) {

							EntityPlayer player = WorldUtil.findPlayer(world, this.manipulator.getOwnerId());
							if (player == null || HakkunUtil.isRawPlayerOpped(player) == false) {
								sayLog(world, tileEntity, "mc8x9.crab.command.place.notInCreativeTab", HakkunUtil.getItemName(item, meta));
								return false;
							}
						}
					}

					// 置けるか確認
					BlockPos ret = HakkunUtil.place(world, new ItemStack(item, 1, meta), tileEntity, facing, option);
					if (ret != null) {
						manipulator.updateArea(ret, true);
						tileEntity.notifyUpdate(true);
						return true;
					}
				}
			} else {
				sayLog(world, tileEntity, "mc8x9.crab.command.place.doesntExist", this.requestedId);
			}
		} else if (item != null) {
			// 置く指定だけど置いてないブロック -> 使う
			BlockPos usedPlace = null;
			if (!tileEntity.isCreativeMode()) {
				int slotNo = tileEntity.findItemSlot(item, meta);
				// placeの場合は見つからなかったらエラーログ出す
				if (slotNo == -1) {
					sayLog(world, tileEntity, "mc8x9.crab.command.place.notInInventory", HakkunUtil.getItemName(item, meta));
					return false;
				}
				ItemStack itemStack = tileEntity.getStackInSlot(slotNo);
				usedPlace = HakkunUtil.use(world, placePos, itemStack, tileEntity, facing);
			} else {
				usedPlace = HakkunUtil.use(world, placePos, new ItemStack(item, 1, meta), tileEntity, facing);
			}

			// A non-null result is the affected position, which is what the area refresh is given.
			if (usedPlace != null) {
				HakkunUtil.runAnimation(tileEntity, TileEntityHakkun.HakkunAnimation.USE_RIGHT);
				manipulator.updateArea(usedPlace, true);
				// Only a survival use draws on the inventory, so only then is a HakkunUpdatedEvent
				// carrying the inventory posted asynchronously.
				if (!tileEntity.isCreativeMode()) {
					HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(manipulator.getUniqueId().toString())
							.setInventory(new InventoryAdapter(manipulator, null));
					Main.postEventAsync(builder.build());
				}
				return true;
			} else {
				// Failure is logged only when the manipulator currently lets this command speak.
				if (manipulator.canSay(this)) {
					sayLog(world, tileEntity, "mc8x9.crab.command.place.cannotPlace");
				}
			}
		}
		return false;
	}
}
