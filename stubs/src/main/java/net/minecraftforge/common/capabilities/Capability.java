/*
 * Stand-in for Forge 1.12.2's Capability (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.capabilities;

/** A kind of thing a tile entity can hand out (an item handler, an animation state machine, ...); compared by identity. */
public class Capability<T> {
    @SuppressWarnings("unchecked")
    public <R> R cast(T instance) {
        return (R) instance;
    }
}
