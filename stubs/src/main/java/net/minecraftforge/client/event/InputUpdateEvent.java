/*
 * Stand-in for Forge 1.12.2's InputUpdateEvent (README: stand-ins), a client event: only the members the mod
 * calls. Nothing posts it on the stand-in server.
 */
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovementInput;
import net.minecraftforge.fml.common.eventhandler.Event;

/** The client player's movement input of this tick, which subscribers may change before it is used. */
public class InputUpdateEvent extends Event {
    private final EntityPlayer player;
    private final MovementInput movementInput;

    public InputUpdateEvent(EntityPlayer player, MovementInput movementInput) {
        this.player = player;
        this.movementInput = movementInput;
    }

    public EntityPlayer getEntityPlayer() {
        return player;
    }

    public MovementInput getMovementInput() {
        return movementInput;
    }
}
