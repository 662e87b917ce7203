/*
 * Converts a Student into a "studentEditInfo" message holding its id, name, classroom id, blocks,
 * color name and state-change data.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.helpers.EnumDyeColor;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

import java.util.ArrayList;

public class StudentEditInfoRes extends BaseProtocol {
    private final StudentEditInfoVal student;

    public StudentEditInfoVal getStudent() {
        return this.student;
    }

    public StudentEditInfoRes(Student student) {
        super("studentEditInfo");
        // The blocks are copied into a new ArrayList, so later changes to the student's block
        // collection are not seen here. The numeric color is turned into a dye color, and that
        // color's name is stored.
        this.student = new StudentEditInfoVal(
            student.getId(),
            student.getName(),
            student.getClassroomId(),
            new ArrayList<>(student.getBlocks()),
            EnumDyeColor.byMetadata(student.getColor()).getName(),
            student.getStateChanges(),
            student.getStateChangesHistory()
        );
    }
}
