/*
 * Gathers the blocks in a box around a position and turns each one into a BlockInfo that holds its
 * coordinates and a shared BlockStateInfo describing its block state. getBlocksAround scans the
 * whole view box. getBlocksAfterMove scans only the one-block-thick slab that comes into view
 * after a one-block step, and movedDirection works out that step from two consecutive positions.
 * Both scans go through getBlocksExcept and createBlockInfo, which cache one BlockStateInfo per
 * resolved state in a static map that is only ever added to. Model location and variant strings
 * come from per-block BlockStateMap rules set up once in the static initializer, and tint colors
 * come from getColorMultiplier.
 */
package com.elletra.mc8x9.util;

import com.google.common.collect.Maps;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.BlockStateInfo;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.profiling.Profiler;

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
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Every member is static, so both caches are shared by all callers for as long as the class is
 * loaded.
 */
public class RemoteViewUtil {
    /**
     * Reach of the view box from its center, in blocks: 5 up, 10 down and 10 along each horizontal
     * direction, giving 16 layers of 21 by 21 columns.
     */
    private static final int YPLUS_RANGE = 5;
    private static final int YMINUS_RANGE = 10;
    private static final int PLANE_RANGE = 10;
    /**
     * Squared distance bound computed in the static block and exposed for callers outside this
     * class.
     */
    public static final double MAX_RANGE_SQ;

    /**
     * Cache from resolved block state to its description; every BlockInfo of that state shares the
     * entry, so the map grows with the number of distinct states seen.
     */
    private static final Map<IBlockState, BlockStateInfo> stateInfoMap = new LinkedHashMap<>();
    /**
     * Per-block rules for building location and variant strings; any block without an entry falls
     * back to a default rule.
     */
    private static final Map<Block, BlockStateMap> locationVariantMap = new LinkedHashMap<>();

    static {
        // Takes the largest reach, 10 here, as the radius; times the square root of two that is
        // about 14.14, and squared it is roughly 200.
        double range = Math.max(0, YPLUS_RANGE);
        range = Math.max(range, YMINUS_RANGE);
        range = Math.max(range, PLANE_RANGE);
        range *= Math.sqrt(2); // 正方形っぽいブロック範囲を飲み込むのに(近似値)
        MAX_RANGE_SQ = range * range;

        // Runs only after both map fields above exist, because static initializers run in textual
        // order; moving this block above them would hit a null map.
        prepareBlockStateMap();
    }

    /**
     * Builds the BlockInfo for one position. The state is first resolved against the world at pos,
     * and that resolved state is the cache key, so neighbours that change the resolved state
     * produce a separate entry.
     */
    public static BlockInfo createBlockInfo(World worldIn, BlockPos pos, IBlockState bs){
        Block block = bs.func_177230_c();
        IBlockState actualState = bs.func_185899_b(worldIn, pos);

        int x = pos.func_177958_n();
        int y = pos.func_177956_o();
        int z = pos.func_177952_p();

        IBlockPos blockPos = AdapterUtil.toBlockPos(pos);
        // Position key as comma-joined integers, for example (3, 64, -2) becomes "3,64,-2".
        String posIdx = x + "," + y + "," + z;

        // On a miss, every field is computed once from the world at this position and stored;
        // later hits for the same state reuse it without touching the world.
        if(!stateInfoMap.containsKey(actualState)) {
            //なければ作る
            String stateId = actualState.toString();
            boolean isOpaqueCube = block.func_149662_c(actualState);
            // A block with a rule in locationVariantMap uses it; any other block gets a fresh
            // default rule, which yields its registry id as location and all of its properties as
            // variant.
            BlockStateMap.LocationVariant locationVariant = locationVariantMap.containsKey(block) ?
                    locationVariantMap.get(block).getLocation(actualState) :
                    new BlockStateMap().getLocation(actualState);
            String blockstate = locationVariant.location;
            String variant = locationVariant.variant;
            String name = block.getRegistryName().toString();
            int meta = block.func_176201_c(actualState);
            int color = actualState.func_185909_g(worldIn, pos).field_76291_p;
            boolean isFull = actualState.func_185913_b();
            boolean isLiquid = actualState.func_185904_a().func_76224_d();
            boolean blocksMovement = actualState.func_185904_a().func_76230_c();
            int tintColor = getColorMultiplier(block, actualState);
            boolean isAir = block.isAir(actualState, worldIn, pos);

            stateInfoMap.put(actualState, new BlockStateInfo(stateId,
                    isOpaqueCube,
                    blockstate, variant, name, meta, color, isFull, isLiquid, blocksMovement, tintColor, isAir));
        }
        // Read back after the optional insert, so the value is non-null on both paths.
        BlockStateInfo stateInfo = stateInfoMap.get(actualState);
        return new BlockInfo(blockPos, posIdx, stateInfo);
    }

