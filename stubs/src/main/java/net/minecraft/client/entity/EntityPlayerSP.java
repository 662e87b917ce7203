/*
 * Stand-in for Minecraft 1.12.2's EntityPlayerSP (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.World;

public abstract class EntityPlayerSP extends net.minecraft.entity.player.EntityPlayer {
    public EntityPlayerSP(World world, GameProfile profile) {
        super(world, profile);
    }

    public void func_71053_j() {
    }
}
