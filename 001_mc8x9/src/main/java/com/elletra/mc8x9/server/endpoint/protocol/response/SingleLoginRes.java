/*
 * Builds the accept reply for a login tied to one manipulator. It records the manipulator's owner
 * id as a string, wraps the manipulator in a HakkunVal, and keeps the caller's file and module
 * lists as given.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;
import com.elletra.mc8x9.server.endpoint.values.ModuleVal;

import java.util.List;

public class SingleLoginRes extends BaseProtocol {
    private final List<FileVal> files;  // TODO: get rid of this crap
    private final HakkunVal entity;
    private final String ownerId;
    private final List<ModuleVal> modules;

    public SingleLoginRes(IManipulator manipulator, List<FileVal> fileValListForCrab, List<ModuleVal> moduleValListForCrab) {
        super("accept");

        // Needs a non-null manipulator with a non-null owner id; otherwise this line throws before
        // any field is set.
        this.ownerId = manipulator.getOwnerId().toString();
        this.entity = new HakkunVal(manipulator);
        manipulator.getName();
        this.files = fileValListForCrab;
        this.modules = moduleValListForCrab;
    }
}
