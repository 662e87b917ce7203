/*
 * Contract for a classroom data store. Accessors expose one collection per entity kind, import
 * methods copy entities in from another store's collections, and close releases the store's
 * resources. Student lessons have an accessor but no import method.
 */
package com.elletra.mc8x9.classroom.database;

import com.elletra.mc8x9.classroom.database.collections.IClassroomCollection;
import com.elletra.mc8x9.classroom.database.collections.ILessonCollection;
import com.elletra.mc8x9.classroom.database.collections.ILessonGroupCollection;
import com.elletra.mc8x9.classroom.database.collections.IProgressCollection;
import com.elletra.mc8x9.classroom.database.collections.IStageCollection;
import com.elletra.mc8x9.classroom.database.collections.IStudentCollection;
import com.elletra.mc8x9.classroom.database.collections.IStudentLessonCollection;
import com.elletra.mc8x9.classroom.database.collections.ISupervisorCollection;

public interface IClassroomDatabase {

    ISupervisorCollection supervisors();

    IClassroomCollection classrooms();

    ILessonCollection lessons();

    ILessonGroupCollection lessonGroups();

    IStageCollection stages();

    IStudentCollection students();

    IProgressCollection progress();

    IStudentLessonCollection studentLessons();

    /**
     * In the cloud implementation, each import reads all() from the source and upserts every
     * entity under its getId(). Nothing already in the target is deleted, so entries missing from
     * the source remain.
     */
    void importSupervisors(ISupervisorCollection supervisors);

    void importClassrooms(IClassroomCollection classrooms);

    void importLessons(ILessonCollection lessons);

    void importLessonGroups(ILessonGroupCollection lessonGroups);

    void importStages(IStageCollection stages);

    void importStudents(IStudentCollection students);

    void importProgress(IProgressCollection progress);

    /**
     * Call when finished with the store; the cloud implementation shuts its shared document client
     * here.
     */
    void close();
}
