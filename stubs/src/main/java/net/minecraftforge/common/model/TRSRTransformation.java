/*
 * Stand-in for Forge 1.12.2's TRSRTransformation (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.common.model;

public class TRSRTransformation {
}
