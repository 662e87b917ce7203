/*
 * Stand-in for Forge 1.12.2's ConfigChangedEvent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.client.event;

public class ConfigChangedEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class OnConfigChangedEvent extends ConfigChangedEvent { }
}
