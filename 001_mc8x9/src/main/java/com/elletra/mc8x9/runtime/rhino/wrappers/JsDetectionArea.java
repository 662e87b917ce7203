/*
 * Lets scripts use a DetectionArea: add, remove and query affected player names, and read or set
 * detect flags by key. Every method forwards to the wrapped area.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.DetectionArea;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsDetectionArea extends JavaScriptableObject {

    /**
     * Set only by the one-argument constructor. new DetectionArea() in a script leaves it null, so
     * only instances made from Java have an area to use.
     */
    private DetectionArea area;

    @JSConstructor
    public JsDetectionArea() {
    }

    public JsDetectionArea(DetectionArea area) {
        this.area = area;
    }

    @Override
    public String getClassName() {
        return "DetectionArea";
    }

    @JSFunction
    public void addAffectedUser(String playerName) {
        area.addAffectedPlayer(playerName);
    }

    @JSFunction
    public void removeAffectedUser(String playerName) {
        area.removeAffectedPlayer(playerName);
    }

    @JSFunction
    public boolean isAffectedUser(String playerName) {
        return area.isPlayerAffected(playerName);
    }

    @JSFunction
    public boolean isDetect(String key) {
        return area.detects(key);
    }

    @JSFunction
    public void setDetect(String key, boolean detect) {
        area.setDetect(key, detect);
    }


}
