/*
 * Collects BlockInfo snapshots for every position in a box of world blocks. getBlocksAround and
 * getBlocksAfterMove build the two box corners from a centre position and the range constants.
 * getBlocksExcept then walks the box, reads each state and builds a BlockInfo for it. Each
 * BlockInfo resolves a blockstate location and variant string through the static blockStateMap,
 * and takes a fixed tint from getColorMultiplier. Each BlockStateMap entry says which property
 * replaces the location path, which suffix to append and which properties to drop.
 */
package com.elletra.mc8x9.util;

import com.google.common.collect.Maps;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.server.endpoint.protocol.response.MyBlockPos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCactus;
import net.minecraft.block.BlockColored;
import net.minecraft.block.BlockDispenser;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockDropper;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockFire;
import net.minecraft.block.BlockFlowerPot;
import net.minecraft.block.BlockHopper;
import net.minecraft.block.BlockJukebox;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockNewLeaf;
import net.minecraft.block.BlockNewLog;
import net.minecraft.block.BlockOldLeaf;
import net.minecraft.block.BlockOldLog;
import net.minecraft.block.BlockPlanks;
import net.minecraft.block.BlockPrismarine;
import net.minecraft.block.BlockRedSandstone;
import net.minecraft.block.BlockRedstoneWire;
import net.minecraft.block.BlockReed;
import net.minecraft.block.BlockSand;
import net.minecraft.block.BlockSandStone;
import net.minecraft.block.BlockSapling;
import net.minecraft.block.BlockSilverfish;
import net.minecraft.block.BlockStem;
import net.minecraft.block.BlockStone;
import net.minecraft.block.BlockStoneBrick;
import net.minecraft.block.BlockStoneSlab;
import net.minecraft.block.BlockStoneSlabNew;
import net.minecraft.block.BlockTNT;
import net.minecraft.block.BlockTallGrass;
import net.minecraft.block.BlockTripWire;
import net.minecraft.block.BlockWall;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

/**
 * The unchecked suppression covers the casts to T in removeName and getPropertyName, which convert
 * wildcard-typed property values into the type the property's methods take.
 */
@SuppressWarnings("unchecked")
public class RenderUtil {
    /**
     * Reach in blocks: YPLUS_RANGE and YMINUS_RANGE are the vertical reach applied to the two box
     * corners, and PLANE_RANGE is the reach along the horizontal facings.
     */
    public static final int YPLUS_RANGE = 5;
    public static final int YMINUS_RANGE = 10;
    public static final int PLANE_RANGE = 10;

    /**
     * The largest range scaled by the square root of two, then squared: max(0, 5, 10, 10) = 10, 10
     * * 1.41421... = 14.142..., and squared that is about 200.0, give or take floating-point
     * rounding.
     */
    public static final double MAX_RANGE_SQ;
    static {
        double range = Math.max(0, YPLUS_RANGE);
        range = Math.max(range, YMINUS_RANGE);
        range = Math.max(range, PLANE_RANGE);
        range *= Math.sqrt(2.0d);
        MAX_RANGE_SQ = range * range;
    }

    /**
     * Per-position snapshot whose final fields are all computed once in the constructor; only pos
     * and posIdx have getters in this class.
     */
    public static class BlockInfo {

        /**
         * Returns true for every state, so in getBlocksExcept only the ignore set removes
         * positions.
         */
        static boolean shouldInclude(IBlockState state) {
            return true;
        }

        private final MyBlockPos pos;
        private final String posIdx;
        /**
         * state is actualState.toString(); blockstate and variant come from the BlockStateMap
         * lookup, and variantId joins them as blockstate[variant].
         */
        private final String state;
        private final String blockstate;
        private final String variantId;
        private final String variant;
        private final boolean isOpaqueCube;

