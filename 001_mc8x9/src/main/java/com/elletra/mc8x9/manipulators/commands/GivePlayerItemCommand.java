/*
 * In creative mode, gives a named player an item by composing a /give chat command and posting it
 * through a fake player placed at the manipulator's position; the command itself returns nothing.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.item.Item;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Command: Give Player Item
 */
public class GivePlayerItemCommand extends ImmediateOpCommand<Void> {
    private final int itemId;
    private final String playerName; 
    /**
     * Amount and meta are written as plain numbers into the command text, with no range check
     * here.
     */
    private final int amount;
    private final int meta;
    private final String json;
    
    public GivePlayerItemCommand(int itemId, String playerName, int amount, int meta, String json) {
        this.itemId = itemId;
        this.playerName = playerName;
        this.amount = amount;
        this.meta = meta;
        this.json = json;
    }
    
    @Override
    protected Void canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
        // The fake player carries the manipulator's creative flag, and the cast requires the world
        // to be a server-side world.
        Fake8x9Player player = new Fake8x9Player((WorldServer)world, pos, this.manipulator.isCreativeMode());
        // The numeric id is turned into a decimal string so the shared name-or-id lookup resolves
        // it; the registry name, not the id, goes into the command.
        Item item = HakkunUtil.getItemByNameOrId(Integer.toString(this.itemId));
        String registryName = item.getRegistryName().toString();
        // Meta is appended only when positive or a JSON tag follows, and the JSON tag only when non-null,
        // e.g. amount 3, meta 0, no JSON gives "/give <player> <registry name> 3".
        String buf = "/give " + this.playerName + " " + registryName + " " + this.amount + 
                (this.meta > 0 || this.json != null ? " " + this.meta : "") + 
                (this.json != null ? " " + this.json : "");
        WorldUtil.postCommand(player, buf);
        return null;
    }
}
