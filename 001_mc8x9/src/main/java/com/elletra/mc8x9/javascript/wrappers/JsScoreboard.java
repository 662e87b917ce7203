package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.Logger;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.beans.Scoreboard;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.block.state.IBlockState;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

/**
 * "Scoreboard" object available to scripts. Runs scoreboard commands from the
 * manipulator's position and keeps the tracked objectives and teams up to date.
 */
public class JsScoreboard extends JavaScriptableObject {

    /**
     * A callback to implement if we want to do additional work after successfully
     * executing a particular scoreboard command.
     */
    private interface AfterWork {
        void doWork();
    }

    /**
     * Set only by the one-argument constructor. The script-side constructor leaves it null.
     */
    Scoreboard scoreboard;

    @Override
    public String getClassName() {
        return "Scoreboard";
    }

    @JSConstructor
    public JsScoreboard() {
    }

    public JsScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * Create a new objective to the scoreboard, with a specific name that must be
     * unique, a criteria to score that must be a valid gameplay action like 'deathCount',
     * and a displayName which will be displayed above the scoreboard.
     */
    @JSFunction
    public void objectivesAdd(final String objective, final String criteria, final String displayName) {
        // The tracked objective is added only if the command reports success. Arguments are pasted
        // into the command text as given.
        scoreboradCommand(String.format("/scoreboard objectives add %s %s %s", objective, criteria, displayName),
                () -> scoreboard.addObjectives(objective));
    }

    /**
     * Remove an objective with the given name.
     */
    @JSFunction
    public void objectivesRemove(String objective) {
        scoreboradCommand(String.format("/scoreboard objectives remove %s", objective),
                () -> scoreboard.removeObjectives(objective));
    }

    /**
     * Get the tracked objectives as a list.
     */
    @JSFunction
    public ScriptableList objectivesList() {
        return (ScriptableList) ScriptUtils.javaToJSList(scoreboard.getObjectives(), this);
    }

    /**
     * Set a valid displaySlot for storing a given scoring objective.
     */
    @JSFunction
    public void objectivesSetDisplay(String slot, String displayName) {
        // No tracked state changes here, so no follow-up work is passed.
        scoreboradCommand(String.format("/scoreboard objectives setdisplay %s %s", slot, displayName), null);
    }

    /**
     * Set the score of a player on a valid objective.
     */
    @JSFunction
    public void playersSet(String playerName, String objective, int score) {
        scoreboradCommand(String.format("/scoreboard players set %s %s %d",
                playerName, objective, score), null);
    }

    /**
     * Increment a score for a player on a valid objective.
     */
    @JSFunction
    public void playersAdd(String playerName, String objective, int count) {
        scoreboradCommand(String.format("/scoreboard players add %s %s %d",
                playerName, objective, count), null);
    }

    /**
     * Decrement a score for a player on a valid objective
     */
    @JSFunction
    public void playersRemove(String playerName, String objective, int count) {
        scoreboradCommand(String.format("/scoreboard players remove %s %s %d",
                playerName, objective, count), null);
    }

    /**
     * Reset a score for a player on every valid objective.
     */
    @JSFunction
    public void playersReset(String playerName) {
        scoreboradCommand(String.format("/scoreboard players reset %s", playerName), null);
    }

    /**
     * Get the tracked teams as a list.
     */
    @JSFunction
    public ScriptableList teamsList() {
        return (ScriptableList) ScriptUtils.javaToJSList(scoreboard.getTeams(), this);
    }

    /**
     * Add a new scoring team.
     */
    @JSFunction
    public void teamsAdd(String teamName) {
        scoreboradCommand(String.format("/scoreboard teams add %s", teamName),
                () -> scoreboard.addTeams(teamName));
    }

    /**
     * Remove an existing scoring team.
     */
    @JSFunction
    public void teamsRemove(String teamName) {
        scoreboradCommand(String.format("/scoreboard teams remove %s", teamName),
                () -> scoreboard.removeTeams(teamName));
    }

    /**
     * Remove all the scoring members from a team.
     */
    @JSFunction
    public void teamsEmpty(String teamName) {
        // The team itself still exists, so it stays in the tracked teams.
        scoreboradCommand(String.format("/scoreboard teams empty %s", teamName),
                null);
    }

    /**
     * Add a player to a team.
     */
    @JSFunction
    public void teamsJoin(String teamName, String playerName) {
        scoreboradCommand(String.format("/scoreboard teams join %s %s", teamName, playerName), null);
    }

    /**
     * Remove a player from their team.
     */
    @JSFunction
    public void teamsLeave(String playerName) {
        scoreboradCommand(String.format("/scoreboard teams leave %s", playerName), null);
    }

    /**
     * Set options for players on a team.
     */
    @JSFunction
    public void teamsOption(String teamName, String optionName, String optionParam) {
        scoreboradCommand(String.format("/scoreboard teams option %s %s %s",
                teamName, optionName, optionParam), null);
    }

    @JSFunction
    public int getTeamCount(String teamName) {
        // Runs synchronously, unlike the command methods, because the caller needs the result. It
        // reads the world's scoreboard directly instead of posting a command.
        Integer result = runCommand(new JsWorld.WorldCommand<Integer>() {
            @Override
            protected BlockPos canExecute(
                    World world,
                    BlockPos pos,
                    IBlockState blockState,
                    TileEntityManipulable tileEntity,
                    BlockManipulator manipulator) {
                Logger.debug("getTeamCount");
                ScorePlayerTeam scoreobjective =
                        world.func_96441_U().func_96508_e(teamName);
                // An unknown team name counts as 0 members, not an error.
                if (scoreobjective!=null) {
                    setResult(scoreobjective.func_96670_d().size());
                } else {
                    setResult(0);
                }
                return pos;
            }
        });
        // A null result means no value was set, which is reported as 0.
        return result != null ? result : 0;
    }

    /**
     * Execute a scoreboard command from the manipulator position.
     *
     * @param cmd command string
     * @param work optional work to do after successfully executing the command
     */
    private void scoreboradCommand(final String cmd, final AfterWork work) {
        // Queued asynchronously, so the calling method returns before the command has run or the
        // tracked lists change.
        runCommandAsync(new JsWorld.WorldCommand<Void>() {
            @Override
            protected BlockPos canExecute(
                    World world,
                    BlockPos manipulatorPos,
                    IBlockState blockState,
                    TileEntityManipulable tileEntity,
                    BlockManipulator manipulator)
            {
                Fake8x9Player player = new Fake8x9Player(
                        (WorldServer) world, manipulatorPos, manipulator.isCreativeMode());
                // A positive result from postCommand counts as success. The && skips the follow-up
                // for failed commands and for callers that passed no work.
                if (WorldUtil.postCommand(player, cmd) > 0 && work != null) {
                    work.doWork();
                }
                return manipulatorPos;
            }
        }, this);
    }
}
