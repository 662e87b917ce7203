/*
 * Uses an item on a block near the manipulator. The target is an offset relative to the
 * manipulator's facing, the item is built from an id and meta, and an optional player given by
 * UUID acts as the user. When the use succeeds, the affected area is refreshed.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class UseBlockCommand extends ImmediateOpCommand<Void> {

    private final IBlockPos posRelative;
    private final int id;
    private final int meta;
    private final String playerUuid;

    public UseBlockCommand(IBlockPos posRelative, int id, int meta, String playerUuid) {
        this.posRelative = posRelative;
        this.id = id;
        this.meta = meta;
        this.playerUuid = playerUuid;
    }

    @Override
    protected Void canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {
        // The relative offset is turned with the manipulator's facing, so the same command hits a
        // different block after a turn.
        IBlockPos pos = AdapterUtil.toBlockPos(manipulatorPos).offsetRelative(this.posRelative, manipulator.getFacing());
        // A null UUID string means no player, while a malformed string makes UUID.fromString throw
        // IllegalArgumentException.
        EntityPlayer player = this.playerUuid == null ? null : world.func_152378_a(UUID.fromString(this.playerUuid));
        Item item = Item.func_150899_d(this.id);
        ItemStack itemStack = new ItemStack(item, 1, this.meta);
        // The block is used from its top face.
        if (HakkunUtil.use(world, player, AdapterUtil.fromIBlockPos(pos), itemStack, EnumFacing.UP))
            manipulator.updateArea(AdapterUtil.fromIBlockPos(pos), true);
        return null;
    }
}
