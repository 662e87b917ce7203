/*
 * Stand-in for authlib's GameProfile (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package com.mojang.authlib;

import java.util.UUID;

/** A player's identity: id and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
