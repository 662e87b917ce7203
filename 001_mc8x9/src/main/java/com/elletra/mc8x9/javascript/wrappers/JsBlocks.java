/*
 * Exposes block definitions to scripts as a name lookup. The map is loaded once at construction.
 * Every property read by name builds a new item wrapper around the matching definition.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.javascript.ScriptUtils;

import java.util.Map;
import java.util.NoSuchElementException;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

/**
 * JavaScript Block Registry Map.
 */
public class JsBlocks extends ScriptableObject {

	@Override
	public String getClassName() {
		return "Blocks";
	}
	
	public JsBlocks() {
		this.list = RegistryProjections.blocksWithSubsJsMapName();
	}
	
	@Override
	public Object get(String name, Scriptable start) {
		// An unknown name throws instead of returning undefined, so reading any property absent
		// from the map fails the script.
		if (this.list.containsKey(name)) {
			final JsItem item = new JsItem();
			item.item = this.list.get(name);
			// A new JsItem is built for every read and wrapped in the parent scope of start.
			return ScriptUtils.javaToJS(item, start.getParentScope());
		}
		
		throw new WrappedException(new NoSuchElementException("Block not found."));
	}

	private Map<String, RegistryProjections.ItemDefinition> list;
}
