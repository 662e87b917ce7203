/*
 * Stand-in for Forge 1.12.2's ServerChatEvent (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.event;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.eventhandler.Event;

/** A player says a chat line; canceled, nobody hears it. */
public class ServerChatEvent extends Event {
    private final EntityPlayerMP player;
    private final String message;

    public ServerChatEvent(EntityPlayerMP player, String message) {
        this.player = player;
        this.message = message;
    }

    public EntityPlayerMP getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }
}
