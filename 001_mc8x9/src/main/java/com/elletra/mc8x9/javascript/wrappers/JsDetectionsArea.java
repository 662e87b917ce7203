/*
 * Lets scripts edit and query a DetectionsArea. Each method wraps its area operation in a
 * JsWorld.WorldCommand, and the area is touched only inside that command's canExecute. Writes go
 * through runCommandAsync with this object. Reads go through runCommand and take the value the
 * command stored with setResult. The area is set only by the one-argument constructor; the script
 * constructor leaves it null.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.beans.DetectionsArea;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

/**
 * JavaScript interface for DetectionsArea.
 */


public class JsDetectionsArea extends JavaScriptableObject {

	@JSConstructor
	public JsDetectionsArea() {
	}
	
	
	public JsDetectionsArea(DetectionsArea area) {
		this.area = area;
	}
	
	
	@Override
	public String getClassName() {
		return "DetectionsArea";
	}

	
	@JSFunction
	public void addAffectedUser(final String playerName) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.addAffectedUser(playerName);
				return pos;
			}
			
		}, this);
	}
	
	
	@JSFunction
	public void removeAffectedUser(final String playerName) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.removeAffectedUser(playerName);
				return pos;
			}
			
		}, this);
	}


	@JSFunction
	public boolean isAffectedUser(final String playerName) {
		// The Boolean comes from setResult inside canExecute; runCommand hands that stored value
		// back here.
		Boolean retBool = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAffectedUser(playerName));
				return pos;
			}
			
		});
		
		// A null result counts as false, so a command that stored nothing reads as not affected.
		if (retBool != null) {
			return retBool.booleanValue();
		}
		return false;
	}


	/**
	 * Unlike the user methods, isDetect and setDetect carry no JSFunction annotation, so the
	 * annotation mechanism does not define them as script functions.
	 */
	public boolean isDetect(final String key) {
		Boolean retBool = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isDetect(key));
				return pos;
			}
			
		});
		
		// The same rule as isAffectedUser applies: a null result is reported as false.
		if (retBool != null) {
			return retBool.booleanValue();
		}
		return false;
		
	}


	/**
	 * Both key and flag are captured final so the command can apply them when canExecute runs.
	 */
	public void setDetect(final String key, final boolean b) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.setDetect(key, b);
				return pos;
			}
			
		}, this);
	}


	/**
	 * The area stays null after the script constructor, and every command dereferences it inside
	 * canExecute.
	 */
	private DetectionsArea area;
}
