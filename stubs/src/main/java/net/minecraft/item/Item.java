/*
 * Stand-in for Minecraft 1.12.2's Item (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistry;

/** A kind of item. Using it does nothing unless a subclass says otherwise. */
public class Item {
    private static final Map<Block, Item> BLOCK_TO_ITEM = new IdentityHashMap<>();

    /**
     * REGISTRY: every item by name and numeric id. An ItemBlock takes its block's id; other mod items get ids from
     * 4096 up.
     */
    public static final ForgeRegistry<Item> field_150901_e = new ForgeRegistry<Item>(Item::getRegistryName, null, 4096) {
        @Override
        protected int preferredId(Item item) {
            return item instanceof ItemBlock ? Block.func_149682_b(((ItemBlock) item).func_179223_d()) : -1;
        }

        @Override
        protected void added(Item item) {
            if (item instanceof ItemBlock) {
                BLOCK_TO_ITEM.put(((ItemBlock) item).func_179223_d(), item);
            }
        }
    };

    static {
        // The vanilla items register themselves as net.minecraft.init.Items is set up.
        Object air = Items.field_190931_a;
    }

    private ResourceLocation registryName;
    private String unlocalizedName;
    private CreativeTabs creativeTab;
    private int maxStackSize = 64;
    private int maxDamage;
    private boolean hasSubtypes;

    // ---- registry and lookups ----

    /** getByNameOrId(id): the item of that name (e.g. "minecraft:stone") or numeric id, or null. */
    public static Item func_111206_d(String id) {
        Item item = field_150901_e.func_82594_a(new ResourceLocation(id));
        if (item == null) {
            try {
                return func_150899_d(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return item;
    }

    /** getItemById(id) */
    public static Item func_150899_d(int id) {
        return field_150901_e.func_148754_a(id);
    }

    /** getIdFromItem(item); 0 for null. */
    public static int func_150891_b(Item item) {
        return item == null ? 0 : field_150901_e.func_148757_b(item);
    }

    /** getItemFromBlock(block): the registered ItemBlock of the block, or the air item. */
    public static Item func_150898_a(Block block) {
        Item item = BLOCK_TO_ITEM.get(block);
        return item == null ? Items.field_190931_a : item;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Item setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    public Item setRegistryName(String domain, String path) {
        return setRegistryName(new ResourceLocation(domain, path));
    }

    // ---- set-up ----

    /** setUnlocalizedName(name) */
    public Item func_77655_b(String name) {
        this.unlocalizedName = name;
        return this;
    }

    /** setCreativeTab(tab) */
    public Item func_77637_a(CreativeTabs tab) {
        this.creativeTab = tab;
        return this;
    }

    /** setMaxStackSize(size) */
    public Item func_77625_d(int size) {
        this.maxStackSize = size;
        return this;
    }

    /** setMaxDamage(damage): a tool that wears out; such items stack one to a slot. */
    public Item func_77656_e(int damage) {
        this.maxDamage = damage;
        this.maxStackSize = 1;
        return this;
    }

    /** setHasSubtypes(subtypes): the metadata picks a variant. */
    public Item func_77627_a(boolean subtypes) {
        this.hasSubtypes = subtypes;
        return this;
    }

    /** getHasSubtypes() */
    public boolean func_77614_k() {
        return hasSubtypes;
    }

    /** isDamageable() */
    public boolean func_77645_m() {
        return maxDamage > 0 && !hasSubtypes;
    }

    /** getItemStackLimit(stack) */
    public int getItemStackLimit(ItemStack stack) {
        return maxStackSize;
    }

    /** getMetadata(damage): the block metadata an item damage places; 0 for items without subtypes. */
    public int func_77647_b(int damage) {
        return 0;
    }

    /** The metadata of a stack of this item: its damage. */
    public int getMetadata(ItemStack stack) {
        return stack.func_77952_i();
    }

    // ---- names ----

    /** getUnlocalizedName(): "item." and the name given to func_77655_b. */
    public String func_77658_a() {
        return "item." + unlocalizedName;
    }

    /** getUnlocalizedName(stack) */
    public String func_77667_c(ItemStack stack) {
        return "item." + unlocalizedName;
    }

    /** getUnlocalizedNameInefficiently(stack) */
    public String func_77657_g(ItemStack stack) {
        return func_77667_c(stack);
    }

    /** getItemStackDisplayName(stack): the translation of func_77657_g(stack) + ".name". */
    public String func_77653_i(ItemStack stack) {
        return I18n.func_74838_a(func_77657_g(stack) + ".name").trim();
    }

    // ---- creative tab ----

    /** isInCreativeTab(tab) */
    protected boolean func_194125_a(CreativeTabs tab) {
        return creativeTab != null && creativeTab == tab;
    }

    /** getSubItems(tab, items): one stack of this item when it is shown in that tab. */
    public void func_150895_a(CreativeTabs tab, NonNullList<ItemStack> items) {
        if (func_194125_a(tab)) {
            items.add(new ItemStack(this));
        }
    }

    // ---- use ----

    /** onItemRightClick(world, player, hand): the held stack, unchanged. */
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        return new ActionResult<>(EnumActionResult.PASS, player.func_184586_b(hand));
    }

    /** onItemUse(player, world, pos, hand, facing, hitX, hitY, hitZ): used on a block. */
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        return EnumActionResult.PASS;
    }

    /** Runs before the block is activated. */
    public EnumActionResult onItemUseFirst(EntityPlayer player, World world, BlockPos pos, EnumFacing side, float hitX, float hitY, float hitZ, EnumHand hand) {
        return EnumActionResult.PASS;
    }

    /** hasEffect(stack): the enchantment glint. */
    public boolean func_77636_d(ItemStack stack) {
        return false;
    }

    /** addInformation(stack, world, tooltip, flag): tooltip lines (client only). */
    public void func_77624_a(ItemStack stack, World world, List<String> tooltip, ITooltipFlag flag) {
    }

    @Override
    public String toString() {
        return "Item{" + registryName + "}";
    }
}
