/*
 * Carries everything needed to evaluate one program run. That covers the world and player,
 * crabUuid, base path and program name, and the source text with its source map and compiled form.
 * It also holds the argument strings and the ILog and ITaskListener a handler reports through. All
 * fields are final and set once by the constructor, so the event only transports data and does
 * nothing itself.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.IWorld;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.ITaskListener;

public class EvaluateProgramEvent {

    private final String basePath;
    private final String programName;
    private final String source;
    private final String sourceMap;
    private final String compiledSource;
    private final String crabUuid;
    private final String[] args;
    private final ITaskListener callback;
    private final ILog log;
    private final IWorld world;
    private final IPlayer player;

    /**
     * Parameter order differs from field order: world, player, crabUuid, basePath, programName,
     * source, sourceMap, compiledSource, args, log, callback. Swapping two String arguments
     * compiles without complaint.
     */
    public EvaluateProgramEvent(IWorld world, IPlayer player, String crabUuid, String basePath, String programName, String source, String sourceMap, String compiledSource, String[] args, ILog log, ITaskListener callback) {
        this.world = world;
        this.source = source;
        this.player = player;
        this.crabUuid = crabUuid;
        this.basePath = basePath;
        this.programName = programName;
        this.sourceMap = sourceMap;
        this.compiledSource = compiledSource;
        this.args = args;
        this.callback = callback;
        this.log = log;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the same array the constructor received, so a write to it by either side is visible
     * to the other.
     */
    public String[] getArgs() {
        return args;
    }

    public String getCrabUuid() {
        return crabUuid;
    }

    public ITaskListener getCallback() {
        return callback;
    }

    public ILog getLog() {
        return log;
    }

    public IWorld getWorld() {
        return world;
    }

    public IPlayer getPlayer() {
        return player;
    }

    public String getSourceMap() {
        return sourceMap;
    }

    public String getCompiledSource() {
        return compiledSource;
    }

    public String getProgramName() {
        return programName;
    }

    public String getBasePath() {
        return basePath;
    }
}
