package com.elletra.mc8x9.util;

import com.elletra.mc8x9.blocks.GoalBlock;
import com.elletra.mc8x9.blocks.KeepOutBlock;
import com.elletra.mc8x9.blocks.Unbreakable;

import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class WorldUtil {

    /**
     * What a hakkun finds at a position: nothing, a liquid, a block it may break, or one it may
     * not (a block marked Unbreakable, or one that cannot be broken at all, such as bedrock).
     */
    public enum BlockType {
        AIR, LIQUID, BREAKABLE, UNBREAKABLE
    }

    /**
     * Zones marked on the ground: a keep-out block keeps hakkuns out of the space above it, a goal
     * block marks the finish (checker flag).
     */
    public enum BorderType {
        KeepOut, CheckerFlag, none
    }

    /**
     * The player with this UUID in the world, or null when there is none.
     */
    public static EntityPlayer findPlayer(World world, UUID uuid) {
        if (uuid == null) {
            return null;
        }
        return world.func_152378_a(uuid);
    }

    /**
     * Runs a command line (with or without the leading "/") as the sender through the server's
     * command manager, and returns the manager's result count (0 when nothing succeeded).
     */
    public static int postCommand(ICommandSender sender, String command) {
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_71187_D().func_71556_a(sender, command);
    }

    /**
     * Inside the world's build height and horizontal limits.
     */
    public static boolean isBlockInWorld(World world, BlockPos pos) {
        return world.func_175701_a(pos);
    }

    public static boolean isLiquidBlock(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_185904_a().func_76224_d();
    }

    public static BlockType getBlockType(World world, BlockPos pos) {
        return getBlockType(world, pos, world.func_180495_p(pos));
    }

    /**
     * The state is the one at pos, passed by callers that have already read it.
     */
    public static BlockType getBlockType(World world, BlockPos pos, IBlockState state) {
        if (world.func_175623_d(pos)) {
            return BlockType.AIR;
        }
        if (state.func_185904_a().func_76224_d()) {
            return BlockType.LIQUID;
        }
        Block block = state.func_177230_c();
        if (block instanceof Unbreakable || state.func_185887_b(world, pos) < 0) {
            return BlockType.UNBREAKABLE;
        }
        return BlockType.BREAKABLE;
    }

    /**
     * Looks down from the position to the first block that is not air: a KeepOutBlock there puts
     * the position in a keep-out zone, a GoalBlock makes it the checker flag. So the zone above a
     * marker reaches up to any height, and a block put on top of a marker ends it.
     */
    public static BorderType checkBorder(World world, BlockPos pos) {
        BlockPos below = pos.func_177977_b();
        while (below.func_177956_o() >= 0 && world.func_175623_d(below)) {
            below = below.func_177977_b();
        }
        if (below.func_177956_o() < 0) {
            return BorderType.none;
        }
        Block block = world.func_180495_p(below).func_177230_c();
        if (block instanceof KeepOutBlock) {
            return BorderType.KeepOut;
        }
        if (block instanceof GoalBlock) {
            return BorderType.CheckerFlag;
        }
        return BorderType.none;
    }

    /**
     * Drops the stack as an item entity at the centre of the block position.
     */
    public static void dropItemStack(World world, BlockPos pos, ItemStack itemStack) {
        EntityItem entityItem = new EntityItem(world, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, itemStack);
        world.func_72838_d(entityItem);
    }
}
