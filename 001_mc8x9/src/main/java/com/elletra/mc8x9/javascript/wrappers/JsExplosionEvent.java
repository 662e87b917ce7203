/*
 * Wraps Forge explosion events for scripts. The base class keeps the event, and the nested
 * Detonate type turns the affected block positions into JsBlockPos objects when it is built, then
 * gives them to scripts as a list.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.event.world.ExplosionEvent;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public abstract class JsExplosionEvent extends JavaScriptableObject {
    /**
     * Package-private. It stays null for instances made through the no-argument constructors.
     */
    ExplosionEvent event;

    public JsExplosionEvent() {

    }

    public JsExplosionEvent(ExplosionEvent event) {
        this.event = event;
    }

    public static class JsExplosionDetonateEvent extends JsExplosionEvent {

        @Override
        public String getClassName() {
            return "ExplosionDetonate";
        }
        
        /**
         * Only the two-argument constructor fills this. The script-facing constructor leaves it
         * null.
         */
        List<JsBlockPos> listpos;

        @JSConstructor
        public JsExplosionDetonateEvent() {

        }

        /**
         * Converts each position once, in input order, into a new list, so later changes to the
         * caller's list do not show here.
         */
        public JsExplosionDetonateEvent(ExplosionEvent.Detonate event, List<BlockPos> listpos) {
            super(event);
            this.listpos = listpos.stream()
                    .map(p -> new JsBlockPos(p))
                    .collect(Collectors.toList());
        }

        @JSFunction
        public ScriptableList getAffectedBlocks() {
            return (ScriptableList) ScriptUtils.javaToJSList(listpos, this);
        }
    }
}
