/*
 * Takes a snapshot of a Classroom as its id, name, student entries and lesson entries, using the
 * same JSON keys as ClassroomEditInfoVal.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.Classroom;

import java.util.ArrayList;
import java.util.List;

public class ClassroomInfoVal {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("studentList")
    private List<String> studentList;

    @SerializedName("lessonList")
    private List<String> lessonList;

    public ClassroomInfoVal(Classroom classroom) {
        this.id = classroom.getId();
        this.name = classroom.getName();
        // Copying into new ArrayLists means that adding to or removing from the classroom's
        // collections afterwards does not change this value.
        this.studentList = new ArrayList<>(classroom.getStudents());
        this.lessonList = new ArrayList<>(classroom.getLessons());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getStudentList() {
        return studentList;
    }

    public List<String> getLessonList() {
        return lessonList;
    }


}
