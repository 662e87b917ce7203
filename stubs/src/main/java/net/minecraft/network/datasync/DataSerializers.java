/*
 * Stand-in for Minecraft 1.12.2's DataSerializers (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.network.datasync;

public class DataSerializers {
    /** VARINT: integer values. */
    public static final DataSerializer<Integer> field_187192_b = new DataSerializer<Integer>() { };
}
