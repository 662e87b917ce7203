package com.elletra.mc8x9.runtime;

import java.util.concurrent.CompletableFuture;

/**
 * Handle to a running program evaluation that can be interrupted or awaited.
 */
public interface IRuntimeEngineTask {
    void interrupt();

    CompletableFuture<Long> getCompletedFuture();

    boolean isInterrupted();
}
