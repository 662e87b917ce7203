/*
 * Lets scripts reach items by name as properties of an enum-like object. Each property read scans
 * the registry's items for the first one whose safe name equals the property name, then returns it
 * wrapped.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableEnum;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.annotations.JSConstructor;

public class JsItems extends ScriptableEnum {
	@Override
	public String getClassName() {
		return "Items";
	}

	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	@Override
	public Object get(String name, Scriptable start) {
		Map<String, IItem> list = registries.items();

		// If several items share a safe name, the first in the map's iteration order wins.
		Optional<IItem> o = list.values().stream().filter(v -> v.getSafeName().equals(name)).findFirst();

		if (o.isPresent()) {
			JsItem item = new JsItem(o.get());
			return ScriptUtils.javaToJS(item, start.getParentScope());
		} else {
			// No default lookup applies, so any unmatched name, including ordinary object property
			// names, throws a wrapped NoSuchElementException.
			throw new WrappedException(new NoSuchElementException("Item not found."));
		}
	}
}
