/*
 * Wraps a game world behind IWorld. Time and weather queries pass straight through, and the
 * world's player list is turned into PlayerAdapter wrappers.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.IWorld;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class WorldAdapter implements IWorld {
    private World value;

    public WorldAdapter(World value) {
        this.value = value;
    }

    @Override
    public long getWorldTime() {
        return this.value.func_72820_D();
    }

    @Override
    public boolean isRaining() {
        return this.value.func_72896_J();
    }

    @Override
    public boolean isRainingAt(IBlockPos pos) {
        // The interface position is copied into a new game BlockPos, because the world query
        // accepts only its own coordinate type.
        return this.value.func_175727_C(new BlockPos(pos.getX(), pos.getY(), pos.getZ()));
    }

    @Override
    public boolean isDaytime() {
        return this.value.func_72935_r();
    }

    @Override
    public boolean isThundering() {
        return this.value.func_72911_I();
    }

    @Override
    public List<IPlayer> getPlayers() {
        // Builds a fresh list of new wrappers on each call; each wrapper holds a reference to the
        // live player entity.
        return this.value.field_73010_i.stream().map(PlayerAdapter::new).collect(Collectors.toList());
    }

    @Override
    public IPlayer findPlayer(String playerUuid) {
        // UUID.fromString throws IllegalArgumentException for a malformed string; whatever
        // WorldUtil.findPlayer returns is wrapped as is.
        return new PlayerAdapter(WorldUtil.findPlayer(this.value, UUID.fromString(playerUuid)));
    }

    @Override
    public int getPlayerCount() {
        // Counts the same list that getPlayers maps, without building any wrappers.
        return this.value.field_73010_i.size();
    }
}
