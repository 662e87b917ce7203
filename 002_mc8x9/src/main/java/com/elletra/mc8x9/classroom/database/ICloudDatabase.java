/*
 * Extends the classroom store contract with the three collections only a cloud store offers:
 * servers, programs and resources.
 */
package com.elletra.mc8x9.classroom.database;

import com.elletra.mc8x9.classroom.database.collections.IProgramCollection;
import com.elletra.mc8x9.classroom.database.collections.IResourceCollection;
import com.elletra.mc8x9.classroom.database.collections.IServerCollection;

public interface ICloudDatabase extends IClassroomDatabase {

    IServerCollection servers();

    IProgramCollection programs();

    IResourceCollection resources();
}
