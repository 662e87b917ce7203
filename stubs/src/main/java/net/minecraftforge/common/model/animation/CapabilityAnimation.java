/*
 * Stand-in for Forge 1.12.2's CapabilityAnimation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.model.animation;

import net.minecraftforge.common.capabilities.Capability;

public class CapabilityAnimation {
    public static final Capability<IAnimationStateMachine> ANIMATION_CAPABILITY = new Capability<>();
}