    //posを中心とした表示範囲のブロックを集める
    public static List<BlockInfo> getBlocksAround(World world, BlockPos pos) {
        // Opens a named section on the server's profiler, which is closed just before the return;
        // any exit added between the two calls would leave it unbalanced.
        FMLCommonHandler.instance().getMinecraftServerInstance().field_71304_b.func_76320_a("RemoteViewUtil.getBlocksAround");
        // Custom timer keyed by the same name and category strings as the matching endTime call
        // below.
        Profiler.time("GetBlocksAround", "RemoteView");
        // Opposite corners of the view box, 10 out along both horizontal axes each way, 5 up and
        // 10 down, so the scan covers 21 by 16 by 21 = 7056 positions.
        BlockPos from = pos.func_177985_f(PLANE_RANGE).func_177964_d(PLANE_RANGE).func_177981_b(YPLUS_RANGE);
        BlockPos to = pos.func_177965_g(PLANE_RANGE).func_177970_e(PLANE_RANGE).func_177979_c(YMINUS_RANGE);

        // An empty exclusion set, so every position in the box is returned.
        List<BlockInfo> blocks = getBlocksExcept(world, from, to, new HashSet<>());
        Profiler.endTime("GetBlocksAround", "RemoteView");
        FMLCommonHandler.instance().getMinecraftServerInstance().field_71304_b.func_76319_b();
        return blocks;
    }

    private static boolean shouldInclude(IBlockState state){
        return true;
    }

    /**
     * Same scan as getBlocksExcept with nothing excluded.
     */
    public static List<BlockInfo> getBlocks(World world, BlockPos from, BlockPos to) {
        return getBlocksExcept(world, from, to, new HashSet<>());
    }

    /**
     * Visits each position in the inclusive box between the two corners, whichever one is lower,
     * and returns one BlockInfo per position not in exclude, in the box's iteration order. The
     * loop reuses a single mutable position, so each position is tested and converted before the
     * loop moves on; exclusion matches on coordinate equality.
     */
    public static List<BlockInfo> getBlocksExcept(World world, BlockPos from, BlockPos to, Set<BlockPos> exclude) {
        List<BlockInfo> cuboid = new ArrayList<>();
        for (BlockPos.MutableBlockPos pos : BlockPos.func_177975_b(from, to)) {
            // The state is read before the exclusion test, so excluded positions still cost a
            // world lookup.
            IBlockState state = world.func_180495_p(pos);
            if(shouldInclude(state) && !exclude.contains(pos))
                cuboid.add(createBlockInfo(world, pos, state));
        }
        return cuboid;
    }

