/*
 * Stand-in for Minecraft 1.12.2's Blocks (README: stand-ins): the vanilla blocks the mod reads, each registered in
 * Block.field_149771_c under its name and numeric id, with plain working behaviour written from the mod's calls.
 */
package net.minecraft.init;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.*;
import net.minecraft.block.BlockFlower.EnumFlowerColor;
import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;

/**
 * Each field here creates and registers its own block as the class loads. Vanilla Blocks does not
 * do this: it only looks up blocks that Block's own start-up registration has already entered in
 * the registry.
 */
public class Blocks {
    /**
     * The blocks that have an item form, in registration order (Items registers an ItemBlock for each): "sub" when
     * the item's metadata picks the block's variant, "lily" for the lily pad, else "plain".
     */
    static final Map<Block, String> ITEM_FORMS = new LinkedHashMap<>();

    /** air */
    public static final Block field_150350_a = register(0, "air", new Block(Material.field_151579_a), null);
    /** stone */
    public static final Block field_150348_b = register(1, "stone", new BlockStone(), "sub");
    /** grass */
    public static final Block field_150349_c = register(2, "grass", new Block(Material.field_151577_b), "plain");
    /** dirt */
    public static final Block field_150346_d = register(3, "dirt", new Block(Material.field_151578_c), "plain");
    /** planks */
    public static final Block field_150344_f = register(5, "planks", new BlockPlanks(), "sub");
    /** sapling */
    public static final Block field_150345_g = register(6, "sapling", new BlockSapling(), "sub");
    /** bedrock */
    public static final Block field_150357_h = register(7, "bedrock", new Block(Material.field_151576_e).func_149711_c(-1.0F), "plain");
    /** flowing_water */
    public static final Block field_150358_i = register(8, "flowing_water", new Block(Material.field_151586_h), null);
    /** flowing_lava */
    public static final Block field_150356_k = register(10, "flowing_lava", new Block(Material.field_151587_i).func_149715_a(1.0F), null);
    /** sand */
    public static final Block field_150354_m = register(12, "sand", new BlockSand(), "sub");
    /** iron_ore */
    public static final Block field_150366_p = register(15, "iron_ore", new Block(Material.field_151576_e), "plain");
    /** coal_ore */
    public static final Block field_150365_q = register(16, "coal_ore", new Block(Material.field_151576_e), "plain");
    /** log */
    public static final Block field_150364_r = register(17, "log", new BlockOldLog(), "sub");
    /** leaves */
    public static final Block field_150362_t = register(18, "leaves", new BlockOldLeaf(), "sub");
    /** lapis_ore */
    public static final Block field_150369_x = register(21, "lapis_ore", new Block(Material.field_151576_e), "plain");
    /** lapis_block */
    public static final Block field_150368_y = register(22, "lapis_block", new Block(Material.field_151573_f), "plain");
    /** dispenser */
    public static final Block field_150367_z = register(23, "dispenser", new BlockDispenser(), "plain");
    /** sandstone */
    public static final Block field_150322_A = register(24, "sandstone", new BlockSandStone(), "sub");
    /** tallgrass */
    public static final Block field_150329_H = register(31, "tallgrass", new BlockTallGrass(), "sub");
    /** wool */
    public static final Block field_150325_L = register(35, "wool", new BlockColored(Material.field_151580_n), "sub");
    /** yellow_flower */
    public static final BlockFlower field_150327_N = register(37, "yellow_flower", new BlockFlower() {
        @Override
        public EnumFlowerColor func_176495_j() {
            return EnumFlowerColor.YELLOW;
        }
    }, "sub");
    /** red_flower */
    public static final BlockFlower field_150328_O = register(38, "red_flower", new BlockFlower() {
        @Override
        public EnumFlowerColor func_176495_j() {
            return EnumFlowerColor.RED;
        }
    }, "sub");
    /** gold_block */
    public static final Block field_150340_R = register(41, "gold_block", new Block(Material.field_151573_f), "plain");
    /** iron_block */
    public static final Block field_150339_S = register(42, "iron_block", new Block(Material.field_151573_f), "plain");
    /** stone_slab */
    public static final Block field_150333_U = register(44, "stone_slab", new BlockStoneSlab() {
    }, "sub");
    /** tnt */
    public static final Block field_150335_W = register(46, "tnt", new BlockTNT(), "plain");
    /** obsidian */
    public static final Block field_150343_Z = register(49, "obsidian", new Block(Material.field_151576_e), "plain");
    /** fire */
    public static final Block field_150480_ab = register(51, "fire", new BlockFire(), null);
    static {
        // The chest is registered under id 54, but no field holds it. Vanilla Blocks has a public
        // chest field.
        register(54, "chest", new BlockChest(), "plain");
    }
    /** redstone_wire */
    public static final Block field_150488_af = register(55, "redstone_wire", new BlockRedstoneWire(), null);
    /** diamond_ore */
    public static final Block field_150482_ag = register(56, "diamond_ore", new Block(Material.field_151576_e), "plain");
    /** diamond_block */
    public static final Block field_150484_ah = register(57, "diamond_block", new Block(Material.field_151573_f), "plain");
    /** wooden_door */
    public static final Block field_180413_ao = register(64, "wooden_door", new BlockDoor(Material.field_151575_d), null);
    /** iron_door */
    public static final Block field_150454_av = register(71, "iron_door", new BlockDoor(Material.field_151573_f), null);
    /** ice */
    public static final Block field_150432_aD = register(79, "ice", new Block(Material.field_151588_w), "plain");
    /** snow */
    public static final Block field_150433_aE = register(80, "snow", new Block(Material.field_151596_z), "plain");
    /** cactus */
    public static final Block field_150434_aF = register(81, "cactus", new BlockCactus(), "plain");
    /** clay */
    public static final Block field_150435_aG = register(82, "clay", new Block(Material.field_151571_B), "plain");
    /** reeds */
    public static final Block field_150436_aH = register(83, "reeds", new BlockReed(), null);
    /** jukebox */
    public static final Block field_150421_aI = register(84, "jukebox", new BlockJukebox(), "plain");
    /** stained_glass */
    public static final Block field_150399_cn = register(95, "stained_glass", new BlockColored(Material.field_151592_s), "sub");
    /** monster_egg */
    public static final Block field_150418_aU = register(97, "monster_egg", new BlockSilverfish(), "sub");
    /** stonebrick */
    public static final Block field_150417_aV = register(98, "stonebrick", new BlockStoneBrick(), "sub");
    /** pumpkin_stem */
    public static final Block field_150393_bb = register(104, "pumpkin_stem", new BlockStem(), null);
    /** melon_stem */
    public static final Block field_150394_bc = register(105, "melon_stem", new BlockStem(), null);
    /** vine */
    public static final Block field_150395_bd = register(106, "vine", new Block(Material.field_151582_l), "plain");
    /** fence_gate */
    public static final Block field_180390_bo = register(107, "fence_gate", new BlockFenceGate(), "plain");
    /** waterlily */
    public static final Block field_150392_bi = register(111, "waterlily", new Block(Material.field_151585_k), "lily");
    /** double_wooden_slab */
    public static final Block field_150373_bw = register(125, "double_wooden_slab", new BlockWoodSlab(), null);
    /** wooden_slab */
    public static final Block field_150376_bx = register(126, "wooden_slab", new BlockWoodSlab(), "sub");
    /** emerald_ore */
    public static final Block field_150412_bA = register(129, "emerald_ore", new Block(Material.field_151576_e), "plain");
    /** tripwire */
    public static final Block field_150473_bD = register(132, "tripwire", new BlockTripWire(), null);
    /** emerald_block */
    public static final Block field_150475_bE = register(133, "emerald_block", new Block(Material.field_151573_f), "plain");
    /** command_block */
    public static final Block field_150483_bI = register(137, "command_block", new BlockCommandBlock(), "plain");
    /** cobblestone_wall */
    public static final Block field_150463_bK = register(139, "cobblestone_wall", new BlockWall(), "sub");
    /** flower_pot */
    public static final Block field_150457_bL = register(140, "flower_pot", new BlockFlowerPot(), null);
    /** redstone_block */
    public static final Block field_150451_bX = register(152, "redstone_block", new Block(Material.field_151573_f), "plain");
    /** hopper */
    public static final Block field_150438_bZ = register(154, "hopper", new BlockHopper(), "plain");
    /** dropper */
    public static final Block field_150409_cd = register(158, "dropper", new BlockDropper(), "plain");
    /** stained_hardened_clay */
    public static final Block field_150406_ce = register(159, "stained_hardened_clay", new BlockColored(Material.field_151576_e), "sub");
    /** stained_glass_pane */
    public static final Block field_150397_co = register(160, "stained_glass_pane", new BlockColored(Material.field_151592_s), "sub");
    /** leaves2 */
    public static final Block field_150361_u = register(161, "leaves2", new BlockNewLeaf(), "sub");
    /** log2 */
    public static final Block field_150363_s = register(162, "log2", new BlockNewLog(), "sub");
    /** slime */
    public static final Block field_180399_cE = register(165, "slime", new Block(Material.field_151571_B), "plain");
    /** barrier */
    public static final Block field_180401_cv = register(166, "barrier", new Block(Material.field_175972_I).func_149711_c(-1.0F), "plain");
    /** prismarine */
    public static final Block field_180397_cI = register(168, "prismarine", new BlockPrismarine(), "sub");
    /** carpet */
    public static final Block field_150404_cg = register(171, "carpet", new BlockColored(Material.field_151593_r), "sub");
    /** packed_ice */
    public static final Block field_150403_cj = register(174, "packed_ice", new Block(Material.field_151598_x), "plain");
    /** double_plant */
    public static final Block field_150398_cm = register(175, "double_plant", new BlockDoublePlant(), "sub");
    /** red_sandstone */
    public static final Block field_180395_cM = register(179, "red_sandstone", new BlockRedSandstone(), "sub");
    /** stone_slab2 */
    public static final Block field_180389_cP = register(182, "stone_slab2", new BlockStoneSlabNew() {
    }, "sub");
    /** spruce_fence_gate */
    public static final Block field_180391_bp = register(183, "spruce_fence_gate", new BlockFenceGate(), "plain");
    /** birch_fence_gate */
    public static final Block field_180392_bq = register(184, "birch_fence_gate", new BlockFenceGate(), "plain");
    /** jungle_fence_gate */
    public static final Block field_180386_br = register(185, "jungle_fence_gate", new BlockFenceGate(), "plain");
    /** dark_oak_fence_gate */
    public static final Block field_180385_bs = register(186, "dark_oak_fence_gate", new BlockFenceGate(), "plain");
    /** acacia_fence_gate */
    public static final Block field_180387_bt = register(187, "acacia_fence_gate", new BlockFenceGate(), "plain");
    /** spruce_door */
    public static final Block field_180414_ap = register(193, "spruce_door", new BlockDoor(Material.field_151575_d), null);
    /** birch_door */
    public static final Block field_180412_aq = register(194, "birch_door", new BlockDoor(Material.field_151575_d), null);
    /** jungle_door */
    public static final Block field_180411_ar = register(195, "jungle_door", new BlockDoor(Material.field_151575_d), null);
    /** acacia_door */
    public static final Block field_180410_as = register(196, "acacia_door", new BlockDoor(Material.field_151575_d), null);
    /** dark_oak_door */
    public static final Block field_180409_at = register(197, "dark_oak_door", new BlockDoor(Material.field_151575_d), null);
    /** purpur_block */
    public static final Block field_185767_cT = register(201, "purpur_block", new Block(Material.field_151576_e), "plain");
    /** purpur_pillar */
    public static final Block field_185768_cU = register(202, "purpur_pillar", new Block(Material.field_151576_e), "plain");
    /** repeating_command_block */
    public static final Block field_185776_dc = register(210, "repeating_command_block", new BlockCommandBlock(), "plain");
    /** chain_command_block */
    public static final Block field_185777_dd = register(211, "chain_command_block", new BlockCommandBlock(), "plain");
    /** frosted_ice */
    public static final Block field_185778_de = register(212, "frosted_ice", new Block(Material.field_151588_w), null);
    /** magma */
    public static final Block field_189877_df = register(213, "magma", new Block(Material.field_151576_e).func_149715_a(0.2F), "plain");
    /** bone_block */
    public static final Block field_189880_di = register(216, "bone_block", new Block(Material.field_151576_e), "plain");
    /** concrete */
    public static final Block field_192443_dR = register(251, "concrete", new BlockColored(Material.field_151576_e), "sub");
    /** concrete_powder */
    public static final Block field_192444_dS = register(252, "concrete_powder", new BlockColored(Material.field_151595_p), "sub");

    /**
     * The registry name, the unlocalized name and the numeric id are all set from this call. A
     * null itemForm leaves the block out of ITEM_FORMS, so Items makes no ItemBlock for it.
     */
    private static <T extends Block> T register(int id, String name, T block, String itemForm) {
        block.setRegistryName(new ResourceLocation("minecraft", name));
        // The unlocalized name is always the registry name here. Vanilla gives many blocks a
        // different one, such as oreIron for iron_ore or wood for planks, so translation keys
        // built from it differ from vanilla.
        block.func_149663_c(name);
        Block.field_149771_c.register(id, block);
        if (itemForm != null) {
            ITEM_FORMS.put(block, itemForm);
        }
        return block;
    }
}
