/*
 * Stand-in for Forge 1.12.2's CapabilityItemHandler (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.items;

import net.minecraftforge.common.capabilities.Capability;

public class CapabilityItemHandler {
    /** The capability of having item slots (an IItemHandler). */
    public static final Capability<IItemHandler> ITEM_HANDLER_CAPABILITY = new Capability<>();
}