        /**
         * These are read from the block and actualState; tintColor is 0 when getColorMultiplier
         * has no fixed tint for the block.
         */
        private final String name;
        private final int meta;
        private final int color;
        private final boolean isFull;
        private final boolean isLiquid;
        private final boolean blocksMovement;
        private final int tintColor;
        private final boolean isAir;

        /**
         * Resolves the state first, then derives every field from that resolved state and the
         * given position.
         */
        public BlockInfo(World worldIn, BlockPos blockPos, IBlockState blockState) {
            Block block = blockState.func_177230_c();
            // Every later field reads actualState, which func_185899_b derives from blockState
            // using the world and position, rather than the raw blockState passed in.
            IBlockState actualState = blockState.func_185899_b(worldIn, blockPos);
            BlockStateMap.LocationVariant locationVariant;
            // A block without an entry gets a default BlockStateMap with no name property, suffix
            // or ignored properties. Its location is then the block's ResourceLocation string, and
            // every property goes into the variant.
            if (blockStateMap.containsKey(block)) {
                // The local variable shadows the static map, and its scope includes its own
                // initializer, so the field must be qualified with RenderUtil here.
                BlockStateMap blockStateMap = RenderUtil.blockStateMap.get(block);
                locationVariant = blockStateMap.getLocation(actualState);
            } else {
                locationVariant = new BlockStateMap().getLocation(actualState);
            }

            int x = blockPos.func_177958_n();
            int y = blockPos.func_177956_o();
            int z = blockPos.func_177952_p();
            pos = new MyBlockPos(blockPos);
            // Plain comma-joined coordinates, e.g. a block at 3, 64, -7 gives "3,64,-7".
            posIdx = x + "," + y + "," + z;
            state = actualState.toString();
            isOpaqueCube = block.func_149662_c(actualState);
            blockstate = locationVariant.location;
            variant = locationVariant.variant;
            // For example, location "minecraft:oak_leaves" and variant "normal" give
            // "minecraft:oak_leaves[normal]".
            variantId = blockstate + "[" + variant + "]";
            name = block.getRegistryName().toString();
            meta = block.func_176201_c(actualState);
            color = actualState.func_185909_g(worldIn, blockPos).field_76291_p;
            isFull = actualState.func_185913_b();
            isLiquid = actualState.func_185904_a().func_76224_d();
            blocksMovement = actualState.func_185904_a().func_76230_c();
            tintColor = getColorMultiplier(block, actualState);
            isAir = block.isAir(actualState, worldIn, blockPos);
        }

        public MyBlockPos getPos() {
            return pos;
        }

        public String getPosIdx() {
            return posIdx;
        }
    }

    /**
     * Builds the box corners from blockPos: one corner uses PLANE_RANGE twice and YPLUS_RANGE, the
     * other PLANE_RANGE twice and YMINUS_RANGE, so the reach above and below differs.
     */
    public static List<BlockInfo> getBlocksAround(World world, BlockPos blockPos) {
        BlockPos fromBlock = blockPos.func_177985_f(PLANE_RANGE).func_177964_d(PLANE_RANGE).func_177981_b(YPLUS_RANGE);
        BlockPos toBlock = blockPos.func_177965_g(PLANE_RANGE).func_177970_e(PLANE_RANGE).func_177979_c(YMINUS_RANGE);
        // An empty ignore set means nothing in the box is skipped.
        return getBlocksExcept(world, fromBlock, toBlock, new HashSet<>());
    }

    /**
     * Same as getBlocksExcept with nothing ignored; the corners are passed through unchanged.
     */
    public static List<BlockInfo> getBlocks(World world, BlockPos fromBlock, BlockPos toBlock) {
        return getBlocksExcept(world, fromBlock, toBlock, new HashSet<>());
    }

