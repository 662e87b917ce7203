/*
 * Stand-in for Forge 1.12.2's ConfigElement (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.config;

public class ConfigElement implements net.minecraftforge.fml.client.config.IConfigElement {
}