    /**
     * Returns only the slab that comes into view after a one-block step in movedDirection, taking
     * pos as the new center; the full box is not rescanned.
     */
    public static List<BlockInfo> getBlocksAfterMove(World world, BlockPos pos, EnumFacing movedDirection){
        BlockPos from;
        BlockPos to;
        Profiler.time("GetBlocksAfterMove", "RemoteView");
        // A vertical step exposes a single layer: the top one at pos.y + 5 when going up, or the
        // bottom one at pos.y - 10 when going down, 21 by 21 = 441 blocks.
        if (movedDirection == EnumFacing.UP || movedDirection == EnumFacing.DOWN) {
            int range = movedDirection == EnumFacing.UP ? YPLUS_RANGE : YMINUS_RANGE;
            BlockPos center = pos.func_177967_a(movedDirection, range);
            // Both corners lie on the center's y level, so the box is one block thick.
            from = center.func_177967_a(EnumFacing.EAST, PLANE_RANGE).func_177967_a(EnumFacing.NORTH, PLANE_RANGE);
            to = center.func_177967_a(EnumFacing.WEST, PLANE_RANGE).func_177967_a(EnumFacing.SOUTH, PLANE_RANGE);
        } else {
            // A horizontal step exposes the face 10 blocks ahead, spanning 10 to each side, 5 up
            // and 10 down, which is 21 by 16 = 336 blocks.
            BlockPos center = pos.func_177967_a(movedDirection, PLANE_RANGE);
            // The two rotations of the move direction give the two horizontal sides perpendicular
            // to it, so the corners end up opposite along that axis.
            from = center.func_177967_a(movedDirection.func_176746_e(), PLANE_RANGE).func_177981_b(YPLUS_RANGE);
            to = center.func_177967_a(movedDirection.func_176735_f(), PLANE_RANGE).func_177979_c(YMINUS_RANGE);
        }
        List<BlockInfo> blocks = getBlocks(world, from, to);
        Profiler.endTime("GetBlocksAfterMove", "RemoteView");
        return blocks;
    }

    /**
     * Maps pos minus lastPos to the face it points along. Only a single-block step on one axis
     * matches; a zero, diagonal or longer step falls through to the UP default. Example: lastPos
     * (0,64,0) and pos (1,64,0) give "1,0,0", which is EAST.
     */
    public static EnumFacing movedDirection(BlockPos lastPos, BlockPos pos){
        EnumFacing movedDirection = EnumFacing.UP;
        BlockPos dir = pos.func_177973_b(lastPos);
        String strDir = dir.func_177958_n() + "," + dir.func_177956_o() + "," + dir.func_177952_p();
        if (strDir.equals("1,0,0")) { // east
            movedDirection = EnumFacing.EAST;
        } else if (strDir.equals("-1,0,0")) { // west
            movedDirection = EnumFacing.WEST;
        } else if (strDir.equals("0,0,1")) { // south
            movedDirection = EnumFacing.SOUTH;
        } else if (strDir.equals("0,0,-1")) { // north
            movedDirection = EnumFacing.NORTH;
        } else if (strDir.equals("0,1,0")) { //up
            movedDirection = EnumFacing.UP;
        } else if (strDir.equals("0,-1,0")) {
            movedDirection = EnumFacing.DOWN;
        }
        return movedDirection;
    }


