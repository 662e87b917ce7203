/*
 * Extends the classroom database contract with a way to queue file work on the database's own
 * executor.
 */
package com.elletra.mc8x9.classroom.database.local;

import com.elletra.mc8x9.classroom.database.IClassroomDatabase;

public interface ILocalDatabase extends IClassroomDatabase {
    void runFileTask(final Runnable runnable);
}
