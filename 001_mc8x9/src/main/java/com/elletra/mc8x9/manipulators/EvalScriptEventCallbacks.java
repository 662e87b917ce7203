/*
 * Listens to one script run and turns each lifecycle callback into a matching program event on
 * Main.EVENT_BUS, tagged with the player and crab uuids. When a logger was supplied, each callback
 * except onLineChanged also writes a translated message through logger.crab. Action counts are
 * read from the manipulator when each callback fires, so they show progress up to that moment.
 * onSubmitted carries the program name and both source forms, while the later callbacks carry
 * counts and runtime.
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

    private final String playerUuid;
    private final String crabUuid;
    private final String programName;
    private final String source;
    private final String compiledSource;
    private final String[] args;
    private final IManipulator manipulator;
    /**
     * May be null; every logging step checks it first, so events are still posted when there is no
     * logger.
     */
    private ILog logger;


    public EvalScriptEventCallbacks(
            final String playerUuid,
            final String crabUuid,
            final String programName,
            final String source,
            final String compiledSource,
            final String[] args,
            final IManipulator manipulator,
            final ILog logger
    ) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.programName = programName;
        this.source = source;
        this.compiledSource = compiledSource;
        this.args = args;
        this.manipulator = manipulator;
        this.logger = logger;
    }

    @Override
    public void onSubmitted(final Future<?> task) {
        // Posted before the start message and the only event that carries the raw source, the
        // compiled source and the program name.
        Main.EVENT_BUS.post(new ProgramRunEvent(playerUuid, crabUuid, programName, source, compiledSource));
        if (this.logger != null) {
            this.logger.crab(TextUtil.translateToLocal("js.messages.started"));
        }
    }

    @Override
    public void onFinished(final long runtime) {
        Main.EVENT_BUS.post(new ProgramFinishedEvent(
                playerUuid,
                crabUuid,
                manipulator.getActionCount(),
                runtime
        ));

        if (this.logger != null) {
            // The action count is read from the manipulator again here rather than reused from the
            // event, and it is formatted together with the runtime.
            this.logger.crab(TextUtil.translateToLocalFormatted("js.messages.finished", manipulator.getActionCount(), runtime));
        }
    }

    @Override
    public void onInterrupted(final boolean timeout, final int line, final int col, final long runtime) {
        // The event records the line where execution stopped but not the column, and timeout
        // separates a time-limit stop from an explicit interruption.
        Main.EVENT_BUS.post(new ProgramInterruptedEvent(
                playerUuid,
                crabUuid,
                timeout,
                line,
                manipulator.getActionCount(),
                runtime
        ));

        if (this.logger != null) {
            // Picks the timeout or the interrupted message key; neither message is given format
            // arguments.
            this.logger.crab(TextUtil.translateToLocalFormatted(
                    timeout ? "js.messages.timeout" : "js.messages.interrupted"
            ));
        }
    }

    @Override
    public void onError(final String message, final long runtime) {
        // Of all the events posted here, only the error event also includes the manipulator's
        // history size.
        Main.EVENT_BUS.post(new ProgramErrorEvent(
                playerUuid,
                crabUuid,
                message,
                manipulator.getActionCount(),
                runtime,
                manipulator.getHistorySize()
        ));

        if (this.logger != null) {
            this.logger.crab(
                TextUtil.translateToLocalFormatted("js.messages.error", message)
            );
        }
    }

    @Override
    public void onException(final IScriptException exception, final long runtime) {
        Main.EVENT_BUS.post(new ProgramExceptionEvent(
                playerUuid,
                crabUuid,
                exception,
                manipulator.getActionCount(),
                runtime
        ));

        if (this.logger != null) {
            // Only the exception's message text reaches the log, while the full exception object
            // travels with the event.
            this.logger.crab(TextUtil.translateToLocalFormatted("js.messages.exception", exception.getMessage()));
        }
    }

    @Override
    public void onLineChanged(final int lineNumber) {
        // Posts an event without logging anything, pairing the new line number with the action
        // count reached so far.
        Main.EVENT_BUS.post(new ProgramLineChangedEvent(playerUuid, crabUuid, lineNumber, manipulator.getActionCount()));
    }

}
