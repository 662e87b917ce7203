/*
 * Converts between Minecraft's position, facing and vector types and the mod's own helper types,
 * so mod code can work with helpers while world code gets Minecraft values. Facings are mapped by
 * enum index or by name, and directions by explicit case matching.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;

public class AdapterUtil
{
    public static BlockPos fromIBlockPos(IBlockPos pos)
    {
        return new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * The Minecraft facing's index selects the helper facing, EnumDirection.getFacing resolves the
     * absolute helper facing from the relative direction, and its name is looked up back in
     * Minecraft's enum. The mapping therefore depends on both facing enums sharing the same order
     * and names.
     */
    public static EnumFacing fromIDirection(EnumDirection dir, EnumFacing playerFacing)
    {
        return EnumFacing.func_176739_a(
                EnumDirection.getFacing(dir, com.elletra.mc8x9.helpers.EnumFacing.values()[playerFacing.func_176745_a()]).getName());
    }

    public static com.elletra.mc8x9.helpers.EnumFacing toEnumFacing(EnumFacing facing)
    {
        // A null facing maps to null instead of indexing the array.
        if (facing == null) {
            return null;
        }
        return com.elletra.mc8x9.helpers.EnumFacing.VALUES[facing.func_176745_a()];
    }

    /**
     * Any value not matched below, including null, falls through to UP.
     */
    public static EnumDirection toEnumDirection(HakkunUtil.Direction direction)
    {
        if (direction == HakkunUtil.Direction.BACK) {
            return EnumDirection.BACK;
        }
        if (direction == HakkunUtil.Direction.DOWN) {
            return EnumDirection.DOWN;
        }
        if (direction == HakkunUtil.Direction.FRONT) {
            return EnumDirection.FRONT;
        }
        if (direction == HakkunUtil.Direction.LEFT) {
            return EnumDirection.LEFT;
        }
        if (direction == HakkunUtil.Direction.RIGHT) {
            return EnumDirection.RIGHT;
        }
        return EnumDirection.UP;
    }

    public static com.elletra.mc8x9.helpers.BlockPos toBlockPos(BlockPos pos)
    {
        return new com.elletra.mc8x9.helpers.BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public static Vec3d toVec3d(net.minecraft.util.math.Vec3d vec)
    {
        return new Vec3d(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    /**
     * Treats pos as an offset from the manipulator's position and facing, resolves it with the
     * helper relativeTo, and converts the result back to a Minecraft BlockPos.
     */
    public static BlockPos fromBlockPosRelativeTo(IBlockPos pos, BlockPos manipulatorPos, EnumFacing manipulatorFacing)
    {
        return fromIBlockPos(new com.elletra.mc8x9.helpers.BlockPos(pos.getX(), pos.getY(), pos.getZ())
                .relativeTo(toBlockPos(manipulatorPos), toEnumFacing(manipulatorFacing)));
    }

    public static EnumFacing fromEnumFacing(com.elletra.mc8x9.helpers.EnumFacing facing)
    {
        return EnumFacing.func_176739_a(facing.getName());
    }
}
