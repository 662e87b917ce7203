/*
 * Answers startLesson with the manipulator's HakkunVal; a null manipulator is accepted and leaves
 * the entity null.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;

public class StartLessonRes  extends BaseProtocol {
    private final HakkunVal entity;

    public StartLessonRes(IManipulator manipulator) {
        super("startLesson");
        this.entity = manipulator != null ? new HakkunVal(manipulator) : null;
    }
}
