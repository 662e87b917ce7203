/*
 * Adds a velocity to a given entity, first turning the stored vector to match the facing of the
 * manipulator's tile entity; it returns no value.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class AddVelocityCommand extends ImmediateCommand<Void> {

    private final Vec3d vec;
    private final IEntity entity;

    public AddVelocityCommand(Vec3d vec, IEntity entity) {
        this.vec = vec;
        this.entity = entity;
    }

    @Override
    protected Void execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // relativeTo rotates the vector into the tile entity's frame, so the same command pushes
        // in different world directions depending on the block's facing.
        Vec3d relVec = this.vec.relativeTo(AdapterUtil.toEnumFacing(tileEntity.getFacing()));
        this.entity.addVelocity(relVec.getX(), relVec.getY(), relVec.getZ());
        return null;
    }
}
