/*
 * Holds the message strings that the script wrappers use for errors. @file:JvmName names the JVM
 * class that holds these constants JsEntityControlledKt, which is how Java code reaches them.
 */
@file:JvmName("JsEntityControlledKt")

package com.elletra.mc8x9.runtime.rhino.wrappers

const val CANNOT_CREATE_ENTITY_EXCEPTION = "You cannot create entities that way. Use world.spawn() instead."

const val CANNOT_CREATE_EXCEPTION = "You cannot create objects of this class."

/**
 * shouldExecute is the only callback whose absence has a message; it and continueExecuting also
 * have messages for returning a non-boolean value.
 */
const val AITASK_SHOULDEXECUTE_MISSING_EXCEPTION = "AITask's options object is missing the required shouldExecute property."

const val AITASK_SHOULDEXECUTE_NOT_FUNCTION_EXCEPTION = "AITask's options object's shouldExecute property should be a function."

const val AITASK_SHOULDEXECUTE_RETURN_TYPE_EXCEPTION = "AITask's shouldExecute function should return a boolean value."

const val AITASK_STARTEXECUTING_NOT_FUNCTION_EXCEPTION = "AITask's options object's startExecuting property should be a function."

const val AITASK_UPDATETASK_NOT_FUNCTION_EXCEPTION = "AITask's options object's updateTask property should be a function."

const val AITASK_CONTINUEEXECUTING_NOT_FUNCTION_EXCEPTION = "AITask's options object's continueExecuting property should be a function."

const val AITASK_CONTINUEEXECUTING_RETURN_TYPE_EXCEPTION = "AITask's continueExecuting function should return a boolean value."

const val AITASK_RESETTASK_NOT_FUNCTION_EXCEPTION = "AITask's options object's resetTask property should be a function."

/**
 * Message for a task that has no builder to turn it into part of the entity's AI.
 */
const val TASK_BUILDER_NOT_PRESENT_EXCEPTION = "This task cannot be added to entity's AI."

const val BAD_TARGET_EXCEPTION = "You can only set an object of class Entity of Player as a target."

const val NOT_A_TASK_EXCEPTION = "The supplied parameter is not an instance of AITask."

/**
 * Thrown by the JsEntityControlled entity constructor when the entity is already under control.
 */
const val ALREADY_CONTROLLED_EXCEPTION = "Entity is already controlled. Spawn new entity with world.spawn()."
