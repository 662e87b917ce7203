/*
 * Stand-in for Minecraft 1.12.2's DataSerializer (README: stand-ins): the value type of a DataParameter; the
 * stand-in keeps values in memory, so it carries nothing else.
 */
package net.minecraft.network.datasync;

public interface DataSerializer<T> {
}
