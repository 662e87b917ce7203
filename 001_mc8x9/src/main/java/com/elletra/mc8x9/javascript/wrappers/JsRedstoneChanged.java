/*
 * Reports a change as the "RedstoneChanged" script class. It adds a signal level to the position
 * and direction kept by JsNeighborChanged and exposes all three as getters.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.math.BlockPos;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSGetter;

public class JsRedstoneChanged extends JsNeighborChanged {

	private int level;

	@Override
	public String getClassName() {
		return "RedstoneChanged";
	}

	@JSConstructor
	public JsRedstoneChanged() {
	}

	public JsRedstoneChanged(BlockPos pos, HakkunUtil.Direction direction, int level) {
		super(pos, direction);
		this.level = level;
	}

	@JSGetter
	public int getLevel() {
		return level;
	}

	@JSGetter
	public JsBlockPos getPosition() {
		// The wrapper is bound to the top-level scope of this object rather than this object
		// itself.
		Scriptable parent = ScriptableObject.getTopLevelScope(this);
		this.pos.func_177982_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
		return (JsBlockPos) ScriptUtils.javaToJS(this.pos, parent);
	}

	@JSGetter
	public String getDirection() {
		// Returns the enum constant's name; direction is null after the no-arg constructor, so
		// that form needs the full constructor before this is read.
		return this.direction.name();
	}
}
