/*
 * Converts between the game's position, facing, hand and vector types and the mod's own helper
 * types of the same names, in both directions. Each conversion copies coordinates field by field
 * or maps enum constants by name or by integer index, so each pair of enums must keep matching
 * names or matching order. fromBlockPosRelativeTo chains these: it moves into helper types,
 * resolves the offset there, then converts back.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;

/**
 * AdapterUtil
 * 型変換
 *
 */
public class AdapterUtil {
    public static BlockPos fromIBlockPos(IBlockPos pos) {
        return new BlockPos(pos.getX(), pos.getY(), pos.getZ());
    }

    public static EnumFacing fromIDirection(EnumDirection direction, EnumFacing facing) {
        // Maps the game facing to a helper facing through its integer index, lets
        // EnumDirection.getFacing resolve the relative direction against it, then looks up the
        // game facing by the resulting name.
        return EnumFacing.func_176739_a(EnumDirection.getFacing(direction, com.elletra.mc8x9.helpers.EnumFacing.values()[facing.func_176745_a()]).getName());
    }

    public static EnumHand fromEnumHand(com.elletra.mc8x9.helpers.EnumHand hand) {
        // Matches by constant name; valueOf throws IllegalArgumentException if the helper hand has
        // a name the game enum lacks.
        return EnumHand.valueOf(hand.name());
    }

    public static com.elletra.mc8x9.helpers.EnumFacing toEnumFacing(EnumFacing facing) {
        return com.elletra.mc8x9.helpers.EnumFacing.VALUES[facing.func_176745_a()];
    }

    public static EnumDirection toEnumDirection(HakkunUtil.Direction direction) {
        if (direction == HakkunUtil.Direction.BACK) return EnumDirection.BACK;
        if (direction == HakkunUtil.Direction.DOWN) return EnumDirection.DOWN;
        if (direction == HakkunUtil.Direction.FRONT) return EnumDirection.FRONT;
        if (direction == HakkunUtil.Direction.LEFT) return EnumDirection.LEFT;
        if (direction == HakkunUtil.Direction.RIGHT) return EnumDirection.RIGHT;
        // Any value not tested above, null included, falls through to UP.
        return EnumDirection.UP;
    }

    public static com.elletra.mc8x9.helpers.BlockPos toBlockPos(BlockPos pos) {
        return new com.elletra.mc8x9.helpers.BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public static Vec3d toVec3d(net.minecraft.util.math.Vec3d vec) {
        return new Vec3d(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public static BlockPos fromBlockPosRelativeTo(IBlockPos pos, BlockPos manipulatorPos, EnumFacing facing) {
        // Copies pos into a helper BlockPos so relativeTo can place it around manipulatorPos as
        // seen from facing; the result comes back as a game BlockPos.
        return fromIBlockPos(new com.elletra.mc8x9.helpers.BlockPos(pos.getX(), pos.getY(), pos.getZ()).relativeTo(toBlockPos(manipulatorPos), toEnumFacing(facing)));
    }

    public static EnumFacing fromEnumFacing(com.elletra.mc8x9.helpers.EnumFacing facing) {
        return EnumFacing.func_176739_a(facing.getName());
    }
}
