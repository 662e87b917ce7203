/*
 * Abstract base for scripted change notifications: keeps the block position and
 * HakkunUtil.Direction that subclasses expose to scripts.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.util.math.BlockPos;

public abstract class JsNeighborChanged extends JavaScriptableObject {

	BlockPos pos;
	HakkunUtil.Direction direction;

	public JsNeighborChanged() {
	}

	public JsNeighborChanged(BlockPos pos, HakkunUtil.Direction direction) {
		this.pos = pos;
		this.direction = direction;
	}
}
