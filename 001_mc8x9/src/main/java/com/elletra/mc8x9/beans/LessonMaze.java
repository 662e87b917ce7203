/*
 * A lesson that rolls back and runs, and then moves on to a new free lesson.
 */
package com.elletra.mc8x9.beans;

import com.elletra.mc8x9.ILesson;

public class LessonMaze implements ILesson {
    public boolean IsRollbackAndRun() {
        return true;
    }

    public ILesson next(){
        return new LessonFree();
    }
}
