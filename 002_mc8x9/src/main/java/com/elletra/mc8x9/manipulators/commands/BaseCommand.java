/*
 * Shared base for commands that a BlockManipulator runs against its tile entity. execute() fetches
 * the world, position and tile entity from the manipulator, records the position and runs the
 * subclass's execute. It then stores either the result or the Throwable raised, which callers read
 * back through getResult, getException and hasException. Helpers let subclasses log, speak to
 * nearby players and sweep loose items into the inventory. The manipulator must be set, by
 * constructor or setManipulator, before execute is called.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ICommand;
import com.elletra.mc8x9.messages.CrabSayMessage;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.InventoryUtil;
import com.elletra.mc8x9.utils.Logger;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public abstract class BaseCommand<T> implements ICommand<T>
{
	/**
	 * Stays null until a run returns without throwing.
	 */
	private T result;
	/**
	 * Keeps the last failure; nothing here resets it, so after one failed run hasException stays
	 * true.
	 */
	private Throwable exception;
	/**
	 * Set at the start of each run. sayLog reads it for the player search, so it is null before
	 * the first execute.
	 */
	private BlockPos pos;
	protected ILog logger;
	protected BlockManipulator manipulator;
	
	protected BaseCommand()
	{
		
	}
	
	protected BaseCommand(BlockManipulator manipulator)
	{
		this.manipulator = manipulator;
	}

	public void setManipulator(BlockManipulator manipulator)
	{
		this.manipulator = manipulator;
	}

	@Override
	public void execute()
	{
		// When the manipulator has no tile entity, nothing runs, and result, exception and pos
		// keep their earlier values.
		manipulator.getTileEntity().ifPresent((te) ->
		{
			World world = manipulator.getWorldRaw();
			BlockPos pos = manipulator.getPosRaw();
			
			try
			{
				// Must come before the subclass call, because sayLog and getPos read this field
				// while that call runs.
				setPos(pos);
				T result = execute(world, pos, te);
				setResult(result);
			}
			catch(Throwable e)
			{
				// Catching Throwable keeps every failure, errors included, from reaching the
				// caller; it comes back through getException instead.
				setException(e);
			}
		});
	}
	
	protected abstract T execute(World world, BlockPos pos, TileEntityManipulable tileEntity);

	@Override
	public void finished()
	{
	}

	@Override
	public int getTime()
	{
		// Each command waits the configured ModConfig.speed unless a subclass overrides this.
		return ModConfig.speed;
	}

	@Override
	public void setLogger(ILog logger)
	{
		this.logger = logger;
	}

	protected void crabLog(String msg)
	{
		// The script logger is optional, but the debug log is always written.
		if(logger != null)
			logger.crab(msg);
		
		Logger.debug(msg);
	}

	protected void crabError(String msg)
	{
		if(logger != null)
			logger.error(msg);
		
		Logger.error(msg);
	}

	protected void log(World world, TileEntityManipulable tileEntity, String text)
	{
		// A silent tile entity logs nothing; otherwise owner chat is tried first, and the crab log
		// is used only when displayOnOwnerChat returns false.
		if (!tileEntity.isSilence())
			if (HakkunUtil.displayOnOwnerChat(world, tileEntity, text) == false)
				crabLog(text);
	}

	protected void sayLog(World world, TileEntityManipulable tileEntity, String key, Object... format)
	{
		if (!tileEntity.isSilence())
		{
			int meta = tileEntity.getHakkunColor().func_176765_a();
			// The key gets the func_176765_a number appended: with 3, key k becomes k.3, so each
			// value can have its own wording.
			String message = HakkunUtil.sayTextLocalized(key + "." + meta, format);
			// Players are searched in a box reaching 16 blocks each way from the stored pos, 32
			// blocks across.
			int range = 16;
			
			world.func_72872_a(EntityPlayer.class, 
				new AxisAlignedBB(
						pos.func_177958_n() - range, pos.func_177956_o() - range, pos.func_177952_p() - range, 
						pos.func_177958_n() + range, pos.func_177956_o() + range, pos.func_177952_p() + range)
				).forEach((player) -> 
			{
				// Only EntityPlayerMP players receive the message, and only when the speaker is a
				// TileEntityHakkun.
				if (player instanceof EntityPlayerMP && tileEntity instanceof TileEntityHakkun)
				{
					IMessage msg = new CrabSayMessage(tileEntity.func_174877_v(), message);
					Main.runNetworkChannel((t) -> t.sendTo(msg, (EntityPlayerMP)player));
				}
			});
			
			// The event is posted for every non-silent call, even when no player was in range.
			Main.postEventAsync(EventFactory.HakkunSay(manipulator, message));
		}
	}

	protected void announce(World world, TileEntityManipulable tileEntity, String key, Object... format)
	{
		// sayLog skips silent tile entities, but the crab log line below is written regardless.
		sayLog(world, tileEntity, key, format);
		int meta = tileEntity.getHakkunColor().func_176765_a();
		String message = HakkunUtil.sayTextLocalized(key + "." + meta, format);
		crabLog(message);
	}

	protected boolean sweep(World world, TileEntityManipulable tileEntity, BlockPos pos)
	{
		// The block's own cube grown by two blocks on every side, a 5×5×5 region.
		AxisAlignedBB box = new AxisAlignedBB(pos).func_72314_b(2.0D, 2.0D, 2.0D);
		List<EntityItem> list = world.func_72872_a(EntityItem.class, box);

		if (!list.isEmpty())
		{
			for (int i = 0; i < list.size(); i++)
			{
				EntityItem entity = list.get(i);

				// An item entity is removed only when addItemStackToInventory returns true;
				// otherwise it stays in the world.
				if (InventoryUtil.addItemStackToInventory(entity.func_92059_d(), tileEntity))
					entity.func_70106_y();
			}

			// True means items were found, not that any were collected.
			return true;
		}

		return false;
	}

	@Override
	public T getResult()
	{
		return result;
	}

	protected void setResult(T result)
	{
		this.result = result;
	}

	@Override
	public Throwable getException()
	{
		return exception;
	}

	protected void setException(Throwable exception)
	{
		this.exception = exception;
	}

	@Override
	public IBlockPos getPos()
	{
		// Converts on each call, using pos from the latest run.
		return AdapterUtil.toBlockPos(pos);
	}

	public BlockPos getPosRaw()
	{
		return pos;
	}

	protected void setPos(BlockPos pos)
	{
		this.pos = pos;
	}

	@Override
	public int getActionCount()
	{
		// Every command counts as a single action unless a subclass overrides this.
		return 1;
	}

	@Override
	public boolean hasException()
	{
		return exception != null;
	}
}
