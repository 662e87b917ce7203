/*
 * Static helpers used by the mod's block-manipulating tile entities and its fake player. They
 * convert between facing-relative and world directions and positions, turn strings into numbers,
 * ids, items and blocks, and build display names and chat text. They also simulate item use and
 * block placement, check permissions and search for empty spots. Item use and placement both pick
 * a target with closeUsableBlock, set up a Fake8x9Player with the held stack, compute hit
 * coordinates from a facing, and then call onItemUseFirst followed by the normal item-use call.
 * Placement then applies a BlockOption through setNBT. The only shared mutable state is the static
 * Random used by the area-based findFreeSpace and the public emptyUUID field.
 */
package com.elletra.mc8x9.util;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.blocks.BlockManipulable;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.database.PlayerStorage;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.helpers.BlockOption;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.commands.RollbackCommand;
import com.elletra.mc8x9.messages.RunAnimationMessage;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.utils.Logger;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBeacon;
import net.minecraft.block.BlockBrewingStand;
import net.minecraft.block.BlockCactus;
import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockDispenser;
import net.minecraft.block.BlockEnderChest;
import net.minecraft.block.BlockFurnace;
import net.minecraft.block.BlockHopper;
import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.BlockShulkerBox;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmorStand;
import net.minecraft.item.ItemBanner;
import net.minecraft.item.ItemBed;
import net.minecraft.item.ItemBlockSpecial;
import net.minecraft.item.ItemBoat;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemDoor;
import net.minecraft.item.ItemDye;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemGlassBottle;
import net.minecraft.item.ItemHangingEntity;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemLead;
import net.minecraft.item.ItemLilyPad;
import net.minecraft.item.ItemMinecart;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemRedstone;
import net.minecraft.item.ItemSeedFood;
import net.minecraft.item.ItemSeeds;
import net.minecraft.item.ItemShears;
import net.minecraft.item.ItemSign;
import net.minecraft.item.ItemSpade;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityFlowerPot;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.math.Vec3i;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class HakkunUtil {
	/**
	 * Alias for the horizontal facing property of BlockHorizontal, so callers can read or set a
	 * block's horizontal facing through this class.
	 */
	public static final PropertyDirection FACING = BlockHorizontal.field_185512_D;

	public static UUID emptyUUID = new UUID(0, 0);

	/**
	 * Directions relative to a manipulator's facing; getFacing turns them into world facings, and
	 * the getDirection overloads turn world facings back into them.
	 */
	public enum Direction {
		FRONT, LEFT, RIGHT, BACK, UP, DOWN
	}

	/**
	 * Placement categories for items; getAdhesiveSurface returns only ATTACHE_SIDE, ATTACHE_TOP or
	 * NONE, and closeUsableBlock branches on the result.
	 */
	public enum AttachableSurface {
		ATTACHE_SIDE, ATTACHE_TOP, ATTACHE_SIDETOP, ATTACHE_ALL, REPLACE_SIDE, REPLACE_TOP, REPLACE_SIDETOP,
		REPLACE_ALL, NONE
	}

	/**
	 * A null id is treated the same as emptyUUID, so callers need only one check for "no owner".
	 */
	public static boolean isEmptyUUID(UUID u) {
		return u == null || u.equals(emptyUUID);
	}

	/**
	 * Does nothing unless the tile entity is a TileEntityHakkun; otherwise it broadcasts the
	 * animation with the block's position to every client on the network channel.
	 */
	public static void runAnimation(TileEntity te, TileEntityHakkun.HakkunAnimation animation) {
		if(te instanceof TileEntityHakkun){
			IMessage message = new RunAnimationMessage(te.func_174877_v(), animation);
			Main.runNetworkChannel((t)->{
				t.sendToAll(message);
			});
		}
	}

	/**
	 * Waits on a daemon Timer thread, then hands the animation to the server's task queue so it
	 * runs on the server thread rather than the timer thread. The queue is locked while the task
	 * is added. The timer is cancelled after its one run so its thread ends. The delay is in
	 * milliseconds, as for Timer.schedule.
	 */
	public static void runAnimation(TileEntity te, TileEntityHakkun.HakkunAnimation animation, int delay) {
		MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (server.field_175589_i) {
					server.field_175589_i.add(ListenableFutureTask.create(() -> HakkunUtil.runAnimation(te, animation) , null));
				}
				timer.cancel();
			}
		}, delay);
	}

	public static Vec3d offset(Vec3d vec, EnumFacing facing, double n)
	{
		// Moves vec n units along facing's axis unit vector and returns the same instance when n
		// is zero; for example (1,2,3) with EAST and 2 gives (3,2,3).
		return n == 0.0D ? vec : new Vec3d(vec.field_72450_a + (double)facing.func_82601_c() * n, vec.field_72448_b + (double)facing.func_96559_d() * n, vec.field_72449_c + (double)facing.func_82599_e() * n);
	}

	/**
	 * Rebuilds a local vector in world axes: y goes straight up, z goes along hakkunFac, and x
	 * goes along the facing's right turn (the same turn getFacing uses for RIGHT). The result
	 * stays relative to the origin.
	 */
	public static Vec3d getFacingByHakkun(Vec3d vec, EnumFacing hakkunFac){
		// NORTH->上，EAST->右。hakkunFacingがFrontの方向なので不正な変換だけど、とりあえずこれで回転をかけてみる
		Vec3d lVec = new Vec3d(0.0, 0.0, 0.0);
		// 上向き
		lVec = offset(lVec, EnumFacing.UP, vec.field_72448_b);
		// 前向き
		lVec = offset(lVec, hakkunFac, vec.field_72449_c);
		// 横向き
		lVec = offset(lVec, hakkunFac.func_176746_e(), vec.field_72450_a);
		return lVec;
	}

	/**
	 * Returns pos relative to hakkunPos, rotated in the same way as getFacingByHakkun. For
	 * example, with the hakkun at (10,64,10) facing EAST and pos at (11,65,13), the delta is
	 * (1,1,3). That gives (0,1,0) after the up step, (3,1,0) after moving 3 east, and (3,1,1)
	 * after moving 1 along EAST's right turn, SOUTH.
	 */
	public static BlockPos getPosByHakkun(BlockPos pos, BlockPos hakkunPos, EnumFacing hakkunFac) {
		// NORTH->上，EAST->右。hakkunFacingがFrontの方向なので不正な変換だけど、とりあえずこれで回転をかけてみる
		int x = pos.func_177958_n() - hakkunPos.func_177958_n();
		int y = pos.func_177956_o() - hakkunPos.func_177956_o();
		int z = pos.func_177952_p() - hakkunPos.func_177952_p();
		BlockPos lPos = new BlockPos(0, 0, 0);
		// 上下の処理
		lPos = lPos.func_177967_a(EnumFacing.UP, y);
		// 前後の処理
		lPos = lPos.func_177967_a(hakkunFac, z);
		// 左右の処理
		lPos = lPos.func_177967_a(hakkunFac.func_176746_e(), x);
		return lPos;
	}

	/**
	 * Applies getPosByHakkun to each position and returns a new list in the same order.
	 */
	public static List<BlockPos> getListPosByHakkun(List<BlockPos> pos, BlockPos hakkunPos, EnumFacing hakkunFac) {
		return pos.stream().map(p->{
			return getPosByHakkun(p, hakkunPos, hakkunFac);
		}).collect(Collectors.toList());
	}

	public static String getBlockName(World world, BlockPos pos) {
		final IBlockState iblockstate = world.func_180495_p(pos);
		return getBlockName(world, pos, iblockstate);
	}

	/**
	 * Prefers the item display name for the block together with its metadata. Without an item, an
	 * air-material block reads as "Air" and any other block uses the block's own name. For
	 * manipulable blocks with an online owner, the name is replaced by "<player>'s <manipulator
	 * name>".
	 */
	public static String getBlockName(World world, BlockPos pos, IBlockState iblockstate) {
		final Block block = iblockstate.func_177230_c();
		final Item item = Item.func_150898_a(block);

		String val = null;
		if (item != null) {
			val = item.func_77653_i(new ItemStack(block, 1, block.func_176201_c(iblockstate)));
		} else {
			if (iblockstate.func_185904_a() == Material.field_151579_a) {
				val = "Air";
			} else {
				val = block.func_149732_F();
			}
		}
		// A one-element array lets the lambda below replace the name while the captured variable
		// stays effectively final.
		String[] name = new String[]{val};
		if (block instanceof BlockManipulable)
		{
			ManipulatorsRepository.get(pos).ifPresent(manipulator->{
				EntityPlayer player = WorldUtil.findPlayer(world, manipulator.getOwnerId());
				if (player != null) {
					name[0] = player.func_70005_c_() + "'s " + manipulator.getNameRaw();
				}
			});
		}
		return name[0];
	}

	public static String getItemName(Item item) {
		final ItemStack stack = new ItemStack(item);
		return item.func_77653_i(stack);
	}

	public static String getItemName(Item item, int metadata) {
		final ItemStack stack = new ItemStack(item, 1, metadata);
		return item.func_77653_i(stack);
	}

	public static int getItemId(Item item) {
		// Numeric id from the item registry, as opposed to the string registry name returned by
		// getItemRegName.
		return Item.field_150901_e.func_148757_b(item);
	}

	public static int getBlockId(Block block) {
		return Block.field_149771_c.func_148757_b(block);
	}

	public static String getBlockRegName(Block block) {
		return block.getRegistryName().toString();
	}

	public static String getItemRegName(Item item) {
		return item.getRegistryName().toString();
	}

	/**
	 * Sends the text in gold only when the owner id is set and that player is found in the world.
	 * It returns whether the message was delivered.
	 */
	public static boolean displayOnOwnerChat(World world, TileEntityManipulable tileEntity, String text)
	{
		UUID ownerId = tileEntity.getOwnerId();
		if (ownerId != null)
		{
			EntityPlayer player = WorldUtil.findPlayer(world, ownerId);
			if (player != null) {
				ITextComponent component = new TextComponentString(text);
				component.func_150256_b().func_150238_a(TextFormatting.GOLD);
				player.func_145747_a(component);
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves a relative direction against the tile entity's current facing; BACK, RIGHT and LEFT
	 * use the opposite, right turn and left turn, and DOWN is also the default branch.
	 */
	public static EnumFacing getFacing(Direction direction, TileEntityManipulable tileEntity) {
		EnumFacing facing = tileEntity.getFacing();
		switch (direction) {
		case FRONT:
			return facing;
		case BACK:
			return facing.func_176734_d();
		case RIGHT:
			return facing.func_176746_e();
		case LEFT:
			return facing.func_176735_f();
		case UP:
			return EnumFacing.UP;
		default:
			return EnumFacing.DOWN;
		}
	}

	/**
	 * Finds which neighbour of pos1, seen from facing, pos2 is. The horizontal sides are checked
	 * first, then below and above. A pos2 that is not adjacent falls through to BACK.
	 */
	public static Direction getDirection(BlockPos pos1, EnumFacing facing, BlockPos pos2) {
		if (pos1.func_177972_a(facing).equals(pos2)) {
			return Direction.FRONT;
		}
		if (pos1.func_177972_a(facing.func_176734_d()).equals(pos2)) {
			return Direction.BACK;
		}
		if (pos1.func_177972_a(facing.func_176735_f()).equals(pos2)) {
			return Direction.LEFT;
		}
		if (pos1.func_177972_a(facing.func_176746_e()).equals(pos2)) {
			return Direction.RIGHT;
		}
		if (pos1.func_177977_b().equals(pos2)) {
			return Direction.DOWN;
		}
		if (pos1.func_177984_a().equals(pos2)) {
			return Direction.UP;
		}
		return Direction.BACK;
	}

	/**
	 * Same classification as the position overload, but for two facings; a facing2 that matches
	 * none of the cases yields FRONT.
	 */
	public static Direction getDirection(EnumFacing facing1, EnumFacing facing2) {
		if (facing1 == facing2) {
			return Direction.FRONT;
		}
		if (facing1.func_176734_d() == facing2) {
			return Direction.BACK;
		}
		if (facing1.func_176746_e() == facing2) {
			return Direction.RIGHT;
		}
		if (facing1.func_176735_f() == facing2) {
			return Direction.LEFT;
		}
		if (EnumFacing.DOWN == facing2) {
			return Direction.DOWN;
		}
		if (EnumFacing.UP == facing2) {
			return Direction.UP;
		}
		return Direction.FRONT;
	}

	/**
	 * 整数に変換する。変換できない場合は-1を返す
	 */
	public static int getNumber(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * min～maxの範囲の整数に変換する。変換できない場合はminを返す
	 */
	public static int getInteger(String str, int min, int max) {
		// Parses as a double so decimals are accepted and clamped before truncation. For example,
		// "3.7" with range 0..10 gives 3, "42" gives 10, and "abc" gives min.
		double n;
		try {
			n = Double.parseDouble(str);
			if (n > max)
				return max;
			if (n < min)
				return min;
		} catch (NumberFormatException e) {
			return min;
		}
		return (int) n;
	}

	public static float getFloat(String str) {
		try {
			return Float.parseFloat(str);
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}

	/**
	 * Unlike getInteger, unparsable input returns 0.0f rather than min; parsed values are clamped
	 * to min..max before narrowing to float.
	 */
	public static float getFloat(String str, float min, float max) {
		double n;
		try {
			n = Double.parseDouble(str);
			if (n > max)
				return max;
			if (n < min)
				return min;
		} catch (NumberFormatException e) {
			return 0.0f;
		}
		return (float) n;
	}

	/**
	 * Starts from the entity's position, raised by its eye height for players, and traces the
	 * normalized look vector len blocks through the world's blocks. It returns null when there is
	 * no look vector or nothing is hit.
	 */
	public static RayTraceResult raycast(Entity e, double len) {
		// 視点
		Vec3d vec = e.func_174791_d();
		if (e instanceof EntityPlayer) {
			vec = vec.func_178787_e(new Vec3d(0, e.func_70047_e(), 0));
		}

		// 視線
		final Vec3d look = e.func_70040_Z();
		if (look == null)
			return null;

		// 終点
		final Vec3d end = vec.func_178787_e(look.func_72432_b().func_186678_a(len));

		return e.func_130014_f_().func_72933_a(vec, end);
	}

	/**
	 * Formats text as "<custom name> text", the chat style shared with the two logTextLocalized
	 * overloads.
	 */
	public static String sayText(TileEntityManipulable tileEntity, String text) {
		return String.format("<%s> %s", tileEntity.getCustomName(), text);
	}

	public static String logTextLocalized(TileEntityManipulable tileEntity, String key) {
		String text = TextUtil.translateToLocal(key);
		return String.format("<%s> %s", tileEntity.getCustomName(), text);
	}

	public static String logTextLocalized(TileEntityManipulable tileEntity, String key, Object... format) {
		String text = TextUtil.translateToLocalFormatted(key, format);
		return String.format("<%s> %s", tileEntity.getCustomName(), text);
	}

	public static String sayTextLocalized(String key, Object... format) {
		return TextUtil.translateToLocalFormatted(key, format);
	}

	public static Item getItemByNameOrId(String itemName) {
		// Adds the "minecraft:" namespace only to bare names that have no colon and are not all
		// digits. So "stone" becomes "minecraft:stone", while "123" and "mc8x9:x" pass through
		// unchanged to the lookup by name or numeric id.
		if (!(itemName.startsWith("minecraft:") || itemName.startsWith("mc8x9:")) && itemName.contains(":") == false
				&& itemName.matches("^\\d+$") == false) {
			itemName = "minecraft:" + itemName;
		}
		return Item.func_111206_d(itemName);
	}

	/**
	 * Returns null for any id not in the block registry instead of a default block. An id without
	 * a namespace is resolved under the minecraft namespace by ResourceLocation.
	 */
	public static Block getBlockByNameOrId(String id) {
		ResourceLocation resourcelocation = new ResourceLocation(id);

		if (!Block.field_149771_c.func_148741_d(resourcelocation)) {
			return null;
		} else {
			return Block.field_149771_c.func_82594_a(resourcelocation);
		}
	}

	/**
	 * Fixed mapping of the four horizontal facings to integers; UP and DOWN fall through to the
	 * same value as EAST.
	 */
	public static int getEntityFacing(EnumFacing baseFacing) {
		if (baseFacing == EnumFacing.SOUTH)
			return 2;
		if (baseFacing == EnumFacing.EAST)
			return 1;
		if (baseFacing == EnumFacing.NORTH)
			return 4;
		if (baseFacing == EnumFacing.WEST)
			return 3;
		return 1;
	}

	/**
	 * Case-insensitive word form of getFacing(Direction, ...); any word other than front, back,
	 * right, left, up or down returns null.
	 */
	public static EnumFacing getFacing(EnumFacing enumFacing, String side) {
		String sideLower = side.toLowerCase();
		EnumFacing facing = null;
		if (sideLower.equals("front")) {
			facing = enumFacing;
		} else if (sideLower.equals("back")) {
			facing = enumFacing.func_176734_d();
		} else if (sideLower.equals("right")) {
			facing = enumFacing.func_176746_e();
		} else if (sideLower.equals("left")) {
			facing = enumFacing.func_176735_f();
		} else if (sideLower.equals("up")) {
			facing = EnumFacing.UP;
		} else if (sideLower.equals("down")) {
			facing = EnumFacing.DOWN;
		}
		return facing;
	}

	/**
	 * Linear scan of every item definition for one whose numeric block id and metadata both match
	 * the state; the first match wins, and null is returned if there is none or the state is null.
	 */
	public static RegistryProjections.ItemDefinition findItem(IBlockState state) {
		if (state != null) {
			Block block = state.func_177230_c();
			int id = Block.func_149682_b(block);
			int meta = block.func_176201_c(state);
			return RegistryProjections.itemsWithSubsJsMapName().values().stream().filter(v -> v.getId() == id && v.getMeta() == meta)
					.findFirst().orElse(null);
		}
		return null;
	}

	/**
	 * Same scan keyed by the stack's registry item id and damage value.
	 */
	public static RegistryProjections.ItemDefinition findItem(ItemStack itemStack) {
		if (itemStack != null) {
			int id = Item.field_150901_e.func_148757_b(itemStack.func_77973_b());
			int meta = itemStack.func_77960_j();
			return RegistryProjections.itemsWithSubsJsMapName().values().stream().filter(v -> v.getId() == id && v.getMeta() == meta)
					.findFirst().orElse(null);
		}
		return null;
	}

	/**
	 * Asks Forge whether a fake player standing at the manipulator, facing its way and holding one
	 * of a fixed tool item, could harvest the block at pos. The world must be a WorldServer for
	 * the cast to succeed.
	 */
	public static boolean canHarvestBlock(World world, BlockPos pos, TileEntityManipulable hakkun, EnumFacing f) {
		Block block = world.func_180495_p(pos).func_177230_c();
		ItemStack heldItem = new ItemStack(Items.field_151046_w, 1);

		Fake8x9Player player = new Fake8x9Player((WorldServer) world, hakkun);
		player.setHeldItem(heldItem);
		player.setPositionAndFacing(hakkun.func_174877_v(), hakkun.getFacing());
		return ForgeHooks.canHarvestBlock(block, player, world, pos);
	}

	/**
	 * Items that attach to walls map to ATTACHE_SIDE, and items placed or used on a top face map
	 * to ATTACHE_TOP; anything else is NONE.
	 */
	public static AttachableSurface getAdhesiveSurface(Item item) {
		if (item instanceof ItemSign || item instanceof ItemHangingEntity) {
			return AttachableSurface.ATTACHE_SIDE;
		}

		if (item instanceof ItemRedstone || item instanceof ItemDoor || item instanceof ItemBed
				|| item instanceof ItemSeeds || item instanceof ItemSeedFood || item instanceof ItemBlockSpecial
				|| item instanceof ItemHoe || item instanceof ItemSpade) {
			return AttachableSurface.ATTACHE_TOP;
		}

		return AttachableSurface.NONE;
	}

	/**
	 * Items listed here are used directly in the use direction; use() does not search for a
	 * placement spot for them.
	 */
	public static boolean isCanUseItemForAir(Item item) {
		int itemId = Item.func_150891_b(item);
		if (itemId == 259)
			return true;
		if (item instanceof ItemBucket)
			return true;
		if (item instanceof ItemMinecart)
			return true;
		if (item instanceof ItemMonsterPlacer)
			return true;
		if (item instanceof ItemDye)
			return true;
		if (item instanceof ItemShears)
			return true;
		if (item instanceof ItemLead)
			return true;
		if (item instanceof ItemArmorStand)
			return true;
		return false;
	}

	/**
	 * Result of closeUsableBlock: pos is the block to click on and facing is the clicked face. A
	 * null facing tells use() and place() to keep their default of the opposite of the player's
	 * facing.
	 */
	public static class PlacePosition {
		EnumFacing facing;
		BlockPos pos;
		public PlacePosition(BlockPos pos) {
			this(null, pos);
		}
		public PlacePosition(EnumFacing facing, BlockPos pos) {
			this.facing = facing;
			this.pos = pos;
		}
	}

	/**
	 * Picks where an item would be used from a position facing hakkunFacing toward useFacing, and
	 * returns null when no spot fits.
	 */
	public static PlacePosition closeUsableBlock(World world, Item item, BlockPos pos, EnumFacing hakkunFacing, EnumFacing useFacing) {
		Block block = Block.func_149634_a(item);
		// The item has no block form, so the choice depends on which surface it attaches to,
		// starting from the cell p next to pos.
		if (block.equals(Blocks.field_150350_a)) {
			BlockPos p = pos.func_177972_a(useFacing);

			AttachableSurface type = getAdhesiveSurface(item);
			// Wall items need p to be empty; they are then attached to the face of the next
			// non-empty block beyond p. For up or down use, that block is looked for along
			// hakkunFacing instead.
			if ((type == AttachableSurface.ATTACHE_SIDE || type == AttachableSurface.ATTACHE_SIDETOP)
					&& world.func_175623_d(p)) {
				if (useFacing != EnumFacing.DOWN && useFacing != EnumFacing.UP) {
					BlockPos d = p.func_177972_a(useFacing);
					if (!world.func_175623_d(d)) {
						return new PlacePosition(useFacing.func_176734_d(), d);
					}
				} else {
					BlockPos d = p.func_177972_a(hakkunFacing);
					if (!world.func_175623_d(d)) {
						return new PlacePosition(hakkunFacing.func_176734_d(), d);
					}
				}
			}
			// Top-attaching items go on the upper face of a non-empty block directly under p.
			if (type == AttachableSurface.ATTACHE_TOP) {
				BlockPos d = p.func_177977_b();
				if (!world.func_175623_d(d)) {
					if(type == AttachableSurface.ATTACHE_TOP)
						return new PlacePosition(EnumFacing.UP, d);
					return new PlacePosition(useFacing.func_176734_d(), d);
				}
			}

			return null;
		}
		// Five specific blocks are excluded from placement entirely and fall to the final null.
		if (!block.equals(Blocks.field_150483_bI)
				&& !block.equals(Blocks.field_185777_dd)
				&& !block.equals(Blocks.field_180401_cv)
				&& !block.equals(Blocks.field_150357_h)
				&& !block.equals(Blocks.field_185776_dc))
		{
			// Placement is allowed when pos is empty; otherwise the block in front is consulted,
			// and its material must be replaceable.
			boolean replaceable = world.func_175623_d(pos);
			BlockPos p = pos.func_177972_a(useFacing);
			if (!replaceable) {
				IBlockState state = world.func_180495_p(p);
				IBlockState actualState = state.func_185899_b(world, pos);
				replaceable = actualState != null ? actualState.func_185904_a().func_76222_j() : false;
			}

			// Plantables skip the replaceable check, and cacti skip the placement check at p. When
			// the cell beyond p is empty (a banner needs no empty cell there), UP is chosen as the
			// face. For example, with pos (0,64,0), useFacing NORTH and (0,64,-2) empty, a block
			// item gives PlacePosition(UP, (0,64,-1)).
			if (replaceable || (block instanceof IPlantable)) {
				if (block.func_176196_c(world, p) || (block instanceof BlockCactus)) {
					if (useFacing != EnumFacing.DOWN && useFacing != EnumFacing.UP) {
						BlockPos d = p.func_177972_a(useFacing);
						if (world.func_175623_d(d) || item instanceof ItemBanner) {
							return new PlacePosition(EnumFacing.UP, p);
						}
					} else {
						BlockPos d = p.func_177972_a(hakkunFacing);
						if (world.func_175623_d(d)) {
							return new PlacePosition(EnumFacing.UP, p);
						}
					}
					// The cell beyond p is occupied, so the default face from the caller is kept.
					return new PlacePosition(p);
				}
			}
		}
		return null;
	}

	/**
	 * Container blocks whose GUI would otherwise open on activation.
	 */
	private static boolean isUseGUIChest(Block block) {
		if (block instanceof BlockChest || block instanceof BlockBeacon || block instanceof BlockBrewingStand
				|| block instanceof BlockDispenser || block instanceof BlockEnderChest || block instanceof BlockFurnace
				|| block instanceof BlockHopper || block instanceof BlockShulkerBox) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a fake player owned by the tile entity, standing at it and facing its way. It then
	 * delegates with a callback that ignores stack changes.
	 */
	public static BlockPos use(World world, BlockPos usePos, ItemStack itemStack, TileEntityManipulable tileEntity,
			EnumFacing useFacing) {
		Fake8x9Player player = new Fake8x9Player((WorldServer) world, tileEntity);
		player.setHeldItem(itemStack);
		player.setPositionAndFacing(tileEntity.func_174877_v(), tileEntity.getFacing());
		return use(world, itemStack, player, tileEntity.func_174877_v(), tileEntity.getFacing(), usePos, useFacing, result -> {});
	}

	/**
	 * Called when a right-click-style use returns a different, non-empty stack, so the caller can
	 * replace what it holds.
	 */
	public interface ItemStackChanged{
		void onChanged(ActionResult<ItemStack> result);
	}
	
	/**
	 * Simulates a player using itemStack on usePos. It returns the position actually acted on,
	 * which may be moved by closeUsableBlock, or null when nothing happened.
	 */
	public static BlockPos use(World world, ItemStack itemStack, EntityPlayer player, BlockPos playerPos, EnumFacing playerFacing, BlockPos usePos,
			EnumFacing useFacing, ItemStackChanged changed) {
		IBlockState state = world.func_180495_p(usePos);
		Block block = state.func_177230_c();

		// Containers never open: the stack is moved into the container's actual inventory (up to
		// 64, slot -1) and null is returned whether or not that inventory exists.
		if (isUseGUIChest(block)) {
			TileEntity chest = world.func_175625_s(usePos);
			if(chest != null && chest instanceof IInventory) {
				IInventory inventory = InventoryUtil.getActualInventory((IInventory)chest);
				InventoryUtil.addItemStackToInventory(itemStack, 64, inventory, -1);
			}
			// Disable GUI Chests.
			return null;
		}
		
		// The hit point is placed on the face of the block toward the player. Facing NORTH gives
		// SOUTH, so the hit is (0.5, 0.5, 1.0) and the check below lowers hitY to 0.45. Only
		// vertical faces keep a hitY of 0 or 1.
		EnumFacing targetDir = playerFacing.func_176734_d();
		float hitX = 0.5f + targetDir.func_82601_c() * 0.5f;
		float hitY = 0.5f + targetDir.func_96559_d() * 0.5f;
		float hitZ = 0.5f + targetDir.func_82599_e() * 0.5f;

		if (Math.abs(hitY - 0.5f) < 0.01f) {
			hitY = 0.45f;
		}

		// Air is never activated; for other blocks, a successful activation takes the else branch
		// below and skips item use.
		boolean handled = !block.equals(Blocks.field_150350_a) && block.func_180639_a(world, usePos, state, player, EnumHand.MAIN_HAND, playerFacing, hitX, hitY, hitZ);
		if (!handled) {
			if (!itemStack.func_190926_b()) {
				Item item = itemStack.func_77973_b();
				if (isCanUseItemForAir(item)) {
					targetDir = useFacing;
					// For air-usable items, player must be a Fake8x9Player; it is turned to face
					// the use direction before the item calls.
					if (player != null) {
						((Fake8x9Player) player).setPositionAndFacing(playerPos, targetDir);
					}
				} else {
					PlacePosition placePosition = closeUsableBlock(world, item, playerPos, playerFacing, useFacing);
					if (placePosition == null) {
						// The item has no valid placement spot, so the use is abandoned.
						return null;
					} else {
						usePos = placePosition.pos;
						if (placePosition.facing != null) {
							targetDir = placePosition.facing;
						}
					}
				}

				// Both the pre-use hook and the normal use must not FAIL; PASS counts as success
				// here.
				if (itemStack.onItemUseFirst(player, world, usePos, EnumHand.MAIN_HAND, targetDir, hitX, hitY, hitZ) != EnumActionResult.FAIL) {
					if(itemStack.func_179546_a(player, world, usePos, EnumHand.MAIN_HAND, targetDir, hitX, hitY, hitZ) != EnumActionResult.FAIL){
						// These items also act on a plain right-click. Only a successful,
						// non-empty result that differs from the held stack is reported, and only
						// when a callback was given.
						if (item instanceof ItemBucket || item instanceof ItemBoat || item instanceof ItemLilyPad
								|| item instanceof ItemGlassBottle) {
							ActionResult<ItemStack> remainder = item.func_77659_a(world, player, EnumHand.MAIN_HAND);
							if (remainder.func_188397_a().equals(EnumActionResult.SUCCESS)
									&& !remainder.func_188398_b().func_190926_b()
									&& !ItemStack.func_77989_b(itemStack, remainder.func_188398_b())
									&& changed != null) {
								changed.onChanged(remainder);
							}
						}
						return usePos;
					}
				}
			}

			return null;
		} else {
			TileEntity te = world.func_175625_s(usePos);
			// Flower pots are refreshed to their actual state, with flag 3 (block update plus
			// client sync), so the change shows after activation.
			if (te != null && te instanceof TileEntityFlowerPot) {
				state = block.func_176221_a(state, world, usePos);
				world.func_180501_a(usePos, state, 3);
			}
		}

		return usePos;
	}

	/**
	 * Uses a single item of the given id and metadata with no callback; returns true when the
	 * inner use reports a position.
	 */
	public static boolean use(World world, BlockPos usePos, int itemId, int meta, EnumFacing facing) {
		Item item = Item.func_150899_d(itemId);
		ItemStack itemStack = new ItemStack(item, 1, meta);
		Fake8x9Player player = new Fake8x9Player((WorldServer) world, usePos.func_177984_a(), true);
		player.setHeldItem(itemStack);
		player.setPositionAndFacing(usePos.func_177984_a(), EnumFacing.NORTH);

		// A fake player is used, the player position is the block above usePos, and the facing is
		// fixed to NORTH.
		return use(world, itemStack, player, usePos.func_177984_a(), EnumFacing.NORTH, usePos, facing, null) != null;
	}

	/**
	 * The fake player wraps usePlayer when given, or a plain world player otherwise. It is then
	 * moved above usePos facing useFacing, so the inner call gets that position and horizontal
	 * facing, with DOWN as the use direction.
	 */
	public static boolean use(World world, EntityPlayer usePlayer, BlockPos usePos, ItemStack itemStack, EnumFacing useFacing) {
		BlockPos playerPos = usePos.func_177976_e();
		Fake8x9Player player = usePlayer != null ? new Fake8x9Player(usePlayer, playerPos, true) : new Fake8x9Player((WorldServer) world, playerPos, true);
		player.setHeldItem(itemStack);
		player.setPositionAndFacing(usePos.func_177984_a(), useFacing);
		return use(world, itemStack, player, player.func_180425_c(), player.func_174811_aO(), usePos, EnumFacing.DOWN, null) != null;
	}

	/**
	 * Places one use of itemStack at the spot chosen by closeUsableBlock. It returns null for a
	 * null or empty stack, when there is no spot, or when either use call fails.
	 */
	public static BlockPos place(World world, ItemStack itemStack, TileEntityManipulable tileEntity, EnumFacing placeFacing, BlockOption option) {
		if(itemStack != null && itemStack.func_190916_E() != 0) {
			PlacePosition placePosition = closeUsableBlock(world, itemStack.func_77973_b(), tileEntity.func_174877_v(), tileEntity.getFacing(), placeFacing);
			if (placePosition == null) {
				return null;
			} else {
				BlockPos placePos = placePosition.pos;
				EnumFacing targetDir = tileEntity.getFacing().func_176734_d();
				if (placePosition.facing != null) {
					targetDir = placePosition.facing;
				}

				// The block is resolved before use, so setNBT acts on the block type even though
				// the state it reads is the one present after placement.
				Block block = Block.func_149634_a(itemStack.func_77973_b());

				Fake8x9Player player = new Fake8x9Player((WorldServer) world, tileEntity);
				player.setHeldItem(itemStack);
				player.setPositionAndFacing(tileEntity.func_174877_v(), tileEntity.getFacing());

				float hitX = 0.5f + targetDir.func_82601_c() * 0.5f;
				float hitY = 0.5f + targetDir.func_96559_d() * 0.5f;
				float hitZ = 0.5f + targetDir.func_82599_e() * 0.5f;

				if (Math.abs(hitY - 0.5f) < 0.01f) {
					hitY = 0.45f;
				}

				if (itemStack.onItemUseFirst(player, world, placePos, EnumHand.MAIN_HAND, targetDir, hitX, hitY, hitZ) != EnumActionResult.FAIL) {
					if(itemStack.func_179546_a(player, world, placePos, EnumHand.MAIN_HAND, targetDir, hitX, hitY, hitZ) != EnumActionResult.FAIL){
						// Applies the option to the freshly placed block; its return value does
						// not affect the result.
						setNBT(world, placePos, block, world.func_180495_p(placePos), option);
						return placePos;
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Applies a BlockOption to a placed block and returns false when option or block is null.
	 */
	public static boolean setNBT(World world, BlockPos pos, Block block, IBlockState state, BlockOption option) {
		if (option != null && block != null) {
			if (!block.hasTileEntity(state)) {
				// Without a tile entity, the data tag serves as a property name. A null name
				// matches the first property. The block is reset to the state from func_177231_a
				// for that property. It returns true even when no property matched.
				String propertyName = option.getDataTag();
				if (state != null && !state.func_177227_a().isEmpty()) {
					state.func_177227_a().stream().filter(p -> propertyName == null || p.func_177701_a().equals(propertyName)).findFirst()
					.ifPresent(p->{
						world.func_175656_a(pos, state.func_177231_a(p));
					});
				}
				return true;
			} else {
				TileEntity tileentity = world.func_175625_s(pos);
				// Without a data tag there is nothing to read into the tile entity.
				if (tileentity != null && option.getDataTag() != null) {
					try {
						NBTTagCompound nbttagcompound = JsonToNBT.func_180713_a(option.getDataTag());
						// The tag's own x, y and z are overwritten so the tile entity reads its
						// data at this position, not the one in the JSON.
						nbttagcompound.func_74768_a("x", pos.func_177958_n());
						nbttagcompound.func_74768_a("y", pos.func_177956_o());
						nbttagcompound.func_74768_a("z", pos.func_177952_p());
						tileentity.func_145839_a(nbttagcompound);

						return true;
					} catch (NBTException e) {
						Logger.error("update error of block option", e);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the elevation angle in degrees from pos to target. For example, a target one block
	 * up and one block forward gives asin(0.707), which is 45.
	 */
	public static double getLookPitch(BlockPos pos, BlockPos target)
	{
		BlockPos distance = target.func_177973_b(pos);
		Vec3d vec3d = new Vec3d(distance.func_177958_n(), distance.func_177956_o(), distance.func_177952_p());
		Vec3d dir = vec3d.func_72432_b();
		double pitch = Math.asin(dir.field_72448_b);
		pitch = pitch * 180.0 / Math.PI;
		return pitch;
	}

	/**
	 * Sets the player's previous and current positions and rotation for a placement from the
	 * manipulator. Yaw comes from the manipulator's horizontal angle and pitch is 90. The previous
	 * rotation values are copied from the new ones so no turn is interpolated.
	 */
	public static void positionForPlace(TileEntityManipulable hakkun, EntityPlayer player, EnumFacing facing)
	{
		EnumFacing direction = hakkun.getFacing();

		// old position
		player.field_70169_q = hakkun.func_174877_v().func_177958_n();
		player.field_70167_r = hakkun.func_174877_v().func_177956_o();
		player.field_70166_s = hakkun.func_174877_v().func_177952_p();

		// facing rotate
		BlockPos newPos = hakkun.func_174877_v().func_177972_a(facing);
		if(facing == EnumFacing.UP) {
			newPos.func_177963_a(0.0d, 0.48d, 0.0d);
		}else if(facing == EnumFacing.DOWN) {
			// DOWN uses the manipulator's own position as the base instead of the neighbour below
			// it.
			newPos = hakkun.func_174877_v().func_177963_a(0.0d, -0.48d, 0.0d);
		}else{
			newPos.func_177963_a(0.0d * direction.func_82601_c(), direction.func_96559_d(), 0.0d * direction.func_82599_e());
		}
		player.field_70165_t = newPos.func_177958_n();
		player.field_70163_u = newPos.func_177956_o();
		player.field_70161_v = newPos.func_177952_p();

        // direction
		player.field_70177_z = direction.func_185119_l();
		player.field_70125_A = 90f;
		player.field_70127_C = player.field_70125_A;
		player.field_70126_B = player.field_70177_z;
		player.field_70759_as = player.field_70177_z;
		player.field_70758_at = player.field_70759_as;
	}
	
	/**
	 * Tags the entity with the manipulator's id only if no spawner id is stored yet, so the first
	 * spawner is kept. Animals also get func_146082_f with the owner when the owner is online.
	 */
	public static void registerSpawner(Entity entity, BlockManipulator manipulator) {
		NBTTagCompound nbt = entity.getEntityData();
		if (!nbt.func_74764_b("8x9.spawner.id"))
			nbt.func_74778_a("8x9.spawner.id", manipulator.getUniqueId().toString());
		if(entity instanceof EntityAnimal)
		{
			EntityPlayer player = WorldUtil.findPlayer(entity.func_130014_f_(), manipulator.getOwnerId());
			if (player != null) {
				((EntityAnimal) entity).func_146082_f(player);
			}
		}
	}

	/**
	 * Reads the stored teacher flag; a null world or an unknown player gives false.
	 */
	public static boolean isPlayerOpped(World world, UUID uuid) {
		if (world != null) {
			PlayerStorage storage = PlayerStorage.get(world);
			PlayerStorage.PlayerState state = storage.getState(uuid);
			if (state != null) {
				return state.isTeacher();
			}
		}
		return false;
	}

	/**
	 * Checks the player's command permission at level 2 for "teacher" and writes the result into
	 * PlayerStorage. isPlayerOpped reflects a change only after this has run.
	 */
	public static boolean isRawPlayerOpped(EntityPlayer player) {
		boolean isOP = player.func_70003_b(2, "teacher");
		PlayerStorage storage = PlayerStorage.get(player.func_130014_f_());
		PlayerStorage.PlayerState state = storage.getState(player.func_110124_au());
		state.setTeacher(isOP);
		return isOP;
	}
	
	/**
	 * Any exception from the check is printed and treated as false.
	 */
	public static boolean canUseCommandBlock(EntityPlayer player) {
		boolean canUse = false;
		if (player != null) {
			try {
				canUse = player.func_189808_dh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return canUse;
	}
	
	/**
	 * Only when no script is running, queues a rollback to the manipulator's current snapshot, if
	 * one exists, with no-op result and error handlers.
	 */
	public static void resetBuilding(BlockManipulator blockManipulator)
	{
		if(!blockManipulator.isScriptRunning())
		{
			Main.instance.getWorldManager().getCurrent(blockManipulator).ifPresent(snapshot -> {
				blockManipulator.addCommand(new RollbackCommand(snapshot), (result)->{}, (exception)->{});
			});
		}
	}
	
	public static BlockHakkun.EnumSpecialCostumes getTodaysSpecialCostume() {
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1 to compare against 1-12.
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DATE);
		if (m == 8 && d == 9) {
			return BlockHakkun.EnumSpecialCostumes.CORIANDER;
		} else if (m == 12 && (d >= 22 && d <= 25)) {
			return BlockHakkun.EnumSpecialCostumes.XMAS;
		}
		return BlockHakkun.EnumSpecialCostumes.NONE;
	}
	
	/**
	 * Maps an item, or the block it places, to a dye colour. The first matching group wins, any
	 * other food falls back to ORANGE, and anything else returns null.
	 */
	public static EnumDyeColor getFoodColor(Item item, int meta) {
		Block block = Block.func_149634_a(item);
		if (block.equals(Blocks.field_150451_bX) || item.equals(Items.field_151137_ax) || item.equals(Items.field_151082_bd)) {
			return EnumDyeColor.MAGENTA;
		}
		if (block.equals(Blocks.field_150435_aG)) {
			return EnumDyeColor.GRAY;
		}
		if (block.equals(Blocks.field_150432_aD) || block.equals(Blocks.field_150403_cj)
				|| block.equals(Blocks.field_185778_de)) {
			return EnumDyeColor.CYAN;
		}
		if (block.equals(Blocks.field_150346_d) || block.equals(Blocks.field_150349_c)) {
			return EnumDyeColor.BROWN;
		}
		if (item.equals(Items.field_151045_i) || block.equals(Blocks.field_150484_ah)
				|| block.equals(Blocks.field_150482_ag)) {
			return EnumDyeColor.LIGHT_BLUE;
		}
		if (block.equals(Blocks.field_150368_y) || block.equals(Blocks.field_150369_x)) {
			return EnumDyeColor.BLUE;
		}
		if (item.equals(Items.field_151034_e) || item.equals(Items.field_151153_ao)) {
			return EnumDyeColor.PINK;
		}
		if (item.equals(Items.field_151166_bC) || block.equals(Blocks.field_150475_bE)
				|| block.equals(Blocks.field_150412_bA)) {
			return EnumDyeColor.LIME;
		}
		if (block.equals(Blocks.field_185767_cT) || block.equals(Blocks.field_185768_cU)) {
			return EnumDyeColor.PURPLE;
		}
		if (block.equals(Blocks.field_150433_aE) || item.equals(Items.field_151126_ay) || item.equals(Items.field_151105_aU)) {
			return EnumDyeColor.WHITE;
		}
		if (block.equals(Blocks.field_150354_m) || block.equals(Blocks.field_150322_A)) {
			return EnumDyeColor.YELLOW;
		}
		if (item.equals(Items.field_151078_bh) || block.equals(Blocks.field_180399_cE)
				|| item.equals(Items.field_151123_aH)) {
			return EnumDyeColor.GREEN;
		}
		if (block.equals(Blocks.field_150339_S) || block.equals(Blocks.field_150366_p)
				|| item.equals(Items.field_151042_j)) {
			return EnumDyeColor.SILVER;
		}
		if (block.equals(Blocks.field_150343_Z)) {
			return EnumDyeColor.BLACK;
		}
		if (block.equals(Blocks.field_189877_df)) {
			return EnumDyeColor.RED;
		}
		if (item instanceof ItemFood) {
			return EnumDyeColor.ORANGE;
		}
		return null;
	}
	
	/**
	 * Writes "x,y,z", for example "1,64,-3"; str2Pos reads this format back.
	 */
	public static String pos2Str(Vec3i pos) {
		return pos.func_177958_n() + "," + pos.func_177956_o() + "," + pos.func_177952_p();
	}

	/**
	 * Expects at least three comma-separated integers; missing parts or non-numbers throw, and
	 * extra parts are ignored.
	 */
	public static Vec3i str2Pos(String s) {
		String[] xyz = s.split(",");
		return new Vec3i(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
	}

	/**
	 * Never returns null: a null or unparsable tag gives an empty compound, and parse errors are
	 * logged.
	 */
	public static NBTTagCompound getTagFromJson(String dataTag) {
		if(dataTag != null) {
			try {
				return JsonToNBT.func_180713_a(dataTag);
			} catch (NBTException e) {
				Logger.error("nbt tag parse error with json", e);
			}
		}
		return new NBTTagCompound();
	}
	
	/**
	 * Tries each column in maps at height offset level, in array order, and returns the first
	 * empty cell. After the last column it moves up one level, up to offset 9, so at most ten
	 * layers are searched before null.
	 */
	private static BlockPos findFreeSpace(World world, BlockPos[] maps, int pos, int level)
	{
		BlockPos newPos = maps[pos].func_177982_a(0, level, 0);
		if(world.func_175623_d(newPos))
		{
			return newPos;
		}
		pos++;
		if(pos >= maps.length)
		{
			if(level < 9)
			{
				return findFreeSpace(world, maps, 0, level + 1);
			}
			return null;
		}
		return findFreeSpace(world, maps, pos, level);
	}
	
	/**
	 * Returns center itself when it is empty. Otherwise it scans a square grid around center,
	 * layer by layer upward. An even range is widened by one so center sits in the middle: range 4
	 * becomes 5, d is 2, and 25 columns are tested per layer.
	 */
	public static BlockPos findFreeSpace(World world, BlockPos center, int range)
	{
		if(world.func_175623_d(center))
			return center;
		range = range%2 == 0 ? range + 1 : range;
		int d = (int)Math.floor(range/2);
		BlockPos[] maps = new BlockPos[range*range];
		// The grid starts at the north-west corner and is filled row by row southward, each row
		// running east.
		BlockPos base = center.func_177967_a(EnumFacing.WEST, d).func_177967_a(EnumFacing.NORTH, d);
		for(int i = 0; i < range; i++)
		{
			BlockPos p = base.func_177967_a(EnumFacing.SOUTH, i);
			for(int j = 0; j < range; j++)
			{
				maps[i*range + j] = p.func_177967_a(EnumFacing.EAST, j);
			}
		}
		return findFreeSpace(world, maps, 0, 0);
	}

	static Random _random = new Random();
	/**
	 * For areas larger than 10 cells, ten random columns inside the area are searched layer by
	 * layer. Each step along the facing is between 1 and width-2, or 2 when width is 2 or less,
	 * and the side step follows the same rule with length. Smaller areas return the centre offset
	 * directly, without checking that it is empty.
	 */
	public static BlockPos findFreeSpace(World world, Position origin, int length, int width)
	{
		BlockPos bp = AdapterUtil.fromIBlockPos(origin.getPosition());
		net.minecraft.util.EnumFacing facing = AdapterUtil.fromEnumFacing(com.elletra.mc8x9.helpers.EnumFacing.values()[origin.getFacing()]);
		if(width*length > 10) {
			BlockPos[] maps = new BlockPos[10];
			for(int i = 0; i < 10; i++)
			{
				int x = width > 2 ? _random.nextInt(width - 2) : 1;
				int z = length > 2 ? _random.nextInt(length - 2) : 1;
				BlockPos p = bp.func_177967_a(facing, x + 1).func_177967_a(facing.func_176746_e(), z + 1);
				maps[i] = p;
			}
			return findFreeSpace(world, maps, 0, 0);
		}else {
			int x = width / 2;
			int z = length / 2;
			BlockPos p = bp.func_177967_a(facing, x).func_177967_a(facing.func_176746_e(), z);
			return p;
		}
	}
}