    /**
     * Returns one BlockInfo per position in the box, in the box's iteration order, leaving out
     * positions found in ignoringBlocks. An empty list comes back only if every position is
     * ignored.
     */
    public static List<BlockInfo> getBlocksExcept(World world, BlockPos fromBlock, BlockPos toBlock, Set<BlockPos> ignoringBlocks) {
        List<BlockInfo> cuboid = new ArrayList<>();
        // The loop variable is a MutableBlockPos, and each BlockInfo takes its coordinates from it
        // inside the constructor during that iteration.
        for (BlockPos.MutableBlockPos blockPos : BlockPos.func_177975_b(fromBlock, toBlock)) {
            IBlockState blockState = world.func_180495_p(blockPos);
            // The set lookup relies on BlockPos equality by coordinates, so the mutable loop
            // position matches an ordinary BlockPos stored in ignoringBlocks.
            if (BlockInfo.shouldInclude(blockState)
                    && !ignoringBlocks.contains(blockPos)) {
                cuboid.add(new BlockInfo(world, blockPos, blockState));
            }
        }
        return cuboid;
    }

    /**
     * Returns the layer of blocks that comes into reach on the side of movedDirection after the
     * centre moves one step that way, rather than the whole box.
     */
    public static List<BlockInfo> getBlocksAfterMove(World world, BlockPos blockPos, EnumFacing movedDirection) {
        BlockPos fromBlock;
        BlockPos toBlock;
        // A vertical move yields one horizontal layer, because both corners are built from the
        // same shifted centre using only horizontal facings.
        if (movedDirection == EnumFacing.UP || movedDirection == EnumFacing.DOWN) {
            // Moving up reaches YPLUS_RANGE (5) above the centre, and moving down reaches
            // YMINUS_RANGE (10) below it.
            int range = movedDirection == EnumFacing.UP ? YPLUS_RANGE : YMINUS_RANGE;
            BlockPos centerBlock = blockPos.func_177967_a(movedDirection, range);
            // The corners lie PLANE_RANGE east and north, and PLANE_RANGE west and south, of the
            // shifted centre, so the layer spans PLANE_RANGE either way on both horizontal
            // facings.
            fromBlock = centerBlock.func_177967_a(EnumFacing.EAST, PLANE_RANGE).func_177967_a(EnumFacing.NORTH, PLANE_RANGE);
            toBlock = centerBlock.func_177967_a(EnumFacing.WEST, PLANE_RANGE).func_177967_a(EnumFacing.SOUTH, PLANE_RANGE);
        } else {
            // A horizontal move shifts the centre PLANE_RANGE along movedDirection. The corners
            // then spread PLANE_RANGE along the two facings derived from movedDirection,
            // YPLUS_RANGE up on one corner and YMINUS_RANGE down on the other.
            BlockPos centerBlock = blockPos.func_177967_a(movedDirection, PLANE_RANGE);
            fromBlock = centerBlock.func_177967_a(movedDirection.func_176746_e(), PLANE_RANGE).func_177981_b(YPLUS_RANGE);
            toBlock = centerBlock.func_177967_a(movedDirection.func_176735_f(), PLANE_RANGE).func_177979_c(YMINUS_RANGE);
        }

        return getBlocks(world, fromBlock, toBlock);
    }

