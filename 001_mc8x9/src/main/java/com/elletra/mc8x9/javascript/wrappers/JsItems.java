/*
 * Presents the entries of a name-keyed item map as properties of one "Items" object, so a script
 * reads Items.someName; the map is fetched once, when the object is built.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.javascript.ScriptUtils;

import java.util.Map;
import java.util.NoSuchElementException;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

public class JsItems extends ScriptableObject {

	private Map<String,RegistryProjections.ItemDefinition> list;

	public JsItems() {
		this.list = RegistryProjections.itemsWithSubsJsMapName();
	}

	@Override
	public String getClassName() {
		return "Items";
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(this.list.containsKey(name)) {
			JsItem item = new JsItem();
			item.item = list.get(name);
			return ScriptUtils.javaToJS(item, start.getParentScope());
		} else {
			throw new WrappedException(new NoSuchElementException("Item not found."));
		}
	}
}
