/*
 * Stand-in for WorldEdit's ForgeWorldEdit (README: stand-ins): WorldEdit's Forge side, reached through
 * ForgeWorldEdit.inst. The mod finds WorldEdit by this class name. Hands out world wrappers and one
 * session per player object (a session is dropped with its player).
 */
package com.sk89q.worldedit.forge;

import com.sk89q.worldedit.LocalSession;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayerMP;

public class ForgeWorldEdit {
    public static ForgeWorldEdit inst = new ForgeWorldEdit();

    private final Map<EntityPlayerMP, LocalSession> sessions = new WeakHashMap<>();

    public ForgeWorld getWorld(net.minecraft.world.World world) {
        return new ForgeWorld(world);
    }

    public synchronized LocalSession getSession(EntityPlayerMP player) {
        return sessions.computeIfAbsent(player, p -> new LocalSession());
    }
}
