/*
 * Defines a decorative, interactive, tile-entity-backed block whose behaviour is driven by the
 * TileEntityManipulable/TileEntityHakkun stored at its position and by the BlockManipulator
 * registered for that position in ManipulatorsRepository. Only the shell COLOR is kept in block
 * metadata. Face colour, facing and costume are recomputed from the tile entity each time the
 * actual state is built. Redstone, comparator output and explosion resistance are answered from
 * tile-entity data. Player clicks dispatch on the held item, and breaking the block turns the tile
 * entity's state into a named shell item returned to the owner or dropped.
 */
package com.elletra.mc8x9.blocks;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.events.HakkunDestroyedEvent;
import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.gui.GuiCommonProxy;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.items.ItemAsariShell;
import com.elletra.mc8x9.items.ItemHotateShell;
import com.elletra.mc8x9.items.ItemWrittenShell;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.adapters.BlockAdapter;
import com.elletra.mc8x9.manipulators.events.BlockChangedEvent;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.InventoryUtil;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemDye;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.ChunkCache;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.property.ExtendedBlockState;
import net.minecraftforge.common.property.IUnlistedProperty;
import net.minecraftforge.common.property.Properties;
import net.minecraftforge.items.ItemStackHandler;

public class BlockHakkun extends BlockManipulable implements ITileEntityProvider {
    /**
     * Selects the light level in func_149750_m: 15 when true, 1 otherwise; the constructor starts
     * it at false.
     */
    public static final PropertyBool LIGHT = PropertyBool.func_177716_a("light");
    /**
     * Full-width box only 0.6 blocks tall, returned for every state regardless of position.
     */
    public static final AxisAlignedBB BLOCK_AABB = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.6D, 1.0D);

    @SuppressWarnings("deprecation")
    public static final PropertyEnum<EnumDyeColor> COLOR = PropertyEnum.func_177709_a("color", EnumDyeColor.class);
    public static final PropertyEnum<EnumSpecialCostumes> SPECIAL_COSTUME = PropertyEnum.func_177709_a("costume", EnumSpecialCostumes.class);
    public static final PropertyEnum<EnumDyeColor> HAKKUN_COLOR = PropertyEnum.func_177709_a("facecolor", EnumDyeColor.class);
    /**
     * The predicate limits facing to the four horizontal directions, so UP and DOWN are never
     * valid values.
     */
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", facing -> isNotVertical(facing));

    /**
     * Indexed by the shell colour's metadata value (0 to 15) when naming the dropped shell item,
     * so it must keep exactly one entry per dye colour in that order.
     */
    static final TextFormatting[] chatcolors = new TextFormatting[] {
    		TextFormatting.WHITE, TextFormatting.GOLD, TextFormatting.AQUA, TextFormatting.BLUE,
    		TextFormatting.YELLOW, TextFormatting.GREEN, TextFormatting.LIGHT_PURPLE,
    		TextFormatting.DARK_GRAY, TextFormatting.GRAY, TextFormatting.DARK_AQUA,
    		TextFormatting.DARK_PURPLE, TextFormatting.DARK_BLUE,
    		TextFormatting.GOLD, TextFormatting.DARK_GREEN, TextFormatting.DARK_RED, TextFormatting.BLACK};
    
    public BlockHakkun() {
        this("hakkunBlock", Main.creativeTab, MapColor.field_151676_q);
    }

    /**
     * The base state fixes LIGHT and HAS_BLOCK_MANIPULATOR to false; properties not set here keep
     * whatever default the state container picks.
     */
    public BlockHakkun(String type, CreativeTabs tab, MapColor color) {
        super(Material.field_151576_e, color, type);
        func_149647_a(tab);
        func_149711_c(1.5F);
        func_149752_b(5.0F);
        func_149672_a(SoundType.field_185851_d);
        func_149713_g(1);
        IBlockState augmentedBaseState = this.field_176227_L.func_177621_b()
                .func_177226_a(LIGHT, Boolean.valueOf(false))
                .func_177226_a(HAS_BLOCK_MANIPULATOR, false);
        this.func_180632_j(augmentedBaseState);
    }
    
    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return BLOCK_AABB;
    }
    
    
    @Override
    public MapColor func_180659_g(IBlockState state, IBlockAccess blockAccess, BlockPos pos) {
    	EnumDyeColor color = state.func_177229_b(COLOR);
    	return MapColor.func_193558_a(color);
    }
    
    /**
     * Only COLOR is restored from meta; the face colour, facing and costume come from
     * func_176221_a, so they need not survive in metadata.
     */
    @Override
    public IBlockState func_176203_a(int meta) {
        return this.func_176223_P().func_177226_a(COLOR, EnumDyeColor.func_176764_b(meta));
    }
    
    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(COLOR).func_176765_a();
    }
    
    @Override
    public BlockFaceShape func_193383_a(IBlockAccess worldIn, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }
    
    /**
     * Uses an extended state so the animation unlisted property can be carried alongside the six
     * listed properties; func_180661_e returns this same container.
     */
    @Override
    @Nonnull
    public ExtendedBlockState createBlockState() {
    	return new ExtendedBlockState(this, new IProperty[] {
    			COLOR, LIGHT, SPECIAL_COSTUME, HAKKUN_COLOR, FACING, HAS_BLOCK_MANIPULATOR},
    			new IUnlistedProperty[] {Properties.AnimationProperty});
    }
    
    /**
     * Returns nothing because func_180663_b builds and places the shell item itself; a normal drop
     * here would duplicate it.
     */
    @Override
    public List<ItemStack> getDrops(IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
    	return new ArrayList<>();
    }
    
    /**
     * Fills in the tile-entity-driven properties, falling back to ORANGE and NORTH when no
     * TileEntityManipulable is found. Inside a ChunkCache the lookup uses CHECK, so rendering does
     * not cause a tile entity to be created. Only an orange face colour can show the costume
     * chosen for the current day; any other colour is forced to NONE.
     */
    @SuppressWarnings("deprecation")
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
        EnumDyeColor hakkunColor = EnumDyeColor.ORANGE;
        TileEntity tileentity;
        if (worldIn instanceof ChunkCache) {
            tileentity = ((ChunkCache)worldIn).func_190300_a(pos, Chunk.EnumCreateEntityType.CHECK);
        }
        else {
            tileentity = worldIn.func_175625_s(pos);
        }
        EnumFacing facing = EnumFacing.NORTH;
        
        if (tileentity instanceof TileEntityManipulable) {
            TileEntityManipulable te = (TileEntityManipulable)tileentity;
            hakkunColor = te.getHakkunColor();
            facing = te.getFacing();
        }
        // オレンジ以外はデフォルトテクスチャのみ
        EnumSpecialCostumes costume = hakkunColor == EnumDyeColor.ORANGE
        		? HakkunUtil.getTodaysSpecialCostume()
        		: EnumSpecialCostumes.NONE;
        return state.func_177226_a(SPECIAL_COSTUME, costume)
                .func_177226_a(HAKKUN_COLOR, hakkunColor)
                .func_177226_a(FACING, facing);
    }
    
    @Override
    public boolean func_149744_f(IBlockState state) {
        return false;
    }
    
    /**
     * Strong power is reported the same as weak power.
     */
    @Override
    public int func_180656_a(IBlockState blockState, IBlockAccess blockAccess, BlockPos pos, EnumFacing side) {
        return this.func_176211_b(blockState, blockAccess, pos, side);
    }
    
    /**
     * The tile entity stores outputs by the side the signal leaves from, so the queried side is
     * flipped and its index is used. Example: a query with side NORTH reads output index 3, which
     * belongs to SOUTH. With no manipulable tile entity the result is 0.
     */
    public int func_176211_b(IBlockState blockState, IBlockAccess blockAccess, BlockPos pos, EnumFacing side) {
        TileEntity entity = blockAccess.func_175625_s(pos);
        if (entity != null && entity instanceof TileEntityManipulable) {
            TileEntityManipulable entityManipulatable = (TileEntityManipulable)entity;
            return entityManipulatable.getRedstoneOutput(side.func_176734_d().func_176745_a());
        }
        return 0;
    }
    
    /**
     * Connects only on the four horizontal sides; a null side is treated as no connection.
     */
    @Override
    public boolean canConnectRedstone(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        if (side == null) { return false; }
        else if (side == EnumFacing.UP || side == EnumFacing.DOWN) { return false; }
        return true;
    }
    
    /**
     * With no manipulable tile entity, or with power off, the default weak-power check still
     * applies.
     */
    @Override
    public boolean shouldCheckWeakPower(IBlockState blockState, IBlockAccess blockAccess, BlockPos pos, EnumFacing side) {
        // 電源オンの間はVanillaの弱い信号チェックをバイパスする
        TileEntity entity = blockAccess.func_175625_s(pos);
        if (entity != null && entity instanceof TileEntityManipulable) {
            if (((TileEntityManipulable)entity).isPowerOn()) { return false; }
        }
        return true;
    }
    
    public boolean func_149740_M(IBlockState state) {
        return true;
    }
    
    /**
     * Sums each non-empty slot's fill fraction, divides by a fixed 15, scales by 14, floors it,
     * then adds 1 if any slot is non-empty. Example: one slot holding 32 of 64 gives 0.5 / 15 * 14
     * = 0.47, which floors to 0, and adding 1 gives output 1. Fifteen full slots give 1.0 * 14 + 1
     * = 15.
     */
    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        TileEntity tileEntity = world.func_175625_s(pos);
        if (tileEntity != null && tileEntity instanceof TileEntityManipulable) {
            TileEntityManipulable tm = (TileEntityManipulable)tileEntity;
            int i = 0;
            float f = 0.0F;
            ItemStackHandler handler = tm.getItemStackHandlerMain();
            for (int j = 0; j < handler.getSlots(); ++j) {
                ItemStack itemstack = handler.getStackInSlot(j);
                if (!itemstack.func_190926_b()) {
                    f += (float)itemstack.func_190916_E() / (float)Math.min(handler.getSlotLimit(j), itemstack.func_77976_d());
                    ++i;
                }
            }
            f /= 15;
            return MathHelper.func_76141_d(f * 14.0F) + (i > 0 ? 1 : 0);
        }
        return 0;
    }
    
    // セキュアなHAKKUNは爆発に強い
    @Override
    public float getExplosionResistance(World world, BlockPos pos, Entity exploder, Explosion explosion) {
        TileEntity entity = world.func_175625_s(pos);
        if (entity != null && entity instanceof TileEntityManipulable) {
            TileEntityManipulable manipulable = (TileEntityManipulable)entity;
            if (manipulable.isSecure()) { return 2000F; }
        }
        return super.getExplosionResistance(world, pos, exploder, explosion);
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public void func_189540_a(IBlockState state, World worldIn, BlockPos pos, Block blockIn, BlockPos blockPos) {
        // ここでHakkunのRedStone制御を行う。
        TileEntity entity = worldIn.func_175625_s(pos);
        if (entity != null && entity instanceof TileEntityManipulable) {
            TileEntityManipulable manipulable = (TileEntityManipulable)entity;
            manipulable.updateRedStoneLevel(true);
            
            ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
            	HakkunUtil.Direction direction = HakkunUtil.getDirection(pos, manipulator.getFacingRaw(), blockPos);
            	BlockPos lPos = HakkunUtil.getPosByHakkun(blockPos, manipulable.func_174877_v(), manipulable.getFacing());
            	IEvent evt = new BlockChangedEvent(new BlockAdapter(blockIn), AdapterUtil.toBlockPos(lPos), AdapterUtil.toEnumDirection(direction));
            	manipulator.offer(evt);
            });
        }

    }
    
    @SuppressWarnings("deprecation")
    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer playerIn, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        // Returning true on the client and for the off hand consumes the click without acting, so
        // each interaction is handled once, server-side and main hand only.
        if (worldIn.field_72995_K || hand == EnumHand.OFF_HAND) { return true; }
        TileEntity te = worldIn.func_175625_s(pos);
        if (te instanceof TileEntityManipulable) {
            TileEntityManipulable tem = (TileEntityManipulable)te;
            if (tem.canPlayerControl(playerIn)) {
                if (playerIn.func_184586_b(hand) != null
                        && playerIn.func_184586_b(hand).func_77973_b() instanceof ItemAsariShell) {
                    // The asari shell and hotate shell branches differ only in the boolean passed
                    // to rotateBlock; both announce the new facing asynchronously when a
                    // manipulator is registered.
                    this.rotateBlock(worldIn, pos, false);
                    ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
                        Main.postEventAsync(EventFactory.HakkunFacingChangedEvent(manipulator));
                    });
                }
                else if (playerIn.func_184586_b(hand) != null
                        && playerIn.func_184586_b(hand).func_77973_b() instanceof ItemHotateShell) {
                    this.rotateBlock(worldIn, pos, true);
                    ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
                    	Main.postEventAsync(EventFactory.HakkunFacingChangedEvent(manipulator));
                    });
                }
                else if (playerIn.func_184586_b(hand) != null
                        && playerIn.func_184586_b(hand).func_77973_b() instanceof ItemWrittenShell) {
                	// The written shell stack is passed to the manipulator as is; nothing happens
                	// when no manipulator is registered here.
                	ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
                		manipulator.offerWrittenShell(playerIn.func_184586_b(hand));
                	});
                }
                // 染料で甲羅の色を変える
                else if (playerIn.func_184586_b(hand) != null && playerIn.func_184586_b(hand).func_77973_b() instanceof ItemDye) {
                    // Dye item damage runs opposite to EnumDyeColor metadata, hence 15 minus
                    // damage. Example: damage 0 (black dye) maps to meta 15, which is BLACK.
                    EnumDyeColor dyeColor = EnumDyeColor.func_176764_b(15 - playerIn.func_184586_b(hand).func_77960_j());
                    boolean ret = worldIn.func_175656_a(pos, state.func_177226_a(COLOR, dyeColor));
                    ManipulatorsRepository.get(pos).ifPresent(manipulator -> {
                    	String uuid = manipulator.getUniqueId().toString();
                    	HakkunUpdatedEvent.Builder builder = new HakkunUpdatedEvent.Builder(uuid)
                    			.setShellColor(dyeColor.func_176610_l());
                    	Main.postEventAsync(builder.build());
                    });
                    // The return value is the world's block-state update result rather than true,
                    // unlike every other branch.
                    return ret;
                }
                else {
                    // インベントリ(GUIを開く)
                    playerIn.openGui(Main.instance, GuiCommonProxy.GUI_ITEM_INV, worldIn, pos.func_177958_n(),
                            pos.func_177956_o(), pos.func_177952_p());
                }
            }
            else {
                // Players who fail canPlayerControl only get this message; no item branch or GUI
                // runs for them.
                playerIn.func_145747_a(new TextComponentTranslation("js.message.thisissecure", new Object[0]));
            }
        }
        return true;
    }
    
    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }
    
    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
    
    /**
     * Rendered as an animated entity-style block rather than a baked block model.
     */
    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
    	return EnumBlockRenderType.ENTITYBLOCK_ANIMATED;
    }
    
    /**
     * Both tile-entity factory methods create the same TileEntityHakkun, so whichever path the
     * engine calls, the type matches the cast in func_180663_b.
     */
    @Override
    public TileEntity createTileEntity(World worldIn, IBlockState state) {
        return new TileEntityHakkun();
    }
    
    @Override
    public TileEntity func_149915_a(World worldIn, int meta) {
        return new TileEntityHakkun();
    }

    @Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        TileEntity tileentity = worldIn.func_175625_s(pos);
        if (tileentity != null && tileentity instanceof TileEntityHakkun) {
        	TileEntityManipulable tileEntityManipulable = (TileEntityManipulable)tileentity;
            // Breaks flagged isBreakBySystem, and any break on the client, skip inventory drops,
            // events and the shell item, and go straight to the superclass.
            if (!worldIn.field_72995_K && !tileEntityManipulable.isBreakBySystem) {
            	tileEntityManipulable.dropInventoryItems(worldIn, pos);
                // Neighbouring comparators are told to re-read their output now that the inventory
                // has been emptied.
                worldIn.func_175666_e(pos, this);
                // The manipulator is unregistered before events are posted. The destroyed event
                // needs both an id and an owner, while unbinding from the school needs only the
                // id.
                BlockManipulator manipulator = ManipulatorsRepository.remove(pos);
                if(manipulator != null && manipulator.getUniqueId() != null) {
                	if(manipulator.getOwnerId() != null) {
                		Main.postEventAsync(
                			new HakkunDestroyedEvent(manipulator.getUniqueId().toString(), manipulator.getOwnerId().toString()));
                	}
                	Main.instance.getSchool().ifPresent(school -> school.unbindHakkun(manipulator.getUniqueId().toString()));
                }
                TileEntityHakkun entityHakkun = (TileEntityHakkun)tileentity;
                Item item = Item.func_150898_a(this);
                // Uses the metadata from func_180651_a for this state as the item damage.
                ItemStack itemStack = new ItemStack(item, 1, this.func_180651_a(state));
                // A wild tile entity skips the NBT copy, naming and owner return, and drops a
                // plain item.
                if (!entityHakkun.isWildHakkun()) {
                    // HAKKUNの状態をアイテムスタック側のタグに移す
                    NBTTagCompound tagCompound = itemStack.func_77978_p();
                    if (tagCompound == null) {
                        tagCompound = new NBTTagCompound();
                        itemStack.func_77982_d(tagCompound);
                    }
                    // The tile entity's state and the shell colour value are written into the
                    // stack's tag, creating the tag first if the stack has none.
                    entityHakkun.writeToNBTbyShell(tagCompound);
                    EnumDyeColor dyeColor = state.func_177229_b(COLOR);
                    tagCompound.func_74768_a("color", dyeColor.func_176765_a());
                    
                    // 着色名を付ける。
                    itemStack.func_151001_c(chatcolors[dyeColor.func_176765_a()] + "" + TextUtil.translateToLocalFormatted("tile.mc8x9:hakkunblock.shellitem", entityHakkun.getCustomName()));
                    
                    // HAKKUNの持ち主が見つかった場合自動でアイテムを返却する。
                    EntityPlayer player = WorldUtil.findPlayer(worldIn, entityHakkun.getOwnerId());
                    if(player != null) {
                        // A positive return counts as the item having been placed, so the stack is
                        // not also dropped into the world.
                        if(InventoryUtil.addItemStackToInventory(itemStack, 1, player.field_71071_by, -1) > 0){
                            player.func_145747_a(new TextComponentTranslation(
                                    "entity.mc8x9.hakkun.autoback.success",
                                    new Object[] { entityHakkun.getCustomName() }
                                ));
                            // On a successful return, the superclass break runs here and the
                            // method exits early, skipping the world drop below.
                            super.func_180663_b(worldIn, pos, state);
                            return;
                        }
                        else {
                            player.func_145747_a(new TextComponentTranslation(
                                    "entity.mc8x9.hakkun.autoback.faile",
                                    new Object[] { entityHakkun.getCustomName() }
                                ));
                        }
                    }
                }
                // Reached by wild tile entities, by owners not found, and by full owner
                // inventories. The item spawns at the block's corner coordinates.
                InventoryHelper.func_180173_a(worldIn, (double)pos.func_177958_n(), (double)pos.func_177956_o(),
                        (double)pos.func_177952_p(), itemStack);
            }
        }
        super.func_180663_b(worldIn, pos, state);
    }
    
    /**
     * Returns the quantity of light produced by this Block.
     */
    @SuppressWarnings("deprecation")
    @Override
    public int func_149750_m(IBlockState state) {
        // LIGHT true gives full brightness 15; false still gives a faint level of 1 rather than 0.
        return state.func_177229_b(LIGHT).booleanValue() ? 15 : 1;
    }
    
    @Override
    @Nonnull
    public BlockStateContainer func_180661_e() {
        return createBlockState();
    }
    
    /**
     * The serialized names are the values of the costume state property; NONE is the only value
     * used for non-orange face colours.
     */
    public static enum EnumSpecialCostumes implements IStringSerializable {
        NONE("none"), CORIANDER("coriander"), XMAS("xmas");
        
        private final String name;
        
        private EnumSpecialCostumes(String name) {
            this.name = name;
        }
        
        @Override
        public String func_176610_l() {
            return this.name;
        }
    }
    
    /**
     * Predicate behind FACING: true for NORTH, SOUTH, EAST and WEST only.
     */
    private static boolean isNotVertical(EnumFacing facing) {
        return (facing != EnumFacing.DOWN && facing != EnumFacing.UP);
    }

}
