/*
 * Forge event carrying one UUID in a public field that any holder can read or reassign directly.
 */
package com.elletra.mc8x9.events;

import java.util.UUID;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventEntityNameChange extends Event
{
    public UUID crabUuid;

    public EventEntityNameChange (UUID crabUuid)
    {
        this.crabUuid = crabUuid;
    }

}
