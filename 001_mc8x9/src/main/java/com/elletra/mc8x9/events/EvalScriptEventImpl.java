/*
 * Relays the progress of one script run to the rest of the mod. Each TaskListener callback posts a
 * matching Hakkun event on Main.EVENT_BUS, tagged with the player and crab UUID strings. When a
 * logger was given, it also writes a localized status line through logger.crab. Action counts and
 * history size are read from the manipulator when each callback fires, so they reflect the work
 * done up to that moment. programName and source are only forwarded with the start event.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.util.TextUtil;

import java.util.concurrent.Future;

import javax.script.ScriptException;

public class EvalScriptEventImpl implements EvalScriptEvent.TaskListener {
    private final String playerUuid;
    private final String crabUuid;
    private final String programName;
    private final String source;
    private final String[] args;
    private final BlockManipulator manipulator;
    /**
     * May be null; every callback checks it and then only posts the bus event.
     */
    private EvalScriptEvent.Log logger;

    public EvalScriptEventImpl(
      String playerUuid,
      String crabUuid,
      String programName,
      String source,
      String[] args,
      BlockManipulator manipulator,
      EvalScriptEvent.Log logger
    ) {
        this.playerUuid = playerUuid;
        this.crabUuid = crabUuid;
        this.programName = programName;
        this.source = source;
        this.args = args;
        this.manipulator = manipulator;
        this.logger = logger;
    }

    public void onSubmitted(Future<?> task) {
       Main.EVENT_BUS.post(new EventHakkunRun(this.playerUuid, this.crabUuid, this.programName, this.source));

        if (logger != null) {
            logger.crab(TextUtil.translateToLocal("js.messages.started"));
        }
    }

    public void onFinished(long runtime) {
       // The same runtime in milliseconds goes to both the event and the log line, e.g. a run of
       // 120 ms with 7 actions formats js.messages.finished with 7 and 120.
       Main.EVENT_BUS.post(new EventHakkunFinished(this.playerUuid, this.crabUuid, this.manipulator.getActionCount(), runtime));

        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted("js.messages.finished", this.manipulator.getActionCount(), runtime));
        }
    }

    public void onInterrupted(boolean timeout, int line, int col, long runtime) {
       // Only line is forwarded to the event, and col is not used; timeout picks which message key
       // the log gets.
       Main.EVENT_BUS.post(new EventHakkunInterrupted(this.playerUuid, this.crabUuid, timeout, line, this.manipulator.getActionCount(), runtime));

        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted(timeout ? "js.messages.timeout" : "js.messages.interrupted"));
        }
    }

    public void onError(String message, long runtime) {
       Main.EVENT_BUS.post(new EventHakkunError(this.playerUuid, this.crabUuid, message, this.manipulator.getActionCount(), runtime, this.manipulator.getHistorySize()));

        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted("js.messages.error", message));
        }
    }

    public void onException(ScriptException exception, long runtime) {
       Main.EVENT_BUS.post(new EventHakkunException(this.playerUuid, this.crabUuid, exception, this.manipulator.getActionCount(), runtime));

        if (logger != null) {
            logger.crab(TextUtil.translateToLocalFormatted("js.messages.exception", exception.getMessage()));
        }
    }

    /**
     * Posts only the bus event, with no log line, and may fire many times during one run.
     */
    public void onLineChanged(int lineNumber) {
       Main.EVENT_BUS.post(new EventHakkunLineChanged(this.playerUuid, this.crabUuid, lineNumber, this.manipulator.getActionCount()));
    }

}
