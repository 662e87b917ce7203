/*
 * Holds program and module lists for a programlist reply; both start empty and are filled after
 * construction through the setters.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ModuleVal;
import com.elletra.mc8x9.server.endpoint.values.ProgramVal;

import java.util.ArrayList;
import java.util.List;

public class ProgramListRes extends BaseProtocol {
    private final List<ProgramVal> entities = new ArrayList<>();
    private final List<ModuleVal> modules = new ArrayList<>();

    public ProgramListRes() {
        super("programlist");
    }

    /**
     * Replaces the contents, not the reference, so this keeps a copy of the caller's entries at
     * call time; a null argument makes addAll throw.
     */
    public void setEntities(List<ProgramVal> entities) {
        this.entities.clear();
        this.entities.addAll(entities);
    }

    /**
     * Same replace-by-copy rule as setEntities: each call clears the earlier modules first.
     */
    public void setModules(List<ModuleVal> modules) {
        this.modules.clear();
        this.modules.addAll(modules);
    }
}
