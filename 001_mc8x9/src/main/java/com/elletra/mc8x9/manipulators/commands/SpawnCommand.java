/*
 * Spawns an entity, built from a JSON data tag, at a spot relative to the manipulator. Any nested
 * "Riding" tags are spawned as a chain of mounts at the same spot. Unless retain is set, every
 * spawned entity is recorded in the manipulator's spawnedEntities. An adapter is returned for the
 * last entity in the chain when that entity is living.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.manipulators.adapters.EntityAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class SpawnCommand extends ImmediateOpCommand<IEntity> {

	private final int x;
	private final int y;
	private final int z;
	private final String name;
	private final boolean retain;
	private final String dataTag;
	
	public SpawnCommand(String name, int x, int y, int z, String dataTag, boolean retain) {		
		this.name = name;
		this.x = x;
		this.y = y;
		this.z = z;
		this.dataTag = dataTag;
		this.retain = retain;
	}

	@Override
	protected IEntity canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
		
		NBTTagCompound tag = HakkunUtil.getTagFromJson(dataTag);
		boolean aiDone = false;
		
		// The given name always replaces any id already in the tag, so it decides the entity type.
		tag.func_74778_a("id", this.name);
		
		// If the entity cannot be created from the tag, nothing is spawned and the method returns
		// null.
		Entity spawned = EntityList.func_75615_a(tag, world);
		if (spawned != null) {
			// The offset is the same as for block placement: y goes up, z goes along the facing
			// and x goes along the rotated facing.
			BlockPos target = pos.func_177967_a(EnumFacing.UP, y).func_177967_a(manipulator.getFacingRaw(), z).func_177967_a(manipulator.getFacingRaw().func_176746_e(),	x);
			spawned.func_70012_b(target.func_177958_n(), target.func_177956_o(), target.func_177952_p(), spawned.field_70177_z, spawned.field_70125_A);
			
			if (!aiDone) {
				if (spawned instanceof EntityLiving) {
					((EntityLiving) spawned).func_180482_a(world.func_175649_E(new BlockPos(spawned)), (IEntityLivingData) null);
				}
			}
			
			world.func_72838_d(spawned);
			if (!retain) {
				manipulator.spawnedEntities.add(spawned);
			}

			
			Entity last = spawned;
			NBTTagCompound riderTag = tag;
			// The NBT type id 10 means a compound. The loop follows each nested "Riding" compound,
			// mounts the previous entity onto the new one, and stops at the first missing tag or
			// failed creation.
			while (last != null && riderTag.func_150297_b("Riding", 10)) {
				Entity rider = EntityList.func_75615_a(riderTag.func_74775_l("Riding"), world);
				if (rider != null) {
					rider.func_70012_b(target.func_177958_n(), target.func_177956_o(), target.func_177952_p(), rider.field_70177_z, rider.field_70125_A);
					world.func_72838_d(rider);
					if (!retain) {
						manipulator.spawnedEntities.add(rider);
					}
					
					last.func_184220_m(rider);
					last = rider;
				} else {
					break;
				}
				riderTag = riderTag.func_74775_l("Riding");
			}
			
			// The spawner is registered on the last entity in the chain, and that same entity is
			// the one returned.
			HakkunUtil.registerSpawner(last, manipulator);
			if (last instanceof EntityLiving) {
				return new EntityAdapter(last);
			}
		}
		
		return null;
	}
}
