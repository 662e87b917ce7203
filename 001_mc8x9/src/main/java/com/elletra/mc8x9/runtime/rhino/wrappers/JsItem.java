/*
 * Wraps one registry item for scripts and exposes its id, meta, name and registry name. Scripts
 * cannot use new; they get items through Item.of(id) or Item.of(id, meta), which look the item up
 * in the registry's item map.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import java.util.Map;
import java.util.NoSuchElementException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSStaticFunction;

public class JsItem extends JavaScriptableObject {
	@Override
	public String getClassName() {
		return "Item";
	}

	private final IItem item;

	public JsItem() {
		item = null;
	}

	public JsItem(IItem item) {
		this.item = item;
	}

	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	@JSStaticFunction
	public static Object of(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		return dispatch("of", thisObj, args, funObj);
	}

	public JsItem of(int id)
	{
		return of(id, 0);
	}

	public JsItem of(int id, int meta) {
		Map<String, IItem> list = registries().items();
		// Registry keys join id and meta with a hyphen, so id 5 with meta 2 looks up "5-2", and
		// of(5) asks for meta 0, giving "5-0".
		String key = id + "-" + meta;

		// A missing key throws instead of returning null.
		if (!list.containsKey(key))
			throw new NoSuchElementException("Item not found.");

		return ScriptUtils.javaToJS(new JsItem(list.get(key)), this);
	}

	@JSGetter
	public int getId() {
		return item.getId();
	}

	@JSGetter
	public int getMeta()
	{
		return item.getMeta();
	}

	@JSGetter
	public String getName()
	{
		return item.getName();
	}

	@JSGetter
	public String getRegistryName()
	{
		return item.getRegistryName();
	}
}
