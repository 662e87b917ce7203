/*
 * Exposes the built-in AI tasks to scripts as properties of an AITasks object: reading Wander,
 * Attack or Follow returns a new JsEntityAITask that wraps a builder, converted for the caller's
 * scope. The builder runs again each time the task is added to an entity.
 */
package com.elletra.mc8x9.javascript.wrappers

import com.elletra.mc8x9.javascript.ScriptUtils
import net.minecraft.entity.EntityCreature
import net.minecraft.entity.ai.EntityAIAttackMelee
import net.minecraft.entity.ai.EntityAIWander
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.WrappedException
import java.util.NoSuchElementException

class JsAITasks : ScriptableObject() {

    override fun getClassName(): String {
        return "AITasks"
    }

    // Each property name yields a new built-in AI task for scripts.
    override fun get(name: String, start: Scriptable): Any {
        // Each read makes a fresh wrapper, and its constructor immediately runs the builder once
        // against a dummy entity, so two reads never share a task. Wander and Attack cast the
        // pet's entity to EntityCreature, so building either for an entity of another kind throws.
        when (name) {
            "Wander" -> {
                val task = JsEntityControlled.JsEntityAITask { pet ->
                    EntityAIWander(pet.entity as EntityCreature, 1.0)
                }
                return ScriptUtils.javaToJS(task, start.parentScope)
            }
            "Attack" -> {
                val task = JsEntityControlled.JsEntityAITask { pet ->
                    EntityAIAttackMelee(pet.entity as EntityCreature, 1.0, true)
                }
                return ScriptUtils.javaToJS(task, start.parentScope)
            }
            "Follow" -> {
                val task = JsEntityControlled.JsEntityAITask { pet ->
                    EntityAIFollowEntity(pet.entity, 2.0, 3.0f, 20.0f, pet)
                }
                return ScriptUtils.javaToJS(task, start.parentScope)
            }
        }
        // Any other name, including standard object properties, falls back to the default
        // lookup, which returns NOT_FOUND when absent.
        return super.get(name, start)
    }
}
