/*
 * Holds a classroom in two forms. The public constructor adds a students list, resolved through
 * the school of the running web server's game client. index gives only the id and name.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.server.Craft8x9WebServer;

import java.util.ArrayList;
import java.util.List;

public class ClassroomVal {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("students")
    private List<StudentVal> students = null;

    private ClassroomVal() {}

    public ClassroomVal(Classroom classroom) {
        id = classroom.getId();
        name = classroom.getName();
        // If no school is present, students stays null rather than becoming empty. Student ids
        // that the school cannot resolve are skipped, so the list can be shorter than
        // classroom.getStudents().
        Craft8x9WebServer.instance().gameClient.getSchool().ifPresent(school ->
            {
                students = new ArrayList<>();
                classroom.getStudents().stream().forEach(studentId ->
                        school.getStudent(studentId).ifPresent(student->students.add(new StudentVal(student)))
                        );
            });
    }

    /**
     * Lighter listing form, built on the private constructor, so students stays null.
     */
    public static ClassroomVal index(Classroom classroom) {
        ClassroomVal c = new ClassroomVal();
        c.id = classroom.getId();
        c.name = classroom.getName();
        return c;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<StudentVal> getStudents() { return students; }
}
