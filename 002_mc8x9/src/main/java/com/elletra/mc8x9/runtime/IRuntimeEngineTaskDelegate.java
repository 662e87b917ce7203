package com.elletra.mc8x9.runtime;

/**
 * Callback that receives line numbers from a running program evaluation.
 */
public interface IRuntimeEngineTaskDelegate {
    void onLineChanged(int lineNumber);
}
