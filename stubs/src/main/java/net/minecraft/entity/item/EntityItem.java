/*
 * Stand-in for Minecraft 1.12.2's EntityItem (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.entity.item;

public class EntityItem extends net.minecraft.entity.Entity {
}
