/*
 * Stand-in for Minecraft 1.12.2's EntityAIBase (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.entity.ai;

public abstract class EntityAIBase {
}