    // Fixed tint colours for blocks whose textures are normally coloured at render time; 0 means untinted.
    private static int getColorMultiplier(Block block, IBlockState state) {
        // Shared return values for the grass-like and leaf-like branches below; each block test
        // returns on the first match.
        int grassColor = 8174956;
        int foliageColor = 6007623;
        int foliageColorBasic = 4764952;

        if (Blocks.field_150398_cm.equals(block)) {
            // Only the GRASS and FERN plant types are tinted, and every other type of this block
            // returns 0.
            BlockDoublePlant.EnumPlantType type = state.func_177229_b(BlockDoublePlant.field_176493_a);
            if (type == BlockDoublePlant.EnumPlantType.GRASS || type == BlockDoublePlant.EnumPlantType.FERN) {
                return grassColor;
            }
            return 0;
        }

        if (Blocks.field_150349_c.equals(block)) {
            return grassColor;
        }

        if (Blocks.field_150362_t.equals(block)) {
            // The leaf type picks the tint: SPRUCE and BIRCH each have their own value, and any
            // other type falls back to foliageColor.
            BlockPlanks.EnumType type = state.func_177229_b(BlockOldLeaf.field_176239_P);
            if (type == BlockPlanks.EnumType.SPRUCE) {
                return 6396257;
            }
            if (type == BlockPlanks.EnumType.BIRCH) {
                return 8431445;
            }
            return foliageColor;
        }
        if (Blocks.field_150361_u.equals(block)) {
            return foliageColor;
        }

        // Derives a colour from the integer power property (0 to 15). At power 15: f = 1, f1 =
        // 1.0, f2 = 0.2, f3 = -0.1 clamped to 0, giving channels 255, 51, 0.
        if (Blocks.field_150488_af.equals(block)) {
            int power = state.func_177229_b(BlockRedstoneWire.field_176351_O);
            float f = (float) power / 15.0F;
            float f1 = f * 0.6F + 0.4F;
            // Power 0 would give f1 = 0.4, but it is overridden to 0.3, so the first channel
            // becomes (int)(0.3 * 255) = 76.
            if (power == 0) {
                f1 = 0.3F;
            }
            float f2 = f * f * 0.7F - 0.5F;
            float f3 = f * f * 0.6F - 0.7F;
            // At low power f2 and f3 start below zero (-0.5 and -0.7 at power 0), so they are
            // floored to 0 before scaling.
            if (f2 < 0.0F) {
                f2 = 0.0F;
            }
            if (f3 < 0.0F) {
                f3 = 0.0F;
            }
            int i = MathHelper.func_76125_a((int) (f1 * 255.0F), 0, 255);
            int j = MathHelper.func_76125_a((int) (f2 * 255.0F), 0, 255);
            int k = MathHelper.func_76125_a((int) (f3 * 255.0F), 0, 255);
            // Unlike the other branches, this value has the top byte set to 0xFF, which makes the
            // int negative.
            return 0xFF << 24 | (i << 16) | (j << 8) | k;
        }

        if (Blocks.field_150436_aH.equals(block)) {
            return grassColor;
        }

        // Both stem blocks derive the tint from their integer property i. For example, i = 7 gives
        // 224, 199, 28, and i = 0 gives 0, 255, 0.
        if (Blocks.field_150394_bc.equals(block)
                || Blocks.field_150393_bb.equals(block)) {
            int i = state.func_177229_b(BlockStem.field_176484_a);
            int j = i * 32;
            int k = 255 - i * 8;
            int l = i * 4;
            return j << 16 | k << 8 | l;
        }

        if (Blocks.field_150329_H.equals(block)) {
            // One tall-grass type returns a separate fixed value, and the other types use
            // grassColor.
            return state.func_177229_b(BlockTallGrass.field_176497_a) == BlockTallGrass.EnumType.DEAD_BUSH ? 16777215 : grassColor;
        }

        if (Blocks.field_150395_bd.equals(block)) {
            return foliageColor;
        }
        if (Blocks.field_150392_bi.equals(block)) {
            return 2129968;
        }

        // Blocks not matched above are treated as untinted.
        return 0;
    }

    /**
     * Block-to-BlockStateMap entries used by BlockInfo. The map is filled by the static
     * initializer below, and putting the same block twice would replace the earlier entry.
     */
    public static final Map<Block, BlockStateMap> blockStateMap = new LinkedHashMap<>();

