/*
 * Stand-in for Minecraft 1.12.2's Scoreboard (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls. Objectives and teams by name.
 */
package net.minecraft.scoreboard;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, ScoreObjective> scoreObjectives = new HashMap<>();
    private final Map<String, ScorePlayerTeam> teams = new HashMap<>();

    /** getObjective: the objective of that name, or null. */
    @Nullable
    public ScoreObjective func_96518_b(String name) {
        return scoreObjectives.get(name);
    }

    /** removeObjective */
    public void func_96519_k(ScoreObjective objective) {
        scoreObjectives.values().remove(objective);
    }

    /** getTeam: the team of that name, or null. */
    @Nullable
    public ScorePlayerTeam func_96508_e(String teamName) {
        return teams.get(teamName);
    }

    /** removeTeam */
    public void func_96511_d(ScorePlayerTeam playerTeam) {
        teams.values().remove(playerTeam);
    }

    /** The stand-in's /scoreboard: a new objective of that name, or null when there is one already. */
    @Nullable
    public ScoreObjective addObjective(String name) {
        ScoreObjective objective = new ScoreObjective();
        return scoreObjectives.putIfAbsent(name, objective) == null ? objective : null;
    }

    /** The stand-in's /scoreboard: a new team of that name, or null when there is one already. */
    @Nullable
    public ScorePlayerTeam createTeam(String name) {
        ScorePlayerTeam team = new ScorePlayerTeam();
        return teams.putIfAbsent(name, team) == null ? team : null;
    }

    /** The stand-in's /scoreboard: the player leaves every team. */
    public void leaveTeams(String playerName) {
        teams.values().forEach(team -> team.func_96670_d().remove(playerName));
    }
}
