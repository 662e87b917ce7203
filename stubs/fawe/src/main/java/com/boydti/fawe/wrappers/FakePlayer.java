/*
 * Compile-only stand-in for FastAsyncWorldEdit's FakePlayer (README: stand-ins): a player known only
 * by name and UUID. Absent at run time.
 */
package com.boydti.fawe.wrappers;

import com.sk89q.worldedit.extension.platform.Actor;

import java.util.UUID;

public class FakePlayer {
    private final String name;
    private final UUID uuid;
    private final Actor parent;

    public FakePlayer(String name, UUID uuid, Actor parent) {
        this.name = name;
        this.uuid = uuid;
        this.parent = parent;
    }
}
