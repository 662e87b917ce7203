/*
 * Stand-in for Minecraft 1.12.2's ItemStack (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * A count of one item with its damage (metadata) and an optional NBT tag. A stack without an item, or with a count
 * of zero or less, is empty.
 */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private int damage;
    private NBTTagCompound tag;
    private int animationsToGo;

    public ItemStack(Item item, int count, int damage) {
        this.item = item;
        this.count = count;
        this.damage = Math.max(0, damage);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Block block, int count, int damage) {
        this(Item.func_150898_a(block), count, damage);
    }

    public ItemStack(Block block, int count) {
        this(block, count, 0);
    }

    public ItemStack(Block block) {
        this(block, 1);
    }

    /** Reads a stack written by func_77955_b. */
    public ItemStack(NBTTagCompound compound) {
        this(Item.func_111206_d(compound.func_74779_i("id")), compound.func_74762_e("Count"), compound.func_74762_e("Damage"));
        if (compound.func_150297_b("tag", 10)) {
            this.tag = compound.func_74775_l("tag");
        }
    }

    /** writeToNBT(compound): id, Count, Damage and tag. */
    public NBTTagCompound func_77955_b(NBTTagCompound compound) {
        compound.func_74778_a("id", String.valueOf(Item.field_150901_e.func_177774_c(func_77973_b())));
        compound.func_74768_a("Count", count);
        compound.func_74768_a("Damage", damage);
        if (tag != null) {
            compound.func_74782_a("tag", tag.func_74737_b());
        }
        return compound;
    }

    /** isEmpty() */
    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || count <= 0;
    }

    /** getItem(): the air item for an empty stack. */
    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    /** getCount(): 0 for an empty stack. */
    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    /** setCount(count) */
    public void func_190920_e(int count) {
        this.count = count;
    }

    /** setAnimationsToGo(ticks): the pop-in animation of a stack just picked up. */
    public void func_190915_d(int ticks) {
        this.animationsToGo = ticks;
    }

    /** getItemDamage() */
    public int func_77952_i() {
        return damage;
    }

    /** getMetadata() */
    public int func_77960_j() {
        return func_77973_b().getMetadata(this);
    }

    /** getMaxStackSize() */
    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    /** isStackable(): more than one fits in a slot. */
    public boolean func_77985_e() {
        return func_77976_d() > 1;
    }

    /** getHasSubtypes() */
    public boolean func_77981_g() {
        return func_77973_b().func_77614_k();
    }

    /** isItemStackDamageable() */
    public boolean func_77984_f() {
        return !func_190926_b() && func_77973_b().func_77645_m();
    }

    /** getTagCompound() */
    public NBTTagCompound func_77978_p() {
        return tag;
    }

    /** setTagCompound(tag) */
    public void func_77982_d(NBTTagCompound tag) {
        this.tag = tag;
    }

    /** getSubCompound(key): the compound under that key of the tag, or null. */
    public NBTTagCompound func_179543_a(String key) {
        return tag != null && tag.func_150297_b(key, 10) ? tag.func_74775_l(key) : null;
    }

    /** setStackDisplayName(name): stored under display/Name of the tag. */
    public ItemStack func_151001_c(String name) {
        if (tag == null) {
            tag = new NBTTagCompound();
        }
        if (!tag.func_150297_b("display", 10)) {
            tag.func_74782_a("display", new NBTTagCompound());
        }
        tag.func_74775_l("display").func_74778_a("Name", name);
        return this;
    }

    /** getDisplayName(): display/Name of the tag, else the item's translated name. */
    public String func_82833_r() {
        NBTTagCompound display = func_179543_a("display");
        if (display != null && display.func_150297_b("Name", 8)) {
            return display.func_74779_i("Name");
        }
        return func_77973_b().func_77653_i(this);
    }

    /** getUnlocalizedName() */
    public String func_77977_a() {
        return func_77973_b().func_77667_c(this);
    }

    /** copy(): an equal stack with its own copy of the tag (the empty stack for an empty one). */
    public ItemStack func_77946_l() {
        if (func_190926_b()) {
            return field_190927_a;
        }
        ItemStack copy = new ItemStack(item, count, damage);
        copy.animationsToGo = animationsToGo;
        if (tag != null) {
            copy.tag = tag.func_74737_b();
        }
        return copy;
    }

    /** areItemStacksEqual(a, b): same item, count, damage and tag. */
    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b()) {
            return a.func_190926_b() && b.func_190926_b();
        }
        return a.func_77973_b() == b.func_77973_b() && a.count == b.count && a.damage == b.damage
                && (a.tag == null ? b.tag == null : a.tag.equals(b.tag));
    }

    /** onItemUse(player, world, pos, hand, side, hitX, hitY, hitZ): uses the item on a block. */
    public EnumActionResult func_179546_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        return func_77973_b().func_180614_a(player, world, pos, hand, side, hitX, hitY, hitZ);
    }

    /** Lets the item act before the block it is used on. */
    public EnumActionResult onItemUseFirst(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing side, float hitX, float hitY, float hitZ) {
        return func_190926_b() ? EnumActionResult.PASS : func_77973_b().onItemUseFirst(player, world, pos, side, hitX, hitY, hitZ, hand);
    }

    @Override
    public String toString() {
        return count + "x" + func_77973_b().func_77658_a() + "@" + damage;
    }
}
