/*
 * Defines a Rhino scriptable object whose script-visible class name is AITasks.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers

import org.mozilla.javascript.ScriptableObject

internal class JsAITasks : ScriptableObject() {

    override fun getClassName(): String? = "AITasks"

}
