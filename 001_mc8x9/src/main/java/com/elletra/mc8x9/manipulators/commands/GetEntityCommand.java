/*
 * In creative mode, finds a living entity spawned by this manipulator with the requested name and
 * returns it wrapped in an EntityAdapter, or null when none matches; outside creative mode
 * OpCommand's default refusal throws.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.manipulators.adapters.EntityAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetEntityCommand extends ImmediateOpCommand<IEntity> {
    private final String name;

    public GetEntityCommand(String name) {
        this.name = name;
    }

    @Override
    protected IEntity canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The id is compared as a string against each entity's 8x9.spawner.id entry, and entities
        // without that entry are rejected before their name is read.
        String myKey = manipulator.getUniqueId().toString();
        return (IEntity)manipulator.getWorldRaw().field_72996_f.stream().filter((entity) -> {
            return entity.getEntityData().func_74764_b("8x9.spawner.id") && entity.getEntityData().func_74779_i("8x9.spawner.id").equals(myKey) ? entity.func_70005_c_().equals(this.name) : false;
        }).filter((entity) -> {
            return entity instanceof EntityLiving;
        }).map(EntityAdapter::new).findFirst().orElse(null);
    }

}
