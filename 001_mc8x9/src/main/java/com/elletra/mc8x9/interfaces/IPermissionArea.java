package com.elletra.mc8x9.interfaces;

/**
 * Rule set for an area. Affected players are tracked by name string. Six independent flags, each
 * with a setter and a getter, cover breaking blocks, using blocks, using items, placing blocks,
 * living drops and living damage.
 */
public interface IPermissionArea
{
    /**
     * Players are identified here by name, not by UUID, so the same string must be used when
     * adding, removing and checking a player.
     */
    void addAffectedPlayer(String playerName);

    void removeAffectedPlayer(String playerName);

    boolean isPlayerAffected(String player);

    void setBreakBlockAllowed(boolean breakBlockAllowed);

    boolean isBreakBlockAllowed();

    void setUseBlockAllowed(boolean useBlockAllowed);

    boolean isUseBlockAllowed();

    void setUseItemAllowed(boolean useItemAllowed);

    boolean isUseItemAllowed();

    void setPlaceBlockAllowed(boolean placeBlockAllowed);

    boolean isPlaceBlockAllowed();

    void setLivingDropsAllowed(boolean livingDropsAllowed);

    boolean isLivingDropsAllowed();

    void setLivingDamageAllowed(boolean mobDamageAllowed);

    boolean isLivingDamageAllowed();
}
