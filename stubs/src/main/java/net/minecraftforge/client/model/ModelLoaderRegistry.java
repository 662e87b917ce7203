/*
 * Stand-in for Forge 1.12.2's ModelLoaderRegistry (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.client.model;

public class ModelLoaderRegistry {
}
