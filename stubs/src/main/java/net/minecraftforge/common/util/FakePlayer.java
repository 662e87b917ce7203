/*
 * Stand-in for Forge 1.12.2's FakePlayer (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.util;

public class FakePlayer extends net.minecraft.entity.player.EntityPlayerMP {
}
