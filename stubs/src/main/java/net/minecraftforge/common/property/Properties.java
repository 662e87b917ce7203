/*
 * Stand-in for Forge 1.12.2's Properties (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.property;

public class Properties {
    /** The animation state a block model is drawn with (client rendering only). */
    public static final IUnlistedProperty<Object> AnimationProperty = new IUnlistedProperty<Object>() {
    };
}
