/*
 * Stand-in for Minecraft 1.12.2's Entity (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.entity;

public abstract class Entity implements net.minecraft.command.ICommandSender {
}
