/*
 * Wraps an EntityUpdate response so it can travel on the event bus, with one factory for each
 * action: update, delete and create.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.server.endpoint.protocol.response.EntityUpdate;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import java.util.UUID;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventEntityUpdate extends Event {
   private EntityUpdate entityUpdate;

   public EventEntityUpdate(EntityUpdate entityUpdate) {
      this.entityUpdate = entityUpdate;
   }

   public EntityUpdate getEntityUpdate() {
      return this.entityUpdate;
   }

   /**
    * Only the uuid is set, converted with toString, so uuid must not be null.
    */
   public static EventEntityUpdate createUpdateEvent(UUID uuid) {
    EntityUpdate entityUpdate = new EntityUpdate("update");
    entityUpdate.setUuid(uuid.toString());
    return new EventEntityUpdate(entityUpdate);
	}

   /**
    * Also carries the owner. Both ids are converted with toString, so neither may be null.
    */
   public static EventEntityUpdate createDeleteEvent(UUID uuid, UUID ownerId) {
       EntityUpdate entityUpdate = new EntityUpdate("delete");
       entityUpdate.setUuid(uuid.toString());
       entityUpdate.setOwnerId(ownerId.toString());
       return new EventEntityUpdate(entityUpdate);
   }

   /**
    * The whole tile entity is handed to EntityUpdate. BlockManipulatable calls this after it has
    * set the owner, name and colour.
    */
   public static EventEntityUpdate createCreateEvent(TileEntityManipulable tileEntityManipulable) {
		EntityUpdate entityUpdate = new EntityUpdate("create", tileEntityManipulable);
       return new EventEntityUpdate(entityUpdate);
   }
}
