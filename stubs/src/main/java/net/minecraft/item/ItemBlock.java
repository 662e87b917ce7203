/*
 * Stand-in for Minecraft 1.12.2's ItemBlock (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The item form of a block: using it on a block places the block. */
public class ItemBlock extends Item {
    /** block */
    protected final Block field_150939_a;

    public ItemBlock(Block block) {
        this.field_150939_a = block;
    }

    /** getBlock() */
    public Block func_179223_d() {
        return field_150939_a;
    }

    /** With subtypes, the item damage is the metadata of the placed block. */
    @Override
    public int func_77647_b(int damage) {
        return func_77614_k() ? damage : 0;
    }

    /**
     * onItemUse: places the block into the clicked position if that can be built over, else next to it on the
     * clicked side, in the state the held stack's metadata gives; one item of the held stack is used up.
     */
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (!world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos)) {
            pos = pos.func_177972_a(facing);
        }
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b() || !field_150939_a.func_176196_c(world, pos)) {
            return EnumActionResult.FAIL;
        }
        IBlockState state = field_150939_a.func_176203_a(func_77647_b(stack.func_77960_j()));
        if (placeBlockAt(stack, player, world, pos, facing, hitX, hitY, hitZ, state)) {
            stack.func_190920_e(stack.func_190916_E() - 1);
            return EnumActionResult.SUCCESS;
        }
        return EnumActionResult.FAIL;
    }

    /** Sets the state into the world and tells the block who placed it. */
    public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, BlockPos pos, EnumFacing side, float hitX, float hitY, float hitZ, IBlockState newState) {
        if (!world.func_180501_a(pos, newState, 11)) {
            return false;
        }
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() == field_150939_a) {
            field_150939_a.func_180633_a(world, pos, state, player, stack);
        }
        return true;
    }

    /** getUnlocalizedName(): the block's. */
    @Override
    public String func_77658_a() {
        return field_150939_a.func_149739_a();
    }

    /** getUnlocalizedName(stack): the block's. */
    @Override
    public String func_77667_c(ItemStack stack) {
        return field_150939_a.func_149739_a();
    }
}
