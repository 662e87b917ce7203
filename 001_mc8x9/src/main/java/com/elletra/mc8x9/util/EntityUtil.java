/*
 * Static helpers for a Minecraft entity. One checks the entity's task list for an EntityAIControl
 * entry, two step the entity a given number of blocks toward a facing, and one turns it by a
 * Rotation. The step helpers return false only when the entity is not an EntityLiving, and turn
 * always returns true.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.manipulators.ai.tasks.EntityAIControl;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;

public class EntityUtil {


	public static boolean isEntityControlled(EntityLiving entity) {

		// Gives true as soon as any entry's field_75733_a is an EntityAIControl; an empty list
		// gives false.
		return entity.field_70714_bg.field_75782_a.stream().anyMatch((entry) -> entry.field_75733_a instanceof EntityAIControl);
	}

	public static boolean move(Entity entity, EnumFacing facing, int step) {
		if (entity instanceof EntityLiving) {
			BlockPos pos = entity.func_180425_c();
			// Matches the facing's name string against four lowercase names; other facings match
			// no case, so pos stays the current position and is still applied below.
			switch (facing.func_176610_l()) {
				case "north":
					pos = pos.func_177964_d(step);
					break;
				case "south":
					pos = pos.func_177970_e(step);
					break;
				case "west":
					pos = pos.func_177985_f(step);
					break;
				case "east":
					pos = pos.func_177965_g(step);
					break;
			}
			entity.func_174828_a(pos, entity.field_70177_z, 0.0f);
			return true;
		}
		return false;
	}

	public static boolean pathFinderMove(Entity entity, EnumFacing facing, int step) {
		if (entity instanceof EntityLiving) {
			// Offsets stay 0 for up or down; for example WEST with step 3 gives x = -3, z = 0.
			int x = 0, z = 0;
			if (EnumFacing.NORTH.equals(facing)) {
				z = -step;
			}
			if (EnumFacing.SOUTH.equals(facing)) {
				z = step;
			}
			if (EnumFacing.EAST.equals(facing)) {
				x = step;
			}
			if (EnumFacing.WEST.equals(facing)) {
				x = -step;
			}
			((EntityLiving) entity).func_70661_as().func_75492_a(entity.field_70165_t + x, entity.field_70163_u, entity.field_70161_v+z, 1);
			return true;
		}
		return false;
	}

	public static boolean turn(Entity entity, Rotation rot) {

		float yaw = MathHelper.func_76142_g(entity.func_184229_a(rot));
		entity.func_174828_a(entity.func_180425_c(), yaw, 0.0f);
		entity.func_70634_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
		entity.func_70034_d(entity.field_70177_z);
		if (entity instanceof EntityLivingBase) {
			entity.func_181013_g(entity.func_70079_am());
		}
		return true;
	}
}
