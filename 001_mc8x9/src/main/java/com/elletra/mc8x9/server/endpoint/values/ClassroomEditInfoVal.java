/*
 * Holds a classroom's id, its name and the id strings of its students and lessons, under JSON keys
 * fixed by SerializedName. The constructor stores the given lists themselves rather than copies,
 * so later changes to those lists show through the getters.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassroomEditInfoVal {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("studentList")
    private List<String> studentList;

    @SerializedName("lessonList")
    private List<String> lessonList;

    public ClassroomEditInfoVal(String id, String name, List<String> studentList, List<String> lessonList) {
        this.id = id;
        this.name = name;
        this.studentList = studentList;
        this.lessonList = lessonList;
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