    static {
        // Arguments are (name property, suffix, ignored properties...). A lone null as the last
        // argument is taken as a null array, which the constructor turns into an empty list.
        blockStateMap.put(com.elletra.mc8x9.init.Blocks.HAKKUN, new BlockStateMap(null, null, BlockHakkun.LIGHT));
        blockStateMap.put(Blocks.field_150348_b, new BlockStateMap(BlockStone.field_176247_a, null, null));
        blockStateMap.put(Blocks.field_180397_cI, new BlockStateMap(BlockPrismarine.field_176332_a, null, null));

        // Both leaf blocks name their location by the leaf type plus "_leaves" and drop two
        // properties from the variant.
        blockStateMap.put(Blocks.field_150362_t, new BlockStateMap(
                BlockOldLeaf.field_176239_P,
                "_leaves",
                BlockLeaves.field_176236_b, BlockLeaves.field_176237_a)
        );
        blockStateMap.put(Blocks.field_150361_u, new BlockStateMap(
                BlockNewLeaf.field_176240_P,
                "_leaves",
                BlockLeaves.field_176236_b, BlockLeaves.field_176237_a)
        );

        blockStateMap.put(Blocks.field_150434_aF, new BlockStateMap(null, null, BlockCactus.field_176587_a));

        blockStateMap.put(Blocks.field_150436_aH, new BlockStateMap(null, null, BlockReed.field_176355_a));

        blockStateMap.put(Blocks.field_150421_aI, new BlockStateMap(null, null, BlockJukebox.field_176432_a));

        blockStateMap.put(Blocks.field_150463_bK, new BlockStateMap(BlockWall.field_176255_P, "_wall", null));

        blockStateMap.put(Blocks.field_150398_cm, new BlockStateMap(BlockDoublePlant.field_176493_a, null, BlockDoublePlant.field_181084_N));

        blockStateMap.put(Blocks.field_180390_bo, new BlockStateMap(null, null, BlockFenceGate.field_176465_b));
        blockStateMap.put(Blocks.field_180391_bp, new BlockStateMap(null, null, BlockFenceGate.field_176465_b));
        blockStateMap.put(Blocks.field_180392_bq, new BlockStateMap(null, null, BlockFenceGate.field_176465_b));
        blockStateMap.put(Blocks.field_180386_br, new BlockStateMap(null, null, BlockFenceGate.field_176465_b));
        blockStateMap.put(Blocks.field_180385_bs, new BlockStateMap(null, null, BlockFenceGate.field_176465_b));
        blockStateMap.put(Blocks.field_180387_bt, new BlockStateMap(null, null, BlockFenceGate.field_176465_b));

        blockStateMap.put(Blocks.field_150473_bD, new BlockStateMap(null, null, BlockTripWire.field_176295_N, BlockTripWire.field_176293_a));

        // The same name property can serve several blocks, with the suffix telling them apart:
        // "_double_slab" here and "_slab" on the next line.
        blockStateMap.put(Blocks.field_150373_bw, new BlockStateMap(BlockPlanks.field_176383_a, "_double_slab", null));
        blockStateMap.put(Blocks.field_150376_bx, new BlockStateMap(BlockPlanks.field_176383_a, "_slab", null));

        blockStateMap.put(Blocks.field_150335_W, new BlockStateMap(null, null, BlockTNT.field_176246_a));

        blockStateMap.put(Blocks.field_150480_ab, new BlockStateMap(null, null, BlockFire.field_176543_a));

        blockStateMap.put(Blocks.field_150488_af, new BlockStateMap(null, null, BlockRedstoneWire.field_176351_O));

        blockStateMap.put(Blocks.field_180413_ao, new BlockStateMap(null, null, BlockDoor.field_176522_N));
        blockStateMap.put(Blocks.field_180414_ap, new BlockStateMap(null, null, BlockDoor.field_176522_N));
        blockStateMap.put(Blocks.field_180412_aq, new BlockStateMap(null, null, BlockDoor.field_176522_N));
        blockStateMap.put(Blocks.field_180411_ar, new BlockStateMap(null, null, BlockDoor.field_176522_N));
        blockStateMap.put(Blocks.field_180410_as, new BlockStateMap(null, null, BlockDoor.field_176522_N));
        blockStateMap.put(Blocks.field_180409_at, new BlockStateMap(null, null, BlockDoor.field_176522_N));
        blockStateMap.put(Blocks.field_150454_av, new BlockStateMap(null, null, BlockDoor.field_176522_N));

        blockStateMap.put(Blocks.field_150325_L, new BlockStateMap(BlockColored.field_176581_a, "_wool", null));
        blockStateMap.put(Blocks.field_150404_cg, new BlockStateMap(BlockColored.field_176581_a, "_carpet", null));
        blockStateMap.put(Blocks.field_150406_ce, new BlockStateMap(BlockColored.field_176581_a, "_stained_hardened_clay", null));
        blockStateMap.put(Blocks.field_150397_co, new BlockStateMap(BlockColored.field_176581_a, "_stained_glass_pane", null));
        blockStateMap.put(Blocks.field_150399_cn, new BlockStateMap(BlockColored.field_176581_a, "_stained_glass", null));

        blockStateMap.put(Blocks.field_150322_A, new BlockStateMap(BlockSandStone.field_176297_a, null, null));
        blockStateMap.put(Blocks.field_180395_cM, new BlockStateMap(BlockRedSandstone.field_176336_a, null, null));

        blockStateMap.put(Blocks.field_150329_H, new BlockStateMap(BlockTallGrass.field_176497_a, null, null));

        // The name property for these two entries is obtained from the block instance through
        // func_176494_l rather than from a static field.
        blockStateMap.put(Blocks.field_150327_N, new BlockStateMap(Blocks.field_150327_N.func_176494_l(), null, null));
        blockStateMap.put(Blocks.field_150328_O, new BlockStateMap(Blocks.field_150328_O.func_176494_l(), null, null));

        blockStateMap.put(Blocks.field_150333_U, new BlockStateMap(BlockStoneSlab.field_176556_M, "_slab", null));
        blockStateMap.put(Blocks.field_180389_cP, new BlockStateMap(BlockStoneSlabNew.field_176559_M, "_slab", null));

        blockStateMap.put(Blocks.field_150418_aU, new BlockStateMap(BlockSilverfish.field_176378_a, "_monster_egg", null));

        blockStateMap.put(Blocks.field_150417_aV, new BlockStateMap(BlockStoneBrick.field_176249_a, null, null));

        blockStateMap.put(Blocks.field_150367_z, new BlockStateMap(null, null, BlockDispenser.field_176440_b));
        blockStateMap.put(Blocks.field_150409_cd, new BlockStateMap(null, null, BlockDropper.field_176440_b));

        blockStateMap.put(Blocks.field_150364_r, new BlockStateMap(BlockOldLog.field_176301_b, "_log", null));
        blockStateMap.put(Blocks.field_150363_s, new BlockStateMap(BlockNewLog.field_176300_b, "_log", null));

        blockStateMap.put(Blocks.field_150344_f, new BlockStateMap(BlockPlanks.field_176383_a, "_planks", null));

        blockStateMap.put(Blocks.field_150345_g, new BlockStateMap(BlockSapling.field_176480_a, "_sapling", null));

        blockStateMap.put(Blocks.field_150354_m, new BlockStateMap(BlockSand.field_176504_a, null, null));

        blockStateMap.put(Blocks.field_150438_bZ, new BlockStateMap(null, null, BlockHopper.field_176429_b));

        blockStateMap.put(Blocks.field_150457_bL, new BlockStateMap(null, null, BlockFlowerPot.field_176444_a));

        blockStateMap.put(Blocks.field_192443_dR, new BlockStateMap(BlockColored.field_176581_a, "_concrete", null));
        blockStateMap.put(Blocks.field_192444_dS, new BlockStateMap(BlockColored.field_176581_a, "_concrete_powder", null));
    }

