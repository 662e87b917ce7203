/*
 * Stand-in for Minecraft 1.12.2's ScoreObjective (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls. The mod only hands objectives back to the scoreboard.
 */
package net.minecraft.scoreboard;

public class ScoreObjective {
}
