/*
 * Stand-in for Minecraft 1.12.2's ServerData (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Client only: it does nothing on the server.
 */
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78845_b;
}
