/*
 * Lets scripts look up an item definition by id and metadata and read its id, meta, name and
 * resource. Item.of builds a key, finds it in a map from RegistryProjections and wraps the match
 * for the calling scope; scripts cannot build one with new.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.RegistryProjections;
import com.elletra.mc8x9.javascript.ScriptUtils;

import java.util.Map;
import java.util.NoSuchElementException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSStaticFunction;

public class JsItem extends JavaScriptableObject {

	RegistryProjections.ItemDefinition item;

	public JsItem() {
	}
	
	/**
	 * Rhino treats a method named jsConstructor as the script-side constructor, so new Item() in a
	 * script always throws here.
	 */
	public void jsConstructor() {
		throw new WrappedException(new InstantiationException("Instantiating this class is not supported. Use Item.of() method instead."));
	}

	public JsItem(RegistryProjections.ItemDefinition item) {
		this.item = item;
	}

	@Override
	public String getClassName() {
		return "Item";
	}

	@JSStaticFunction
	public static Object of(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		Map<String,RegistryProjections.ItemDefinition> list = RegistryProjections.itemsWithSubsJsMapIdMeta();
		// Meta defaults to "0" when only one argument is passed, so Item.of("stone") looks up
		// "stone-0" and Item.of("wool", 14) looks up "wool-14"; at least one argument is required.
		String meta = args.length==1 ? "0" : Context.toString(args[1]); 
		String key = Context.toString(args[0])+"-"+meta;
		if(list.containsKey(key)) {
			JsItem obj = new JsItem();
			obj.item = list.get(key);
			return ScriptUtils.javaToJS(obj, thisObj);
		} else {
			throw new NoSuchElementException("Item not found.");
		}
	}
	
	@JSGetter
	public int getId() {
		return this.item.id;
	}
	
	@JSGetter
	public int getMeta() {
		return this.item.meta;
	}
	
	@JSGetter
	public String getName() {
		return this.item.name;
	}
	
	@JSGetter
	public String getResource() {
		return this.item.resource;
	}
}
