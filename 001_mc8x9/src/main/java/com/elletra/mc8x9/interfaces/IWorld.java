package com.elletra.mc8x9.interfaces;

import java.util.List;

/**
 * World contract: time, rain and thunder checks, daytime, and a player list, lookup and count.
 */
public interface IWorld {
    long getWorldTime();

    boolean isRaining();

    boolean isRainingAt(IBlockPos pos);

    boolean isDaytime();

    boolean isThundering();

    List<IPlayer> getPlayers();

    IPlayer findPlayer(String name);

    int getPlayerCount();
}