    /**
     * Returns a fixed RGB tint for the listed plant and redstone blocks, computed from the state
     * alone with no world lookup, and 0 for any other block. A double plant that is neither grass
     * nor fern also gets 0, because that branch falls through to the end.
     */
    private static int getColorMultiplier(Block block, IBlockState state)
    {
        final int grassColor = 0x7cbd6c;
        final int foliageColor = 0x5bab47;
        final int foliageColorBasic = 0x48b518;
        if(Blocks.field_150398_cm.equals(block)){
            final BlockDoublePlant.EnumPlantType blockDoublePlantEnumPlantType = state.func_177229_b(BlockDoublePlant.field_176493_a);
            if (blockDoublePlantEnumPlantType == BlockDoublePlant.EnumPlantType.GRASS || blockDoublePlantEnumPlantType == BlockDoublePlant.EnumPlantType.FERN)
            {
                return grassColor;
            }
        }
        else if (Blocks.field_150349_c.equals(block))
        {
            return grassColor;
        }
        else if (Blocks.field_150362_t.equals(block))
        {
            BlockPlanks.EnumType blockplanks$enumtype = state.func_177229_b(BlockOldLeaf.field_176239_P);
            // Old leaves pick their tint by wood type: spruce and birch have their own fixed
            // values, and every other type uses the shared foliage color.
            return blockplanks$enumtype == BlockPlanks.EnumType.SPRUCE ? 6396257 : (blockplanks$enumtype == BlockPlanks.EnumType.BIRCH ? 8431445 : foliageColor);
        }
        else if (Blocks.field_150361_u.equals(block))
        {
            return foliageColor;
        }
        else if (Blocks.field_150488_af.equals(block)) {
            // Wire shading follows its power level from 0 to 15: red rises from 0.4 to 1.0, while
            // green and blue become non-zero only at high power, once negatives are clamped to
            // zero.
            int power = state.func_177229_b(BlockRedstoneWire.field_176351_O);
            float f = power / 15.0F;
            float f1 = f * 0.6F + 0.4F;

            // Unpowered wire overrides red to 0.3, so (int)(0.3 * 255) = 76 while green and blue
            // clamp to 0; power 0 therefore returns 0xFF4C0000.
            if (power == 0)
            {
                f1 = 0.3F;
            }

            float f2 = f * f * 0.7F - 0.5F;
            float f3 = f * f * 0.6F - 0.7F;

            if (f2 < 0.0F)
            {
                f2 = 0.0F;
            }

            if (f3 < 0.0F)
            {
                f3 = 0.0F;
            }

            int i = MathHelper.func_76125_a((int)(f1 * 255.0F), 0, 255);
            int j = MathHelper.func_76125_a((int)(f2 * 255.0F), 0, 255);
            int k = MathHelper.func_76125_a((int)(f3 * 255.0F), 0, 255);
            // Only this branch sets the top byte to 0xFF; every other return leaves it zero.
            return 0xFF000000 | i << 16 | j << 8 | k;
        }
        else if (Blocks.field_150436_aH.equals(block))
        {
            return grassColor;
        }
        else if (Blocks.field_150394_bc.equals(block) || Blocks.field_150393_bb.equals(block))
        {
            // Tint from the stem's integer property i: i = 0 gives pure green 0x00FF00, and i = 7
            // gives red 224, green 199, blue 28.
            int i = state.func_177229_b(BlockStem.field_176484_a);
            int j = i * 32;
            int k = 255 - i * 8;
            int l = i * 4;
            return j << 16 | k << 8 | l;
        }
        else if (Blocks.field_150329_H.equals(block)){
            // Tall grass is tinted unless it is the dead-bush type, which returns white, so its
            // color is left unchanged.
            return state.func_177229_b(BlockTallGrass.field_176497_a) == BlockTallGrass.EnumType.DEAD_BUSH ? 0xFFFFFF : grassColor;
        }
        else if (Blocks.field_150395_bd.equals(block)){
            return foliageColor;
        }
        else if (Blocks.field_150392_bi.equals(block)){
            return 2129968;
        }
        return 0;
    }

    /**
     * Rule that turns a block state into a model location and variant string. It has an optional
     * name property whose value becomes the location path, an optional suffix appended to that
     * path, and a list of properties dropped from the variant.
     */
    private static class BlockStateMap {
        private final IProperty<?> name;
        private final String suffix;
        private final List<IProperty<?>> ignored;

        private BlockStateMap() {
            this(null, null, null);
        }

        private BlockStateMap(@Nullable IProperty<?> name, @Nullable String suffix, IProperty<?>[] ignored) {
            this.name = name;
            this.suffix = suffix;
            // A null array becomes an empty list; otherwise the list is a fixed-size view of the
            // given array.
            this.ignored = ignored == null ? new ArrayList<>() : Arrays.asList(ignored);
        }

