/*
 * Stand-in for Minecraft 1.12.2's MovementInput (README: stand-ins), client input: only the fields the mod
 * sets.
 */
package net.minecraft.util;

/** What the player's keys ask of the movement this tick. */
public class MovementInput {
    /** moveStrafe */
    public float field_78902_a;
    /** moveForward */
    public float field_192832_b;
    /** jump */
    public boolean field_78901_c;
}
