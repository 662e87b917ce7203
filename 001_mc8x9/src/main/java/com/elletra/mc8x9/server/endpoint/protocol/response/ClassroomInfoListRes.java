/*
 * Builds a "classroomInfoList" response by turning each classroom into a ClassroomInfoVal in input
 * order. The list constructor and the array constructor do the same work.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ClassroomInfoVal;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ClassroomInfoListRes extends BaseProtocol {
    private final List<ClassroomInfoVal> classrooms;

    public ClassroomInfoListRes(List<Classroom> classrooms) {
        super("classroomInfoList");
        this.classrooms = classrooms.stream()
                .map(ClassroomInfoVal::new)
                .collect(Collectors.toList());
    }

    /**
     * Same mapping as the list constructor; an empty array gives an empty list.
     */
    public ClassroomInfoListRes(Classroom[] classrooms) {
        super("classroomInfoList");
        this.classrooms = Arrays.stream(classrooms)
          .map(ClassroomInfoVal::new)
          .collect(Collectors.toList());
    }
}
