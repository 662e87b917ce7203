/*
 * Carries the credential and identity fields of a login request, which the getters return
 * unchanged. The no-argument constructor is the only code shown that assigns them, and it sets all
 * six to null. Code reading any getter must therefore allow for null, since a request may fill
 * some fields and leave others unset.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class LoginReq extends BaseProtocol {
    private final String key;
    private final String supervisorId;
    private final String studentId;
    private final String password;
    private final String crabId;
    private final String teacher;

    public String getKey() {
        return this.key;
    }

    public String getSupervisorId() {
        return this.supervisorId;
    }

    public String getStudentId() {
        return this.studentId;
    }

    public String getPassword() {
        return this.password;
    }

    public String getCrabId() {
        return this.crabId;
    }

    public String getTeacher() {
        return this.teacher;
    }

    public LoginReq () {
        super();
        key = null;
        supervisorId = null;
        studentId = null;
        password = null;
        crabId = null;
        teacher = null;
    }
}
