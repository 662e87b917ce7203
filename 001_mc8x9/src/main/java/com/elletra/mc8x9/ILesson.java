/*
 * A lesson step reports whether it rolls back and runs, and which lesson follows it.
 */
package com.elletra.mc8x9;

public interface ILesson {
    boolean IsRollbackAndRun();
    ILesson next();
}
