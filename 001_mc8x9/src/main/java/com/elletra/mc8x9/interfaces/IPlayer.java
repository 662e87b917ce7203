/*
 * Player contract: identity, messaging, op, creative and spectator status, position, edit
 * permission and game type changes.
 */
package com.elletra.mc8x9.interfaces;

import com.elletra.mc8x9.helpers.GameType;

import java.util.UUID;

public interface IPlayer {
    UUID getUniqueID();

    String getName();

    void sendMessage(ITextComponent message);

    boolean isOp();

    boolean isCreative();

    boolean isSpectator();

    IBlockPos getPos();

    boolean isAllowEdit();

    void setGameType(GameType gameType);
}
