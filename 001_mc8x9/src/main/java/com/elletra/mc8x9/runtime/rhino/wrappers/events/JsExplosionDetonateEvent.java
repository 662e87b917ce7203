/*
 * Exposes an explosion to scripts as ExplosionDetonateEvent, converting each affected block
 * position into a JsBlockPos when built and handing the list to scripts through javaToJSList.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers.events;

import com.elletra.mc8x9.manipulators.events.ExplosionDetonateEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.JsBlockPos;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;

import java.util.List;
import java.util.stream.Collectors;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsExplosionDetonateEvent extends JsEvent {

    private final List<JsBlockPos> affectedBlocks;

    @Override
    public String getClassName() {
        return "ExplosionDetonateEvent";
    }

    public JsExplosionDetonateEvent() {
        this.affectedBlocks = null;
    }

    public JsExplosionDetonateEvent(final ExplosionDetonateEvent event) {
        super(event);
        // One JsBlockPos per source position, in the same order; three affected blocks give a
        // three-element list, none gives an empty list.
        this.affectedBlocks = (event.getAffectedBlocks().stream()
                .map(JsBlockPos::new)
                .collect(Collectors.toList()));
    }

    @Override
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public Object getAffectedBlocks() {
        // Hands the same stored list to javaToJSList on every read.
        return ScriptUtils.javaToJSList(this.affectedBlocks, this);
    }
}
