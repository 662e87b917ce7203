/*
 * Stand-in for Minecraft 1.12.2's Items (README: stand-ins): the vanilla items the mod reads, each registered in
 * Item.field_150901_e under its name and numeric id, and the item forms of the vanilla blocks, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.init;

import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemDye;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemLilyPad;
import net.minecraft.item.ItemRedstone;
import net.minecraft.item.ItemSword;
import net.minecraft.util.ResourceLocation;

public class Items {
    /** air: what an empty stack holds */
    public static final Item field_190931_a = register(0, "air", new Item());
    /** apple */
    public static final Item field_151034_e = register(260, "apple", new ItemFood());
    /** diamond */
    public static final Item field_151045_i = register(264, "diamond", new Item());
    /** iron_ingot */
    public static final Item field_151042_j = register(265, "iron_ingot", new Item());
    /** diamond_sword */
    public static final Item field_151048_u = register(276, "diamond_sword", new ItemSword().func_77656_e(1561));
    /** diamond_pickaxe */
    public static final Item field_151046_w = register(278, "diamond_pickaxe", new Item().func_77656_e(1561));
    /** diamond_axe */
    public static final Item field_151056_x = register(279, "diamond_axe", new ItemAxe().func_77656_e(1561));
    /** diamond_helmet */
    public static final Item field_151161_ac = register(310, "diamond_helmet", new Item().func_77656_e(363));
    /** golden_apple */
    public static final Item field_151153_ao = register(322, "golden_apple", new ItemFood().func_77627_a(true));
    /** redstone */
    public static final Item field_151137_ax = register(331, "redstone", new ItemRedstone());
    /** snowball */
    public static final Item field_151126_ay = register(332, "snowball", new Item().func_77625_d(16));
    /** slime_ball */
    public static final Item field_151123_aH = register(341, "slime_ball", new Item());
    /** dye: the metadata is the colour, 0 to 15 */
    public static final Item field_151100_aR = register(351, "dye", new ItemDye().func_77627_a(true));
    /** cake */
    public static final Item field_151105_aU = register(354, "cake", new Item().func_77625_d(1));
    /** beef */
    public static final Item field_151082_bd = register(363, "beef", new ItemFood());
    /** rotten_flesh */
    public static final Item field_151078_bh = register(367, "rotten_flesh", new ItemFood());
    /** emerald */
    public static final Item field_151166_bC = register(388, "emerald", new Item());

    static {
        for (Map.Entry<Block, String> entry : Blocks.ITEM_FORMS.entrySet()) {
            Block block = entry.getKey();
            ItemBlock item = "lily".equals(entry.getValue()) ? new ItemLilyPad(block) : new ItemBlock(block);
            item.func_77627_a("sub".equals(entry.getValue()));
            item.setRegistryName(block.getRegistryName());
            Item.field_150901_e.register(item);
        }
    }

    private static Item register(int id, String name, Item item) {
        item.setRegistryName(new ResourceLocation("minecraft", name));
        item.func_77655_b(name);
        Item.field_150901_e.register(id, item);
        return item;
    }
}
