/*
 * Holds a student's id and name under fixed JSON keys. The public constructor and index fill the
 * same two fields, and index starts from the private no-arg constructor.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.Student;

public class StudentVal {

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    private StudentVal() {}

    public StudentVal(Student student) {
        id = student.getId();
        name = student.getName();
    }

    public static StudentVal index(Student student) {
        StudentVal v = new StudentVal();
        v.id = student.getId();
        v.name = student.getName();
        return v;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
