/*
 * Gets a WorldEdit LocalSession through FastAsyncWorldEdit, either for a bare UUID or for an
 * actual player entity.
 */
package com.elletra.mc8x9.worldedit;

import com.boydti.fawe.FaweAPI;
import com.boydti.fawe.object.FawePlayer;
import com.boydti.fawe.wrappers.FakePlayer;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.extension.platform.Actor;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;

public class Fawe {


	public static LocalSession makeSession(UUID uuid) {
		// Wraps a FakePlayer with a null Actor so that a session can be keyed by uuid alone.
		FawePlayer<Object> player = FaweAPI.wrapPlayer(new FakePlayer("fake player", uuid, (Actor) null));
		return player.getSession();
	}

	public static LocalSession makeSession(EntityPlayer localPlayer) {
		FawePlayer<Object> player = FaweAPI.wrapPlayer(localPlayer);
		return player.getSession();
	}

}
