/*
 * Stand-in for Minecraft 1.12.2's ScorePlayerTeam (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 */
package net.minecraft.scoreboard;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ScorePlayerTeam {
    private final Set<String> membershipSet = new HashSet<>();

    /** getMembershipCollection: the names of the team's members. */
    public Collection<String> func_96670_d() {
        return membershipSet;
    }
}
