package com.elletra.mc8x9.interfaces;

/**
 * Every type key shares the "8x9craft." prefix. Give new keys the same form and a distinct value,
 * since they are compared as strings.
 */
public interface IEvent {
    /** A scheduled event fired. */
    public static final String EVENT_SCHEDULED = "8x9craft.scheduled";

    /** The state of a block changed. */
    public static final String EVENT_BLOCKCHANGED = "8x9craft.blockchange";

    /** A player attempted to destroy a block.*/
    public static final String EVENT_BREAKBLOCK = "8x9craft.breakblock";

    /** A player has written a chat message.*/
    public static final String EVENT_CHAT = "8x9craft.chat";

    /**
     * An HTTP request arrived. This is the only type key without a description.
     */
    public static final String EVENT_HTTP_REQUEST = "8x9craft.http";

    /** The inventory of a player changed.*/
    public static final String EVENT_INVENTORYCHANGED = "8x9craft.inventorychange";

    /** A block was placed.*/
    public static final String EVENT_PLACEBLOCK = "8x9craft.placeblock";

    /** The harvest drops of a broken block are being processed.*/
    public static final String EVENT_HARVESTDROPS = "8x9craft.harvestdrops";

    /** The redstone power level of a block changed.*/
    public static final String EVENT_REDSTONECHANGED = "8x9craft.redstonechange";

    /** A living entity right clicked a block. */
    public static final String EVENT_RIGHTCLICKBLOCK = "8x9craft.rightclickblock";

    /** Drops for a living entity are processed. */
    public static final String EVENT_LIVINGDROPS = "8x9craft.livingdrops";

    /** A living entity is being damaged. */
    public static final String EVENT_LIVINGDAMAGE = "8x9craft.livingdamage";

    /** A living entity is dying.*/
    public static final String EVENT_LIVINGDEATH = "8x9craft.livingdeath";

    /** A player is dying.*/
    public static final String EVENT_PLAYERDEATH = "8x9craft.playerdeath";

    /** An explosion detonated.*/
    public static final String EVENT_EXPLOSIONDETONATE = "8x9craft.explosiondetonates";

    /**
     * Returns the event's type key. The constants above are the known kinds.
     */
    public String getType();
}
