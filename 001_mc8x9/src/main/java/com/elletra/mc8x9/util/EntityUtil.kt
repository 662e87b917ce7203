/*
 * Moves or rotates a Minecraft entity in one of three ways: by resetting its block position, by
 * asking its navigator for a path, or by turning it. The two movement helpers act only on
 * EntityLiving and return false for any other entity, while turn always returns true. Each result
 * is a Boolean typed as Any.
 */
package com.elletra.mc8x9.util

import net.minecraft.entity.Entity
import net.minecraft.entity.EntityLiving
import net.minecraft.entity.EntityLivingBase
import net.minecraft.util.EnumFacing
import net.minecraft.util.Rotation
import net.minecraft.util.math.MathHelper

fun move(entity: Entity, facing: EnumFacing, step: Int): Any {
    if (entity is EntityLiving) {
        var pos = entity.func_180425_c()
        // Branches on the facing's name; any name other than these four leaves pos unchanged, so
        // the entity is placed again where it stands.
        when (facing.func_176610_l()) {
            "east" -> pos = pos.func_177965_g(step)
            "west" -> pos = pos.func_177985_f(step)
            "north" -> pos = pos.func_177964_d(step)
            "south" -> pos = pos.func_177970_e(step)
        }
        entity.func_174828_a(pos, entity.field_70177_z, 0.0f)
        return true
    } else {
        return false
    }
}

fun pathFinderMove(entity: Entity, facing: EnumFacing, step: Int): Any {
    if (entity is EntityLiving) {
        var x = 0
        var z = 0
        // Offsets are added to the current coordinates, with north and west negative, so south
        // with step 2 targets z + 2.
        when (facing.func_176610_l()) {
            "east" -> x = step
            "west" -> x = -step
            "north" -> z = -step
            "south" -> z = step
        }
        entity.func_70661_as().func_75492_a((entity.field_70165_t + x), entity.field_70163_u, (entity.field_70161_v + z), 1.0)
        return true
    } else {
        return false
    }
}

fun turn(entity: Entity, rot: Rotation): Any {
    entity.func_174828_a(
        entity.func_180425_c(),
        MathHelper.func_76142_g(entity.func_184229_a(rot)),
        0.0f)
    // Sets the coordinates to their own current values again after the rotation above.
    entity.func_70634_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v)
    entity.func_70034_d(entity.field_70177_z)
    // Keep the body facing the same way as the head after the turn
    if (entity is EntityLivingBase) {
        entity.field_70761_aq = entity.field_70759_as
    }
    return true
}
