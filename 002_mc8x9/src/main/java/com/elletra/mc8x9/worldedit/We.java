package com.elletra.mc8x9.worldedit;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.helpers.BlockPos;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.forge.ForgeWorldEdit;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

/**
 * WorldEdit sessions and vectors for the tasks when FastAsyncWorldEdit is absent (Fawe does the
 * same through FastAsyncWorldEdit).
 */
public class We {

    /**
     * A session of its own, held by a new fake player placed at pos, for a snapshot's clipboard.
     */
    public static LocalSession makeSession(WorldServer world, BlockPos pos) {
        Fake8x9Player player = new Fake8x9Player(world, AdapterUtil.fromIBlockPos(pos), false);
        return ForgeWorldEdit.inst.getSession(player);
    }

    /**
     * The player's own session, which holds the player's selection.
     */
    public static LocalSession makeSession(EntityPlayerMP player) {
        return ForgeWorldEdit.inst.getSession(player);
    }

    public static Vector toVector(BlockPos pos) {
        return new Vector(pos.getX(), pos.getY(), pos.getZ());
    }
}
