/*
 * Stand-in for Minecraft 1.12.2's DifficultyInstance (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls. The mod only hands it on to EntityLiving.onInitialSpawn.
 */
package net.minecraft.world;

public class DifficultyInstance {
}
