/*
 * Stand-in for Minecraft 1.12.2's Block (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * A kind of block. Its states come from the BlockStateContainer made by func_180661_e() in the constructor. The world
 * calls the hooks below when a block is set, used, broken or its neighbour changes; they do nothing by default.
 */
public class Block {
    /** REGISTRY: every block by name and numeric id; unknown names give air. Mod blocks get ids from 4096 up. */
    public static final ForgeRegistry<Block> field_149771_c = new ForgeRegistry<>(Block::getRegistryName, "minecraft:air", 4096);

    /** FULL_BLOCK_AABB */
    protected static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);

    static {
        // The vanilla blocks register themselves as net.minecraft.init.Blocks is set up.
        Object air = Blocks.field_150350_a;
    }

    /** blockState: every state of this block. */
    protected final BlockStateContainer field_176227_L;
    private final Material material;
    private final MapColor mapColor;
    private IBlockState defaultState;
    private IProperty<?> variant;
    private ResourceLocation registryName;
    private String unlocalizedName;
    private CreativeTabs creativeTab;
    private SoundType soundType = SoundType.field_185851_d;
    private float hardness;
    private float resistance;
    private int lightOpacity;
    private int lightValue;
    private String harvestTool;
    private int harvestLevel = -1;

    public Block(Material material, MapColor mapColor) {
        this.material = material;
        this.mapColor = mapColor;
        this.field_176227_L = func_180661_e();
        func_180632_j(field_176227_L.func_177621_b());
    }

    public Block(Material material) {
        this(material, material.func_151565_r());
    }

    // ---- registry and names ----

    /** getBlockFromItem(item): the block an ItemBlock places, air for any other item. */
    public static Block func_149634_a(Item item) {
        return item instanceof ItemBlock ? ((ItemBlock) item).func_179223_d() : Blocks.field_150350_a;
    }

    /** getIdFromBlock(block) */
    public static int func_149682_b(Block block) {
        return field_149771_c.func_148757_b(block);
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Block setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    public Block setRegistryName(String domain, String path) {
        return setRegistryName(new ResourceLocation(domain, path));
    }

    /** setUnlocalizedName(name) */
    public Block func_149663_c(String name) {
        this.unlocalizedName = name;
        return this;
    }

    /** getUnlocalizedName(): "tile." and the name given to func_149663_c. */
    public String func_149739_a() {
        return "tile." + unlocalizedName;
    }

    /** getLocalizedName(): the translation of func_149739_a() + ".name". */
    public String func_149732_F() {
        return I18n.func_74838_a(func_149739_a() + ".name");
    }

    // ---- set-up ----

    /** setCreativeTab(tab) */
    public Block func_149647_a(CreativeTabs tab) {
        this.creativeTab = tab;
        return this;
    }

    /** setHardness(hardness): how long breaking takes; below zero the block cannot be broken. */
    public Block func_149711_c(float hardness) {
        this.hardness = hardness;
        return this;
    }

    /** setResistance(resistance): resistance to explosions. */
    public Block func_149752_b(float resistance) {
        this.resistance = resistance;
        return this;
    }

    /** setSoundType(sound) */
    public Block func_149672_a(SoundType sound) {
        this.soundType = sound;
        return this;
    }

    /** setLightOpacity(opacity) */
    public Block func_149713_g(int opacity) {
        this.lightOpacity = opacity;
        return this;
    }

    /** setLightLevel(level 0..1): the light the block gives, 15 times the level. */
    public Block func_149715_a(float level) {
        this.lightValue = (int) (15.0F * level);
        return this;
    }

    /** disableStats(): no statistics are kept on the stand-in, so this only returns the block. */
    public Block func_149649_H() {
        return this;
    }

    /**
     * The tool ("pickaxe", "axe", ...) and its level needed to harvest the block. The stand-in has no harvest tools
     * (ForgeHooks lets every block be harvested), so they are only kept.
     */
    public void setHarvestLevel(String toolClass, int level) {
        this.harvestTool = toolClass;
        this.harvestLevel = level;
    }

    /** getBlockHardness(state, world, pos) */
    public float func_176195_g(IBlockState state, World world, BlockPos pos) {
        return hardness;
    }

    public float getExplosionResistance(World world, BlockPos pos, Entity exploder, Explosion explosion) {
        return resistance;
    }

    // ---- states ----

    /** createBlockState(): a block without properties has one state. */
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this);
    }

    /** setDefaultState(state) */
    protected void func_180632_j(IBlockState state) {
        this.defaultState = state;
    }

    /** getDefaultState() */
    public IBlockState func_176223_P() {
        return defaultState;
    }

    /** Names the property whose value index is the block's metadata (vanilla blocks with variants). */
    void variant(IProperty<?> property) {
        this.variant = property;
    }

    /** getStateFromMeta(meta): the default state, or the variant with that index. */
    public IBlockState func_176203_a(int meta) {
        if (variant == null) {
            return func_176223_P();
        }
        List<?> values = new ArrayList<>(variant.func_177700_c());
        return withValue(variant, values.get(meta >= 0 && meta < values.size() ? meta : 0));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private IBlockState withValue(IProperty property, Object value) {
        return func_176223_P().func_177226_a(property, (Comparable) value);
    }

    /** getMetaFromState(state): 0, or the index of the state's variant. */
    public int func_176201_c(IBlockState state) {
        if (variant == null) {
            return 0;
        }
        return new ArrayList<>(variant.func_177700_c()).indexOf(state.func_177229_b(variant));
    }

    /** getActualState(state, world, pos): the state with what the position adds to it. */
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return state;
    }

    /** getMaterial(state) */
    public Material func_149688_o(IBlockState state) {
        return material;
    }

    /** getMapColor(state, world, pos) */
    public MapColor func_180659_g(IBlockState state, IBlockAccess world, BlockPos pos) {
        return mapColor;
    }

    /** getBoundingBox(state, world, pos) */
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return field_185505_j;
    }

    /** isOpaqueCube(state) */
    public boolean func_149662_c(IBlockState state) {
        return material.func_76218_k();
    }

    /** isFullCube(state) */
    public boolean func_149686_d(IBlockState state) {
        return material.func_76230_c();
    }

    public boolean isNormalCube(IBlockState state, IBlockAccess world, BlockPos pos) {
        return func_149662_c(state) && func_149686_d(state) && !func_149744_f(state);
    }

    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) {
        return func_149688_o(state) == Material.field_151579_a;
    }

    /** isPassable(world, pos): entities can move through it. */
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return !material.func_76230_c();
    }

    /** isReplaceable(world, pos): the block there can be built over. */
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return world.func_180495_p(pos).func_185904_a().func_76222_j();
    }

    /** canPlaceBlockAt(world, pos): the block there can be built over. */
    public boolean func_176196_c(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
    }

    /** getBlockFaceShape(world, state, pos, face) */
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return func_149686_d(state) ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    /** getLightValue(state) */
    public int func_149750_m(IBlockState state) {
        return lightValue;
    }

    /** getRenderType(state) */
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    // ---- redstone ----

    /** canProvidePower(state) */
    public boolean func_149744_f(IBlockState state) {
        return false;
    }

    /** getWeakPower(state, world, pos, side) */
    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    /** getStrongPower(state, world, pos, side) */
    public int func_176211_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return 0;
    }

    public boolean canConnectRedstone(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return func_149744_f(state) && side != null;
    }

    public boolean shouldCheckWeakPower(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return isNormalCube(state, world, pos);
    }

    /** hasComparatorInputOverride(state) */
    public boolean func_149740_M(IBlockState state) {
        return false;
    }

    /** getComparatorInputOverride(state, world, pos) */
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return 0;
    }

    // ---- tile entities ----

    public boolean hasTileEntity(IBlockState state) {
        return this instanceof ITileEntityProvider;
    }

    public TileEntity createTileEntity(World world, IBlockState state) {
        return this instanceof ITileEntityProvider ? ((ITileEntityProvider) this).func_149915_a(world, func_176201_c(state)) : null;
    }

    // ---- world hooks ----

    /** onBlockActivated(...): a player used the block; true when that was handled. */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        return false;
    }

    /** onBlockPlacedBy(world, pos, state, placer, stack) */
    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
    }

    /** breakBlock(world, pos, state): the block is being replaced; its tile entity is still there. */
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
    }

    /** onBlockDestroyedByPlayer(world, pos, state) */
    public void func_176206_d(World world, BlockPos pos, IBlockState state) {
    }

    /** neighborChanged(state, world, pos, neighbourBlock, neighbourPos) */
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block neighbourBlock, BlockPos neighbourPos) {
    }

    // ---- drops ----

    /** getItemDropped(state, rand, fortune): the block's own item. */
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(this);
    }

    /** quantityDropped(rand) */
    public int func_149745_a(Random rand) {
        return 1;
    }

    /** damageDropped(state): the metadata of the dropped item, the variant's index for blocks with variants. */
    public int func_180651_a(IBlockState state) {
        return variant == null ? 0 : func_176201_c(state);
    }

    /** What breaking the block drops: func_149745_a stacks of one func_180660_a item each. */
    public List<ItemStack> getDrops(IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
        List<ItemStack> drops = new ArrayList<>();
        Random rand = new Random();
        int count = func_149745_a(rand);
        for (int i = 0; i < count; i++) {
            Item item = func_180660_a(state, rand, fortune);
            if (item != null && item != Items.field_190931_a) {
                drops.add(new ItemStack(item, 1, func_180651_a(state)));
            }
        }
        return drops;
    }

    @Override
    public String toString() {
        return "Block{" + registryName + "}";
    }
}
