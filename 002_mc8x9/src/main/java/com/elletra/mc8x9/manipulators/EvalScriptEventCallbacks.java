/*
 * Relays each stage of a script task's life to the event bus and, when a logger is present, to the
 * crab's log as localized text. The constructor captures the player, crab, program and source
 * values that the events carry, while the manipulator is queried inside each callback, so action
 * counts reflect the moment of that callback. Events go out through Main.postEventAsync, so
 * handlers need not have run when a callback returns.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.events.ProgramErrorEvent;
import com.elletra.mc8x9.events.ProgramExceptionEvent;
import com.elletra.mc8x9.events.ProgramFinishedEvent;
import com.elletra.mc8x9.events.ProgramInterruptedEvent;
import com.elletra.mc8x9.events.ProgramLineChangedEvent;
import com.elletra.mc8x9.events.ProgramRunEvent;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IScriptException;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.util.TextUtil;

import java.util.concurrent.Future;

public class EvalScriptEventCallbacks implements ITaskListener {
    public EvalScriptEventCallbacks(String playerUuid, String crabUuid, String programName, String source, String compiledSource, String[] args, IManipulator manipulator, ILog logger) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.programName = programName;
        this.source = source;
        this.compiledSource = compiledSource;
        this.args = args;
        this.manipulator = manipulator;
        this.logger = logger;
    }

    private final String playerUuid;
    private final String crabUuid;
    private final String programName;
    private final String source;
    private final String compiledSource;
    private final String[] args;
    private final IManipulator manipulator;
    /**
     * May be null; every logging callback checks it, so events are still posted without any log
     * output.
     */
    private ILog logger;

    @Override
    public void onSubmitted(Future<?> task) {
        Main.postEventAsync(new ProgramRunEvent(playerUuid, crabUuid, programName, source, compiledSource));
        if (logger != null) {
            logger.crab(TextUtil.translateToLocal("js.messages.started"));
        }
    }

    @Override
    public void onFinished(long runtime) {
        // The action count is read twice, once for the event and once for the message, each at
        // call time.
        Main.postEventAsync(new ProgramFinishedEvent(playerUuid, crabUuid, manipulator.getActionCount(), runtime));
        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted("js.messages.finished", manipulator.getActionCount(), runtime));
        }
    }

    @Override
    public void onInterrupted(boolean timeout, int line, int col, long runtime) {
        // The column is received but only the line reaches the event; timeout selects between the
        // two message keys.
        Main.postEventAsync(new ProgramInterruptedEvent(playerUuid, crabUuid, timeout, line, manipulator.getActionCount(), runtime));
        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted(timeout ? "js.messages.timeout" : "js.messages.interrupted"));
        }
    }

    @Override
    public void onError(String message, long runtime) {
        // Only the error event also carries the manipulator's history size.
        Main.postEventAsync(new ProgramErrorEvent(playerUuid, crabUuid, message, manipulator.getActionCount(), runtime, manipulator.getHistorySize()));
        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted("js.messages.error", message));
        }
    }

    @Override
    public void onException(IScriptException exception, long runtime) {
        Main.postEventAsync(new ProgramExceptionEvent(playerUuid, crabUuid, exception, manipulator.getActionCount(), runtime));
        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted("js.messages.exception", exception.getMessage()));
        }
    }

    @Override
    public void onLineChanged(int lineNumber) {
        // Unlike the other callbacks, a line change posts an event but writes nothing to the log.
        Main.postEventAsync(new ProgramLineChangedEvent(playerUuid, crabUuid, lineNumber, manipulator.getActionCount()));
    }
}
