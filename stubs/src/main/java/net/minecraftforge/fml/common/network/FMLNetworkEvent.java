/*
 * Stand-in for Forge 1.12.2's FMLNetworkEvent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.network;

public class FMLNetworkEvent extends net.minecraftforge.fml.common.eventhandler.Event {
    public static class ServerConnectionFromClientEvent extends FMLNetworkEvent { }
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent { }
}
