/*
 * Gives scripts an entity with state getters, a name property and actions. die calls the entity at
 * once, while addVelocity queues a command to run asynchronously. mindControl hands the entity to
 * a JsEntityControlled wrapper that runs a script function. Scripts cannot construct an entity.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

public class JsEntity extends JavaScriptableObject {

    /**
     * Package-private so JsEntityAI can take the entity from a wrapper a script passes as a
     * target.
     */
    final IEntity entity;

    public JsEntity() {
        entity = null;
    }

    public JsEntity(IEntity entity) {
        this.entity = entity;
    }

    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSGetter
    public boolean getIsDead() {
        return entity.isDead();
    }

    @JSGetter
    public boolean getIsOnGround() {
        return entity.onGround();
    }

    @JSGetter
    public boolean getIsInWater() {
        return entity.isInWater();
    }

    @JSGetter
    public String getName() {
        // A null entity name reaches scripts as an empty string.
        return entity.getName() != null ? entity.getName() : "";
    }

    @JSSetter
    public void setName(String name) {
        entity.setCustomNameTag(name);
    }

    @JSFunction
    public void mindControl(BaseFunction program) {
        // The controlled wrapper is placed in this object's scope before the function runs through
        // it.
        JsEntityControlled controlledEntity = ScriptUtils.javaToJS(new JsEntityControlled(entity), this);
        controlledEntity.runProgram(program);
    }

    @JSFunction
    public void die() {
        entity.kill();
    }

    @JSFunction
    public void addVelocity(double x, double y, double z) {
        // Builds the AddVelocity command from the three parts and queues it, so the velocity is
        // not applied within this call.
        runCommandAsync(commands.AddVelocity(entity, new Vec3d(x, y, z)));
    }

    @Override
    public String getClassName() {
        return "Entity";
    }

}
