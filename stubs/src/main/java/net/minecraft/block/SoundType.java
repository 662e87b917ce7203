/*
 * Stand-in for Minecraft 1.12.2's SoundType (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

/** The set of sounds a block makes; the server plays none, so only the kind is kept. */
public class SoundType {
    /** STONE */
    public static final SoundType field_185851_d = new SoundType();

    private SoundType() {
    }
}
