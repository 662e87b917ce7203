/*
 * Stand-in for Minecraft 1.12.2's DataParameter (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.network.datasync;

/** A key of an entity's data store; each key made is a key of its own. */
public class DataParameter<T> {
    private final int id;
    private final DataSerializer<T> serializer;

    public DataParameter(int id, DataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    /** getId() */
    public int func_187155_a() {
        return id;
    }
}
