/*
 * Stand-in for Minecraft 1.12.2's BlockPlanks (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.block;

public class BlockPlanks extends Block {
    public enum EnumType implements net.minecraft.util.IStringSerializable { ; public String func_176610_l() { return name(); } }
}
