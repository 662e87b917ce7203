/*
 * Forge event asking a handler to run script code for a player's crab. It carries the code and its
 * arguments, a Log sink for output, and a TaskListener that receives progress from the runner.
 * Every field is set once in the constructor.
 */
package com.elletra.mc8x9.events;

import java.util.concurrent.Future;

import javax.script.ScriptException;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EvalScriptEvent extends Event {
    private final String code;
    private final String playerUuid;
    private final String crabUuid;
    private final String[] args;
    private final TaskListener callback;
    private final Log log;

    public EvalScriptEvent(String playerUuid, String crabUuid, String code, String[] args, Log log, TaskListener callback) {
        this.code = code;
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.args = args;
        this.callback = callback;
        this.log = log;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the caller's array itself, so a change made by one handler is seen by every later
     * one.
     */
    public String[] getArgs(){
        return args;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public String getCrabUuid() {
        return crabUuid;
    }

    /**
     * Lifecycle callbacks for one script run. The runtime values are supplied by the runner.
     */
    public interface TaskListener {
        void onSubmitted(Future<?> task);
        void onFinished(long runtime);
        void onInterrupted(boolean timeout, int line, int col, long runtime);
        void onError(String message, long runtime);
        void onException(ScriptException exception, long runtime);
        void onLineChanged(int lineNumber);
    }

    public TaskListener getCallback() {
        return callback;
    }

    public Log getLog(){
        return log;
    }

    /**
     * Output channels for a run. crab is the channel EvalScriptEventCallbacks writes its status
     * messages to.
     */
    public interface Log{
        void debug(String message);
        void log(String message);
        void error(String message);
        void info(String message);
        void crab(String message);
    }
}
