/*
 * Looks at the block one step away, in a direction taken relative to the tile entity's facing, and
 * with no delay wraps its inventory for the manipulator. It returns null when that position is
 * outside the world or its tile entity has no inventory.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.manipulators.adapters.InventoryAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Command: Get the adapted inventory of the adjacent block
 *
 * Target is determined by the given direction, if it isn't an inventory tile entity it
 * will return null!
 */
public class OpenInventoryCommand extends ImmediateCommand<IInventory> {
    private final EnumDirection direction;

    public OpenInventoryCommand(EnumDirection direction) {
        this.direction = direction;
    }

    @Override
    protected IInventory execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        EnumFacing facing = AdapterUtil.fromIDirection(this.direction, tileEntity.getFacing());
        BlockPos newPosition = pos.func_177972_a(facing);
        // The world check comes first, so no tile entity is read at a position outside the world.
        if (WorldUtil.isBlockInWorld(world, newPosition)) {
            TileEntity tile = world.func_175625_s(newPosition);
            // The name is fully qualified because the mod's own IInventory, the return type,
            // shares the simple name; a null tile fails instanceof.
            if (tile instanceof net.minecraft.inventory.IInventory) {
                return new InventoryAdapter(this.manipulator, (net.minecraft.inventory.IInventory)tile);
            }
        }

        return null;
    }

}