        /**
         * Works on a copy of the state's property map, so properties can be removed without
         * touching the state. With a name property the location is namespace:value plus suffix,
         * for example wool whose color value is named red gives minecraft:red_wool and, with
         * nothing left, variant normal. Without a name property the location is the registry id
         * plus any suffix.
         */
        LocationVariant getLocation(IBlockState state)
        {
            LinkedHashMap<IProperty<?>, Comparable<?>> map = Maps.<IProperty<?>, Comparable<?>>newLinkedHashMap(state.func_177228_b());
            ResourceLocation location = Block.field_149771_c.func_177774_c(state.func_177230_c());
            String name;
            // removeName also takes the name property out of map, so it never shows up in the
            // variant as well.
            if (this.name != null)
                name = removeName(this.name, map);
            else
                name = null;

            // In the named case only the namespace of the registry id is kept; its path is
            // replaced by the property value.
            String s = this.name == null ? location.toString() : String.format("%s:%s", location.func_110624_b(), name);
            s += (suffix != null ? suffix : "");

            // Removing a property the state lacks changes nothing, so one rule can list properties
            // that some states do not have.
            for (IProperty iproperty : ignored)
            {
                map.remove(iproperty);
            }

            return new LocationVariant(s, this.getPropertyString(map));
        }

        /**
         * Plain pair holding the location and variant strings that getLocation returns.
         */
        static class LocationVariant {
            String location;
            String variant;
            LocationVariant(String location, String variant) {
                this.location = location;
                this.variant = variant;
            }
        }

        /**
         * Removes this.name from values and returns that property's string form of the removed
         * value; the property argument only supplies the generic type for the conversion.
         */
        private <T extends Comparable<T>> String removeName(IProperty<T> property, Map<IProperty<?>, Comparable<?>> values)
        {
            return property.func_177702_a((T)values.remove(this.name));
        }

        /**
         * Joins the remaining properties as name=value pairs separated by commas, in the map's
         * order, so two properties give a string like "a=x,b=y"; an empty map yields "normal".
         */
        private String getPropertyString(Map<IProperty<?>, Comparable<?>> values)
        {
            StringBuilder stringbuilder = new StringBuilder();

            for (Map.Entry<IProperty<?>, Comparable<?>> entry : values.entrySet())
            {
                if (stringbuilder.length() != 0)
                {
                    stringbuilder.append(",");
                }

                IProperty<?> iproperty = (IProperty)entry.getKey();
                stringbuilder.append(iproperty.func_177701_a());
                stringbuilder.append("=");
                stringbuilder.append(this.getPropertyName(iproperty, (Comparable)entry.getValue()));
            }

            if (stringbuilder.length() == 0)
            {
                stringbuilder.append("normal");
            }

            return stringbuilder.toString();
        }

        /**
         * Converts value to the property's string form; the unchecked cast holds because the key
         * and value come from the same map entry.
         */
        private <T extends Comparable<T>> String getPropertyName(IProperty<T> property, Comparable<?> value)
        {
            return property.func_177702_a((T)value);
        }
    }

