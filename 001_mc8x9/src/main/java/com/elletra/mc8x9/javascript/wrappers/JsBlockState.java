/*
 * Snapshots one block for scripts. The constructors copy the registry id, display name, registry
 * name and meta out of the game once. The getters and is-functions only return those copied
 * values, so they do not follow later changes in the world. The block-only constructor leaves
 * position null and every type flag false. The world constructor reads the state at pos and sets
 * at most one of air, liquid or breakable from the given type.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.WorldUtil;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsBlockState extends JavaScriptableObject {
	
	@Override
	public String getClassName() {
		return "BlockState";
	}
	
	@JSConstructor
	public JsBlockState() {}
	
	/**
	 * Builds a state from a bare block with no location, so meta is fixed at 0, position stays
	 * null and getPosition returns null.
	 */
	public JsBlockState(Block block) {
		this.id = Block.field_149771_c.func_148757_b(block);
		this.name = block.func_149732_F();
		this.fullName = block.getRegistryName().toString();
		this.meta = 0;
		this.isInventory = false;
	}
	
	public JsBlockState(World world, BlockPos pos, WorldUtil.BlockType type ,boolean hasInventory) {
		final IBlockState state = world.func_180495_p(pos);
		this.id = Block.field_149771_c.func_148757_b(state.func_177230_c());
		Block block = state.func_177230_c();
		this.name = HakkunUtil.getBlockName(world, pos);
		this.fullName = block.getRegistryName().toString();
		// Meta comes from the actual state at pos, so two variants of the same block share id and
		// names but differ here.
		this.meta = block.func_176201_c(state);
		this.position = pos;
		// Each flag is compared against a single enum value, so at most one of the three is true,
		// and any other type leaves all three false.
		this.isAir = type == WorldUtil.BlockType.AIR;
		this.isLiquid = type == WorldUtil.BlockType.LIQUID;
		this.isBreakable = type == WorldUtil.BlockType.BREAKABLE;
		this.isInventory = hasInventory;
	}

	@JSGetter
	public int getId() {
		return this.id;
	}

	@JSGetter
	public String getName() {
		return this.name;
	}
	
	@JSGetter
	public String getFullName() {
		return this.fullName;
	}
	
	@JSGetter
	public int getMeta() {
		return this.meta;
	}
	
	@JSGetter
	public JsBlockPos getPosition() {
		// Position is null for states built from a bare block or by the script constructor.
		if (position == null) {
			return null;
		}
		// Each read makes a new JsBlockPos bound to this object's top-level scope, so two reads
		// return distinct script objects.
		final Scriptable parent = ScriptableObject.getTopLevelScope(this);
		return (JsBlockPos)ScriptUtils.javaToJS(new JsBlockPos(position), parent);
	}
	

	@JSFunction
	public boolean isAir() {
		return this.isAir;
	}
	
	@JSFunction
	public boolean isLiquid() {
		return this.isLiquid;
	}
	
	@JSFunction
	public boolean isBreakable() {
		return this.isBreakable;
	}

	@JSFunction
	public boolean isInventory() {
		return this.isInventory;
	}
	
	private int		id;
	private String	name;
	private	String	fullName;
	private int		meta;
	private boolean isAir;
	private boolean isLiquid;
	private boolean isBreakable;
	private BlockPos position;
	private boolean isInventory;
}
