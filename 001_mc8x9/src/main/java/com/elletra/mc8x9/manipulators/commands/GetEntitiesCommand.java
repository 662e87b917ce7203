/*
 * Lists the living entities that carry this manipulator's spawner tag. canExecute scans the
 * world's field_72996_f list and keeps entities whose entity data holds "8x9.spawner.id" equal to
 * the manipulator's unique id and that are EntityLiving, wrapping each in an EntityAdapter. When
 * the op cannot run, cannotExecute says a notice and returns an empty list rather than null.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.manipulators.adapters.EntityAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetEntitiesCommand extends ImmediateOpCommand<List<IEntity>> {
	@Override
	protected
	List<IEntity>
	canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {

		// The tag is read as a string, so the id is compared in its string form.
		String myKey = manipulator.getUniqueId().toString();
		return manipulator.getWorldRaw().field_72996_f
				.stream()
				.filter(entity -> {
						// An entity lacking the tag is dropped before its value is read.
						if (entity.getEntityData().func_74764_b("8x9.spawner.id") &&
								entity.getEntityData().func_74779_i("8x9.spawner.id").equals(myKey)) {
							return true;
						} else {
							return false;
						}
						
				})
				.filter(entity -> entity instanceof EntityLiving)
				.map(EntityAdapter::new)
				.collect(Collectors.toList());
	}
	
	@Override
	protected
	List<IEntity>
	cannotExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		// Callers get an empty list, so they can iterate without a null check.
		sayLog(world, tileEntity, "mc8x9.crab.command.notop");
		return new ArrayList<IEntity>();
	}
}
