/*
 * Stand-in for Minecraft 1.12.2's PropertyEnum (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block.properties;

public class PropertyEnum<T extends Enum<T> & net.minecraft.util.IStringSerializable> implements IProperty<T> {
}