    // Builds the blockstate location and variant string of a state: "name" picks the property whose value
    // replaces the registry path, "suffix" is appended to it, and "ignored" properties are left out of the variant.
    private static class BlockStateMap {
        /**
         * name, when set, is removed from the variant and its value string becomes the location
         * path; ignored lists properties dropped from the variant without naming anything.
         */
        private final IProperty<?> name;
        private final String suffix;
        private final List<IProperty<?>> ignored;

        /**
         * The cast makes the null bind to the varargs array itself, so ignored ends up an empty
         * list.
         */
        private BlockStateMap() {
            this(null, null, (IProperty<?>[]) null);
        }

        private BlockStateMap(@Nullable IProperty<?> name, @Nullable String suffix, IProperty<?>... ignored) {
            this.name = name;
            this.suffix = suffix;
            // Arrays.asList gives a fixed-size view of the passed properties; it is only iterated
            // in getLocation.
            this.ignored = ignored == null ? new ArrayList<>() : Arrays.asList(ignored);
        }

        /**
         * Builds the location and variant for one state. For example, name property value "oak"
         * with domain "minecraft" and suffix "_log" gives "minecraft:oak_log", and the remaining
         * properties form the variant.
         */
        public LocationVariant getLocation(IBlockState state) {
            // The state's property map is copied so that the removals below affect only this call.
            Map<IProperty<?>, Comparable<?>> map = Maps.newLinkedHashMap(state.func_177228_b());
            ResourceLocation resourcelocation = Block.field_149771_c.func_177774_c(state.func_177230_c());
            // removeName both returns the name property's value string and removes that property
            // from map, so the value does not also appear in the variant.
            String s = this.name != null ? removeName(this.name, map) : null;
            // Without a name property, the location is the full ResourceLocation string. Otherwise
            // it is the string from func_110624_b of that location, a colon, and the removed
            // property's value.
            s = this.name == null ? resourcelocation.toString() : String.format("%s:%s", resourcelocation.func_110624_b(), s);
            s += this.suffix != null ? this.suffix : "";

            // Ignored properties are removed after the name property, so the variant is built only
            // from what is left.
            for (IProperty iproperty : this.ignored) {
                map.remove(iproperty);
            }

            return new LocationVariant(s, this.getPropertyString(map));
        }

