/*
 * Stand-in for Forge 1.12.2's RegistryEvent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.event;

public class RegistryEvent<T> extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class Register<T> extends RegistryEvent<T> { }
}
