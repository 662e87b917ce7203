/*
 * Makes a named player use an item at a position given relative to the manipulator. It runs as an
 * immediate operator command, and its work is done in canExecute, which always returns null.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class PlayerUseCommand extends ImmediateOpCommand<Void> {
    private final IBlockPos pos;
    private final int itemId;
    private final int meta;
    private final String playerName;

    public PlayerUseCommand(IBlockPos pos, int itemId, int meta, String playerName) {
        this.pos = pos;
        this.itemId = itemId;
        this.meta = meta;
        this.playerName = playerName;
    }

    @Override
    protected Void canExecute(World world, BlockPos manipulatorPos, TileEntityManipulable tileEntity) {
        // The requested offset is turned by the manipulator's facing, so the same offset reaches a
        // different block after the manipulator turns.
        IBlockPos usePos = AdapterUtil.toBlockPos(manipulatorPos).offsetRelative(pos, manipulator.getFacing());
        Item item = Item.func_150899_d(itemId);
        ItemStack itemStack = new ItemStack(item, 1, meta);
        EntityPlayer player = world.func_72924_a(this.playerName);
        // The player is looked up by name in this world only, and the use is always made with EAST
        // as the side, whatever the manipulator faces.
        HakkunUtil.use(world, player, AdapterUtil.fromIBlockPos(usePos), itemStack, EnumFacing.EAST);
        // No result is reported, so the caller can't tell whether the use had any effect.
        return null;
    }
}
