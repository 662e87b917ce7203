/*
 * Wraps one of the game's facing directions for scripts and exposes its name, indexes and per-axis
 * offsets as read-only properties. Scripts create one with new Facing(name); the static
 * constructor hook checks the name before the instance constructor resolves it, and the no-arg
 * constructor defaults to NORTH.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsFacing extends JavaScriptableObject {
	@Override
	public String getClassName() {
		return "Facing";
	}

	@Override
	public String[] getPrintOrder() {
		return printOrder;
	}

	private static final String[] printOrder = new String[]{
		"name"
	};

	private final EnumFacing facing;

	public JsFacing() {
		facing = EnumFacing.NORTH;
	}

	/**
	 * An unknown name leaves facing null, because byName returns null for it, so script paths must
	 * check the name first, as JsConstructor does.
	 */
	public JsFacing(String name) {
		facing = EnumFacing.byName(name);
	}

	public EnumFacing getValue()
	{
		return facing;
	}

	/**
	 * Scripts must pass a direction name as the first argument. Extra arguments are ignored, and a
	 * missing, non-string or unknown first argument raises the invalid-arguments error.
	 */
	@JSConstructor
	public static Object JsConstructor(Context cx, Object[] args, Function ctorObj, boolean inNewExpr) {
		if (args.length == 0 || !(args[0] instanceof String) || EnumFacing.byName((String) args[0]) == null)
			throw ScriptUtils.constructorInvalidArgsError(ctorObj);

		return new JsFacing((String)args[0]);
	}

	@JSGetter
	public int getIndex() {
		return facing.getIndex();
	}

	/**
	 * Gives the opposite direction as its index number, not as a Facing object.
	 */
	@JSGetter
	public int getOpposite() {
		return facing.getOpposite().getIndex();
	}

	@JSGetter
	public int getHorizontalIndex() {
		return facing.getHorizontalIndex();
	}

	@JSGetter
	public String getName() {
		return facing.getName();
	}

	/**
	 * The three offsets come straight from EnumFacing, one for each axis.
	 */
	@JSGetter
	public int getFrontOffsetX() { return facing.getFrontOffsetX(); }

	@JSGetter
	public int getFrontOffsetY() { return facing.getFrontOffsetY(); }

	@JSGetter
	public int getFrontOffsetZ() { return facing.getFrontOffsetZ(); }
}
