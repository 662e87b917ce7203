/*
 * Exposes a fixed set of AI task builders to scripts as properties. Each read of Wander, Follow or
 * Attack asks the manipulator's task factory for a new builder and returns it wrapped for scripts.
 * Scripts cannot construct this object with new.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.manipulators.ai.IEntityAITaskBuilderFactory;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;

public class JsEntityAITasks extends JavaScriptableObject {

	@Override
	public String getClassName() {
		return "EntityAITasks";
	}

	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	@Override
	public Object get(String name, Scriptable start) {
		JsEntityAITask task;

		// The factory is fetched before the switch, so a lookup that falls to the default case
		// still goes through the manipulator.
		IEntityAITaskBuilderFactory tasks = manipulator.getEntityAITaskFactory();

		switch (name) {
		case "Wander":
			task = new JsEntityAITask(tasks.Wander());
			break;
		case "Follow":
			task = new JsEntityAITask(tasks.Follow());
			break;
		case "Attack":
			task = new JsEntityAITask(tasks.Attack());
			break;
		// Any other name, including standard object properties, falls back to the default
		// lookup, which gives NOT_FOUND when absent.
		default:
			return super.get(name, start);
		}

		// The new wrapper is converted against the parent scope of the object the lookup started
		// from.
		return ScriptUtils.javaToJS(task,start.getParentScope());
	}
}
