/*
 * Exposes a PermissionsArea to scripts as the "PermissionsArea" class, with a toggle and a query
 * for six permissions (break, use block, use item, place, living drops, living damage) and an
 * affected-user list. Each script-facing method builds an anonymous JsWorld.WorldCommand whose
 * canExecute touches the area and returns the position it was handed unchanged. Mutators pass the
 * command to runCommandAsync together with this object and produce nothing. Queries pass it to
 * runCommand, store the answer with setResult and read it back, so a null result becomes false.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.beans.PermissionsArea;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;

public class JsPermissionsArea extends JavaScriptableObject {

	/**
	 * Null when the instance was made by the script-side no-arg constructor; every command below
	 * reads it inside canExecute, so it must be set through the PermissionsArea constructor first.
	 */
	private PermissionsArea area;

	@JSConstructor
	public JsPermissionsArea() {
	}

	public JsPermissionsArea(PermissionsArea area) {
		this.area = area;
	}

	@Override
	public String getClassName() {
		return "PermissionsArea";
	}

	/**
	 * Plain Java accessor, not annotated for scripts, so only Java code can reach the underlying
	 * area.
	 */
	public PermissionsArea getArea() {
		return area;
	}

	@JSFunction
	public void addAffectedUser(String playerName) {
		// The player name is captured by the anonymous command and applied when canExecute runs,
		// not when this method returns.
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.addAffectedUser(playerName);
				// Returning the given pos unchanged is the same pattern every command in this
				// class follows.
				return pos;
			}
		}, this);
	}

	@JSFunction
	public void removeAffectedUser(String playerName) {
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
	public boolean isAffectedUser(String playerName) {
		// Typed Boolean so the value set through setResult comes back from runCommand.
		Boolean ret = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAffectedUser(playerName));
				return pos;
			}
		});
		// A null from runCommand, such as when canExecute never stored a result, is reported as
		// false. So isAffectedUser("x") yields false both for a non-member and for a command that
		// did not run.
		return ret != null ? ret : false;
	}

	@JSFunction
	public boolean isAllowBreakBlock() {
		Boolean ret = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAllowBreakBlock());
				return pos;
			}
		});
		return ret != null ? ret : false;
	}

	/**
	 * Same pattern as addAffectedUser: the flag b is captured and written into the area when the
	 * command runs.
	 */
	@JSFunction
	public void allowBreakBlock(boolean b) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.setAllowBreakBlock(b);
				return pos;
			}
		}, this);
	}

	@JSFunction
	public void allowUseBlock(boolean b) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.setAllowUseBlock(b);
				return pos;
			}
		}, this);
	}

	/**
	 * Read through runCommand like isAllowBreakBlock; a missing result again means false.
	 */
	@JSFunction
	public boolean isAllowUseBlock() {
		Boolean ret = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAllowUseBlock());
				return pos;
			}
		});
		return ret != null ? ret : false;
	}

	@JSFunction
	public void allowUseItem(boolean b) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.setAllowUseItem(b);
				return pos;
			}
		}, this);
	}

	@JSFunction
	public boolean isAllowUseItem() {
		Boolean ret = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAllowUseItem());
				return pos;
			}
		});
		return ret != null ? ret : false;
	}

	/**
	 * Queued with this object as the second argument, exactly as the other setters do.
	 */
	@JSFunction
	public void allowPlaceBlock(boolean b) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.setAllowPlaceBlock(b);
				return pos;
			}
		}, this);
	}

	@JSFunction
	public boolean isAllowPlaceBlock() {
		Boolean ret = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAllowPlaceBlock());
				return pos;
			}
		});
		return ret != null ? ret : false;
	}

	/**
	 * Controls the living-drops flag on the area.
	 */
	@JSFunction
	public void allowLivingDrops(boolean b) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.setAllowLivingDrops(b);
				return pos;
			}
		}, this);
	}

	@JSFunction
	public boolean isAllowLivingDrops() {
		Boolean ret = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAllowLivingDrops());
				return pos;
			}
		});
		return ret != null ? ret : false;
	}

	/**
	 * Controls the living-damage flag on the area.
	 */
	@JSFunction
	public void allowLivingDamage(boolean b) {
		runCommandAsync(new JsWorld.WorldCommand<Void>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				area.setAllowLivingDamage(b);
				return pos;
			}
		}, this);
	}

	/**
	 * Defaults to false when no result comes back.
	 */
	@JSFunction
	public boolean isAllowLivingDamage() {
		Boolean ret = runCommand(new JsWorld.WorldCommand<Boolean>() {

			@Override
			protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
					TileEntityManipulable tileEntity, BlockManipulator manipulator) {
				setResult(area.isAllowLivingDamage());
				return pos;
			}
		});
		return ret != null ? ret : false;
	}
}
