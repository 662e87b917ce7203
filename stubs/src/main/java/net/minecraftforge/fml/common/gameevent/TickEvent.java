/*
 * Stand-in for Forge 1.12.2's TickEvent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.gameevent;

public class TickEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public enum Phase { }
    public static class ServerTickEvent extends TickEvent { }
    public static class WorldTickEvent extends TickEvent { }
}