        /**
         * Plain holder whose package-private fields are read directly by the BlockInfo
         * constructor.
         */
        public static class LocationVariant {
            String location;
            String variant;

            LocationVariant(String location, String variant) {
                this.location = location;
                this.variant = variant;
            }
        }

        /**
         * Removes this.name from values and formats the removed value with the property's
         * func_177702_a. The cast to T is needed because the map holds wildcard values.
         */
        private <T extends Comparable<T>> String removeName(IProperty<T> property, Map<IProperty<?>, Comparable<?>> values) {
            return property.func_177702_a((T) values.remove(this.name));
        }

        /**
         * Joins the remaining entries as key=value pairs separated by commas, in the map's order,
         * e.g. "facing=north,open=false".
         */
        private String getPropertyString(Map<IProperty<?>, Comparable<?>> values) {
            StringBuilder stringbuilder = new StringBuilder();

            for (Map.Entry<IProperty<?>, Comparable<?>> entry : values.entrySet()) {
                if (stringbuilder.length() != 0) {
                    stringbuilder.append(",");
                }

                IProperty<?> iproperty = entry.getKey();
                stringbuilder.append(iproperty.func_177701_a());
                stringbuilder.append("=");
                stringbuilder.append(this.getPropertyName(iproperty, entry.getValue()));
            }

            // With every property removed or none present, the variant is "normal" rather than an
            // empty string.
            if (stringbuilder.length() == 0) {
                stringbuilder.append("normal");
            }

            return stringbuilder.toString();
        }

        /**
         * Casts the wildcard value to the property's own type T so that func_177702_a, which takes
         * T, can format it.
         */
        private <T extends Comparable<T>> String getPropertyName(IProperty<T> property, Comparable<?> value) {
            return property.func_177702_a((T) value);
        }
    }
}
