/*
 * A lesson that never rolls back and runs, and whose next lesson is always itself.
 */
package com.elletra.mc8x9.beans;

import com.elletra.mc8x9.ILesson;

public class LessonFree implements ILesson {
    public boolean IsRollbackAndRun(){return false;}
    public ILesson next(){
        return this;
    }
}
