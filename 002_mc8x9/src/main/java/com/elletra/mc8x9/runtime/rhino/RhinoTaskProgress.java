/*
 * Holds a started program's completion future, which gives its run time in milliseconds, together
 * with a handle used to cancel it. The no-argument form is an already finished task reporting 0
 * ms.
 */
package com.elletra.mc8x9.runtime.rhino;

import com.elletra.mc8x9.runtime.IRuntimeEngineTask;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class RhinoTaskProgress implements IRuntimeEngineTask {
    private CompletableFuture<Long> completedFuture;
    private Future interruptibleTask;
    private volatile boolean interrupted;

    RhinoTaskProgress() {
        var task = CompletableFuture.completedFuture(0L);
        this.completedFuture = task;
        this.interruptibleTask = task;
    }

    RhinoTaskProgress(CompletableFuture<Long> completedFuture, Future task) {
        this.completedFuture = completedFuture;
        this.interruptibleTask = task;
    }

    /**
     * Cancels with interruption allowed so a running worker thread is interrupted; the volatile
     * flag lets other threads read the interrupt at once.
     */
    @Override
    public void interrupt() {
        this.interruptibleTask.cancel(true);
        this.interrupted = true;
    }

    @Override
    public CompletableFuture<Long> getCompletedFuture() {
        return this.completedFuture;
    }

    @Override
    public boolean isInterrupted() {
        return this.interrupted;
    }
}
