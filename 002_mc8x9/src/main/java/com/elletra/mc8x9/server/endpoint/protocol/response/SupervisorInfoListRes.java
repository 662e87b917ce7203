/*
 * Collects the supervisor-info values out of a list of SupervisorInfoRes objects, keeping their
 * order. The base no-argument constructor is used.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.SupervisorInfoVal;

import java.util.List;
import java.util.stream.Collectors;

public class SupervisorInfoListRes extends BaseProtocol {
    private final List<SupervisorInfoVal> supervisors;

    public List<SupervisorInfoVal> getSupervisors() {
        return this.supervisors;
    }

    public SupervisorInfoListRes(List<SupervisorInfoRes> supervisors) {
        this.supervisors = supervisors.stream().map(SupervisorInfoRes::getSupervisor).collect(Collectors.toList());
    }
}
