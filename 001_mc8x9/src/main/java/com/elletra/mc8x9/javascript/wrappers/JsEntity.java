/*
 * Wraps a living entity for scripts. The getters read its dead, on-ground, in-water and name state
 * directly, while setName and die change it at once. mindControl hands the entity to a new
 * JsEntityControlled that runs a script function. addVelocity is a static varargs entry that
 * dispatches to a private three-number overload. That overload queues a world command that turns
 * the push using the executing tile entity's facing before applying it.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

/**
 * JavaScript Entity.
 */
public class JsEntity extends JavaScriptableObject {

	@Override
	public String getClassName() {
		return "Entity";
	}
	
	
	@JSConstructor
	public JsEntity() {}
	

	public JsEntity(EntityLiving entity) {
		this.entity = entity;
	}
	
	
	@JSGetter
	public boolean getIsDead() {
		return this.entity.field_70128_L;
	}


	@JSGetter
	public boolean getIsOnGround() {
		return this.entity.field_70122_E;
	}


	@JSGetter
	public boolean getIsInWater() {
		return this.entity.func_70090_H();
	}


	@JSGetter
	public String getName() {
		// An absent name becomes the empty string, so scripts never read null from this getter.
		return this.entity.func_70005_c_() != null ? this.entity.func_70005_c_() : "";
	}


	@JSSetter
	public void setName(String name) {
		this.entity.func_96094_a(name);
	}
	
	
	@JSFunction
	public void mindControl(BaseFunction program) {
		// Each call creates a new controlled wrapper, with this entity object as its scope, and
		// runs the program on it.
		final JsEntityControlled manipulableEntity =
				(JsEntityControlled)ScriptUtils.javaToJS(new JsEntityControlled(this.entity), this); 
		manipulableEntity.runProgram(program);
	}
	
	
	@JSFunction
	public void die() {
		this.entity.func_70106_y();
	}
	
	
	@JSFunction
	public static void addVelocity(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		// The name passed to dispatch matches the private three-number overload below, which
		// receives the script's arguments.
		dispatch("addVelocity", thisObj, args, funObj);
	}

	private void addVelocity(final Number x, final Number y, final Number z) {
		JsWorld.runCommandAsync(new BlockManipulator.Command<Void>() {

			@Override
			protected BlockPos execute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				// The script's x, y and z are passed together with the tile entity's facing
				// through HakkunUtil.getFacingByHakkun, so the applied vector depends on which way
				// that block faces.
				final Vec3d vec = HakkunUtil.getFacingByHakkun(new Vec3d(x.doubleValue(), y.doubleValue(), z.doubleValue()), tileEntity.getFacing());
				entity.func_70024_g(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
				return pos;
			}
			
		}, this);
	}
	
	/**
	 * The entity is package-private and stays null after the script constructor, and every getter
	 * and function dereferences it.
	 */
	EntityLiving entity;
}
