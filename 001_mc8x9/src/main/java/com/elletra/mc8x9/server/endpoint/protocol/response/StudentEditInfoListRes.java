/*
 * Collects student edit info from a list of StudentEditInfoRes replies by unwrapping the
 * StudentEditInfoVal of each one, in input order.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.StudentEditInfoVal;

import java.util.List;
import java.util.stream.Collectors;

public class StudentEditInfoListRes extends BaseProtocol {
    private final List<StudentEditInfoVal> students;

    /**
     * There is no explicit super call, so Java runs the no-argument BaseProtocol constructor here.
     */
    public StudentEditInfoListRes(List<StudentEditInfoRes> students) {
        this.students = students.stream().map(StudentEditInfoRes::getStudent).collect(Collectors.toList());
    }

    public List<StudentEditInfoVal> getStudents() {
        return students;
    }
}
