/*
 * Exposes one game entity to Rhino scripts as a ControllableEntity, with a name property, an ai
 * property and movement and kill functions. The internal constructor binds an entity, gets the
 * command factory, refuses an entity that manipulator reports as already controlled, and otherwise
 * keeps the control object returned by manipulator.controlEntity. Movement functions build a
 * command with the factory and queue it on that control. The name and kill functions act on the
 * bound entity directly. Scripts cannot construct instances themselves.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers

import com.elletra.mc8x9.interfaces.IEntity
import com.elletra.mc8x9.manipulators.ai.IEntityControl
import com.elletra.mc8x9.manipulators.ai.IEntityControlCommandFactory
import com.elletra.mc8x9.runtime.rhino.ScriptUtils
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject

import java.util.UUID

import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.annotations.JSConstructor
import org.mozilla.javascript.annotations.JSFunction
import org.mozilla.javascript.annotations.JSGetter
import org.mozilla.javascript.annotations.JSSetter

open class JsEntityControlled: JavaScriptableObject {

    override fun getClassName(): String {
        return "ControllableEntity";
    }

    /**
     * Runs when a script calls new ControllableEntity() and always throws the error built by
     * ScriptUtils, so instances come only from Kotlin code.
     */
    @JSConstructor
    @Throws(ConstructorNotAllowedException::class)
    fun JsConstructor() {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * Leaves entity, control and command factory null; every member below dereferences them with
     * !!, so calling one on an instance made this way throws NullPointerException.
     */
    constructor(): super() {
        entity = null;
        entityControl = null;
        entityCommands = null;
    }

    private val entity: IEntity?;
    private val entityControl: IEntityControl?;
    private val entityCommands: IEntityControlCommandFactory?;

    /**
     * The already-controlled check runs before controlEntity, so a second wrapper for the same
     * entity fails with ALREADY_CONTROLLED_EXCEPTION instead of taking over its control.
     */
    internal constructor(entity: IEntity): super() {
        this.entity = entity;
        this.entityCommands = manipulator.getEntityCommandFactory();

        if (manipulator.isEntityControlled(entity)) {
            throw RuntimeException(ALREADY_CONTROLLED_EXCEPTION);
        }

        this.entityControl = manipulator.controlEntity(entity);
    }

    private fun isDead(): Boolean {

        return entity!!.isDead();
    }

    @JSGetter
    fun getName(): String {
        return entity!!.getName();
    }

    @JSSetter
    fun setName(name: String) {
        entity!!.setCustomNameTag(name);
    }

    /**
     * Each read builds a new JsEntityAI around the same control object and converts it to a script
     * value, using this wrapper as the scope.
     */
    @JSGetter("ai")
    fun getAI(): JsEntityAI {
        return ScriptUtils.javaToJS(JsEntityAI(this.entityControl!!), this);
    }

    /**
     * Only queues a Forward command on the control; the move is not carried out inside this call.
     */
    @JSFunction
    fun forward() {
        this.entityControl!!.addCommand(this.entityCommands!!.Forward())
    }

    @JSFunction
    fun back() {
        this.entityControl!!.addCommand(this.entityCommands!!.Back())
    }

    @JSFunction
    fun turnLeft() {
        this.entityControl!!.addCommand(this.entityCommands!!.TurnLeft())
    }

    @JSFunction
    fun turnRight() {
        this.entityControl!!.addCommand(this.entityCommands!!.TurnRight())
    }

    @JSFunction
    fun die() {
        this.entity!!.kill();
    }

    /**
     * Stub entity that reports being on the ground, not in water and dead, with empty names; kill,
     * addVelocity and setCustomNameTag do nothing.
     */
    object DummyCreatureEntity : IEntity {
        override fun onGround(): Boolean = true

        override fun isInWater() = false

        override fun kill() {}
        override fun addVelocity(x: Double, y: Double, z: Double) {}

        override fun isDead(): Boolean = true

        override fun getName(): String {
            return ""
        }

        override fun getCustomNameTag(): String {
            return ""
        }

        override fun setCustomNameTag(tag: String?) {
        }

        /**
         * Returns a new random UUID on every call, so two reads never give the same id.
         */
        override fun getUniqueId(): UUID {
            return UUID.randomUUID()
        }
    }

    /**
     * Calls the script function with this wrapper as its only argument.
     */
    fun runProgram(program: BaseFunction) {
        evalFunction(program, arrayOf<Any>(this));
    }
}
