/*
 * Turns each TaskListener callback of a script run into one EventHakkun* event on Main.EVENT_BUS,
 * tagged with the player and crab ids. Most callbacks also write a translated status line to the
 * logger's crab channel. Action counts are read from the BlockManipulator when the callback fires,
 * so they reflect progress up to that moment. The logger may be null, but every callback except
 * onSubmitted dereferences manipulator.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.util.TextUtil;

import java.util.concurrent.Future;

import javax.script.ScriptException;

public class EvalScriptEventCallbacks implements EvalScriptEvent.TaskListener {
    private final String playerUuid;
    private final String crabUuid;
    private final String programName;
    private final String source;
    private final String[] args;
    private final BlockManipulator manipulator;
    private EvalScriptEvent.Log logger;

    public EvalScriptEventCallbacks(String playerUuid, String crabUuid, String programName, String source, String[] args, BlockManipulator manipulator, EvalScriptEvent.Log logger) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.programName = programName;
        this.source = source;
        this.args = args;
        this.manipulator = manipulator;
        this.logger = logger;
    }

    @Override
    public void onSubmitted(Future<?> task) {
        Main.EVENT_BUS.post(new EventHakkunRun(playerUuid, crabUuid, programName, source));
        // A null logger only skips this message; the event above is still posted.
        if(logger != null) logger.crab(TextUtil.translateToLocal("js.messages.started"));
    }

    @Override
    public void onFinished(long runtime) {
        Main.EVENT_BUS.post(new EventHakkunFinished(playerUuid, crabUuid, manipulator.getActionCount(), runtime));
        if(logger != null) logger.crab(TextUtil.translateToLocalFormatted("js.messages.finished", manipulator.getActionCount(), runtime));
    }

    @Override
    public void onInterrupted(boolean timeout, int line, int col, long runtime) {
        // The column is dropped here; only the line reaches the event.
        Main.EVENT_BUS.post(new EventHakkunInterrupted(playerUuid, crabUuid, timeout, line, manipulator.getActionCount(), runtime));
        // The key depends only on timeout, e.g. true gives js.messages.timeout. No arguments are
        // formatted into it.
        if(logger != null) logger.crab(TextUtil.translateToLocalFormatted(timeout ? "js.messages.timeout" : "js.messages.interrupted"));
    }

    @Override
    public void onError(String message, long runtime) {
        // Unlike the other events, the error event also carries the manipulator's history size.
        Main.EVENT_BUS.post(new EventHakkunError(playerUuid, crabUuid, message, manipulator.getActionCount(), runtime, manipulator.getHistorySize()));
        if(logger != null) logger.crab(TextUtil.translateToLocalFormatted("js.messages.error", message));
    }

    @Override
    public void onException(ScriptException exception, long runtime) {
        Main.EVENT_BUS.post(new EventHakkunException(playerUuid, crabUuid, exception, manipulator.getActionCount(), runtime));
        if(logger != null) logger.crab(TextUtil.translateToLocalFormatted("js.messages.exception", exception.getMessage()));
    }

    @Override
    public void onLineChanged(int lineNumber) {
        // Fires on every line change and writes nothing to the logger, so per-line reporting goes
        // only through the event bus.
        Main.EVENT_BUS.post(new EventHakkunLineChanged(playerUuid, crabUuid, lineNumber, manipulator.getActionCount()));
    }
}
