/*
 * Stand-in for Forge 1.12.2's TimeValues (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.animation;

public class TimeValues {
    public static class VariableValue implements ITimeValue { }
}
