/*
 * Holds one student's edit info as a StudentEditInfoVal, built either from separate fields or from
 * a Student object.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.helpers.EnumDyeColor;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

import java.util.List;
import java.util.stream.Collectors;

public class StudentEditInfoRes extends BaseProtocol {
    private final StudentEditInfoVal student;

    /**
     * Tagged studentEditInfo; this form takes the color already as a string and stores the
     * arguments as given.
     */
    public StudentEditInfoRes(String id, String name, String classroomId, List<String> earnedBlocks, String color) {
        super("studentEditInfo");
        student = new StudentEditInfoVal(id, name, classroomId, earnedBlocks, color);
    }

    /**
     * Copies the student's blocks into a new list and passes getColor through
     * EnumDyeColor.byMetadata, storing that entry's name; with no explicit super call, the
     * no-argument BaseProtocol constructor runs.
     */
    public StudentEditInfoRes(Student student) {
        this.student = new StudentEditInfoVal(student.getId(), student.getName(), student.getClassroomId(),
            student.getBlocks().stream().collect(Collectors.toList()), EnumDyeColor.byMetadata(student.getColor()).getName());
    }

    public StudentEditInfoVal getStudent() {
        return student;
    }
}
