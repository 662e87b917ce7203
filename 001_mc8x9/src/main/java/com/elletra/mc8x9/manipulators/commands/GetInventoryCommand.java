/*
 * Returns, with no delay, an InventoryAdapter built on the manipulator with a null inventory
 * argument, unlike OpenInventoryCommand, which passes the adjacent block's inventory.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.manipulators.adapters.InventoryAdapter;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GetInventoryCommand extends ImmediateCommand<IInventory> {
    @Override
    protected IInventory execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        return new InventoryAdapter(this.manipulator, null);
    }
}
