/*
 * Builds a School backed by a local database in the given folder. Each init upserts an ADMIN
 * supervisor with id "0", replacing any stored supervisor with that id.
 */
package com.elletra.mc8x9.classroom;

import com.elletra.mc8x9.classroom.database.DatabaseFactory;

import java.io.File;

public class SchoolLocal extends School {

    private SchoolLocal() {
    }

    public static SchoolLocal init(File classroomConfigFolder) {
        var school = new SchoolLocal();
        school.database = DatabaseFactory.createLocal(classroomConfigFolder.getPath());
        school.isLocalDatabase = true;

        var supervisor = new Supervisor("0");
        supervisor.setPassword("zero");
        supervisor.setGroup(SupervisorGroup.ADMIN);

        school.database.supervisors().upsert(supervisor.getId(), supervisor);
        return school;
    }

}