    /**
     * Registers the custom rules. The block fields are read when this class first loads, so each
     * key is whatever that field refers to at that moment. Entries with only ignored properties
     * keep the registry id as location; entries with a name property build the location from that
     * property's value.
     */
    private static void prepareBlockStateMap(){
        // The mod's own block keeps its default location but drops its LIGHT property from the
        // variant.
        locationVariantMap.put(com.elletra.mc8x9.init.Blocks.HAKKUN, new BlockStateMap(null, null, new IProperty[]{BlockHakkun.LIGHT}));
        locationVariantMap.put(Blocks.field_150348_b, new BlockStateMap(BlockStone.field_176247_a, null, null));
        locationVariantMap.put(Blocks.field_180397_cI, new BlockStateMap(BlockPrismarine.field_176332_a, null, null));
        // Both leaf blocks use their wood type as the name plus the "_leaves" suffix, and they
        // drop the same two leaf properties from the variant.
        locationVariantMap.put(Blocks.field_150362_t, new BlockStateMap(BlockOldLeaf.field_176239_P, "_leaves", new IProperty[]{BlockLeaves.field_176236_b, BlockLeaves.field_176237_a}));
        locationVariantMap.put(Blocks.field_150361_u, new BlockStateMap(BlockNewLeaf.field_176240_P, "_leaves", new IProperty[]{BlockLeaves.field_176236_b, BlockLeaves.field_176237_a}));
        locationVariantMap.put(Blocks.field_150434_aF, new BlockStateMap(null, null,  new IProperty[]{BlockCactus.field_176587_a}));
        locationVariantMap.put(Blocks.field_150436_aH, new BlockStateMap(null, null,  new IProperty[]{BlockReed.field_176355_a}));
        locationVariantMap.put(Blocks.field_150421_aI, new BlockStateMap(null, null,  new IProperty[]{BlockJukebox.field_176432_a}));
        locationVariantMap.put(Blocks.field_150463_bK, new BlockStateMap(BlockWall.field_176255_P, "_wall", null));
        locationVariantMap.put(Blocks.field_150398_cm, new BlockStateMap(BlockDoublePlant.field_176493_a, null, new IProperty[]{BlockDoublePlant.field_181084_N}));
        locationVariantMap.put(Blocks.field_180390_bo, new BlockStateMap(null, null, new IProperty[]{BlockFenceGate.field_176465_b}));
        locationVariantMap.put(Blocks.field_180391_bp, new BlockStateMap(null, null, new IProperty[]{BlockFenceGate.field_176465_b}));
        locationVariantMap.put(Blocks.field_180392_bq, new BlockStateMap(null, null, new IProperty[]{BlockFenceGate.field_176465_b}));
        locationVariantMap.put(Blocks.field_180386_br, new BlockStateMap(null, null, new IProperty[]{BlockFenceGate.field_176465_b}));
        locationVariantMap.put(Blocks.field_180385_bs, new BlockStateMap(null, null, new IProperty[]{BlockFenceGate.field_176465_b}));
        locationVariantMap.put(Blocks.field_180387_bt, new BlockStateMap(null, null, new IProperty[]{BlockFenceGate.field_176465_b}));
        locationVariantMap.put(Blocks.field_150473_bD, new BlockStateMap(null, null, new IProperty[]{BlockTripWire.field_176295_N, BlockTripWire.field_176293_a}));
        locationVariantMap.put(Blocks.field_150373_bw, new BlockStateMap(BlockPlanks.field_176383_a, "_double_slab", null));
        locationVariantMap.put(Blocks.field_150376_bx, new BlockStateMap(BlockPlanks.field_176383_a, "_slab", null));
        locationVariantMap.put(Blocks.field_150335_W, new BlockStateMap(null, null,  new IProperty[]{BlockTNT.field_176246_a}));
        locationVariantMap.put(Blocks.field_150480_ab, new BlockStateMap(null, null,  new IProperty[]{BlockFire.field_176543_a}));
        locationVariantMap.put(Blocks.field_150488_af, new BlockStateMap(null, null,  new IProperty[]{BlockRedstoneWire.field_176351_O}));
        locationVariantMap.put(Blocks.field_180413_ao, new BlockStateMap(null, null, new IProperty[]{BlockDoor.field_176522_N}));
        locationVariantMap.put(Blocks.field_180414_ap, new BlockStateMap(null, null, new IProperty[]{BlockDoor.field_176522_N}));
        locationVariantMap.put(Blocks.field_180412_aq, new BlockStateMap(null, null, new IProperty[]{BlockDoor.field_176522_N}));
        locationVariantMap.put(Blocks.field_180411_ar, new BlockStateMap(null, null, new IProperty[]{BlockDoor.field_176522_N}));
        locationVariantMap.put(Blocks.field_180410_as, new BlockStateMap(null, null, new IProperty[]{BlockDoor.field_176522_N}));
        locationVariantMap.put(Blocks.field_180409_at, new BlockStateMap(null, null, new IProperty[]{BlockDoor.field_176522_N}));
        locationVariantMap.put(Blocks.field_150454_av, new BlockStateMap(null, null, new IProperty[]{BlockDoor.field_176522_N}));
        locationVariantMap.put(Blocks.field_150325_L, new BlockStateMap(BlockColored.field_176581_a, "_wool", null));
        locationVariantMap.put(Blocks.field_150404_cg, new BlockStateMap(BlockColored.field_176581_a, "_carpet", null));
        locationVariantMap.put(Blocks.field_150406_ce, new BlockStateMap(BlockColored.field_176581_a, "_stained_hardened_clay", null));
        locationVariantMap.put(Blocks.field_150397_co, new BlockStateMap(BlockColored.field_176581_a, "_stained_glass_pane", null));
        locationVariantMap.put(Blocks.field_150399_cn, new BlockStateMap(BlockColored.field_176581_a, "_stained_glass", null));
        locationVariantMap.put(Blocks.field_150322_A, new BlockStateMap(BlockSandStone.field_176297_a, null, null));
        locationVariantMap.put(Blocks.field_180395_cM, new BlockStateMap(BlockRedSandstone.field_176336_a, null, null));
        locationVariantMap.put(Blocks.field_150329_H, new BlockStateMap(BlockTallGrass.field_176497_a, null, null));
        // These two take their name property from the block instance itself rather than from a
        // static field.
        locationVariantMap.put(Blocks.field_150327_N, new BlockStateMap(Blocks.field_150327_N.func_176494_l(), null, null));
        locationVariantMap.put(Blocks.field_150328_O, new BlockStateMap(Blocks.field_150328_O.func_176494_l(), null, null));
        locationVariantMap.put(Blocks.field_150333_U, new BlockStateMap(BlockStoneSlab.field_176556_M, "_slab", null));
        locationVariantMap.put(Blocks.field_180389_cP, new BlockStateMap(BlockStoneSlabNew.field_176559_M, "_slab", null));
        locationVariantMap.put(Blocks.field_150418_aU, new BlockStateMap(BlockSilverfish.field_176378_a, "_monster_egg", null));
        locationVariantMap.put(Blocks.field_150417_aV, new BlockStateMap(BlockStoneBrick.field_176249_a, null, null));
        locationVariantMap.put(Blocks.field_150367_z, new BlockStateMap(null, null, new IProperty[]{BlockDispenser.field_176440_b}));
        locationVariantMap.put(Blocks.field_150409_cd, new BlockStateMap(null, null, new IProperty[]{BlockDropper.field_176440_b}));
        locationVariantMap.put(Blocks.field_150364_r, new BlockStateMap(BlockOldLog.field_176301_b, "_log", null));
        locationVariantMap.put(Blocks.field_150363_s, new BlockStateMap(BlockNewLog.field_176300_b, "_log", null));
        locationVariantMap.put(Blocks.field_150344_f, new BlockStateMap(BlockPlanks.field_176383_a, "_planks", null));
        locationVariantMap.put(Blocks.field_150345_g, new BlockStateMap(BlockSapling.field_176480_a, "_sapling", null));
        locationVariantMap.put(Blocks.field_150354_m, new BlockStateMap(BlockSand.field_176504_a, null, null));
        locationVariantMap.put(Blocks.field_150438_bZ, new BlockStateMap(null, null, new IProperty[]{BlockHopper.field_176429_b}));
        locationVariantMap.put(Blocks.field_150457_bL, new BlockStateMap(null, null, new IProperty[]{BlockFlowerPot.field_176444_a}));
        locationVariantMap.put(Blocks.field_192443_dR, new BlockStateMap(BlockColored.field_176581_a, "_concrete", null));
        locationVariantMap.put(Blocks.field_192444_dS, new BlockStateMap(BlockColored.field_176581_a, "_concrete_powder", null));
    }
}
