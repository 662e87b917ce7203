/*
 * Serves as the base for manipulator commands. execute() looks up the manipulator's tile entity,
 * world and position, records the position, and calls the subclass's execute with them. It stores
 * either the returned value or any Throwable that was thrown, so callers read getResult,
 * hasException and getException instead of catching. Helpers let subclasses log to the attached
 * ILog and the debug logger, speak localized lines to nearby players, and pull dropped items into
 * the tile entity's inventory.
 */
package com.elletra.mc8x9.manipulators.commands;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.EventFactory;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ICommand;
import com.elletra.mc8x9.manipulators.IManipulator;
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

public abstract class BaseCommand<T> implements ICommand<T> {

    private T result;
    private Throwable exception;
    private BlockPos pos;
    protected ILog logger;
    /**
     * This must be set through the constructor or setManipulator before execute, which
     * dereferences it.
     */
    protected BlockManipulator manipulator;


    protected BaseCommand() {
    }

    protected BaseCommand(BlockManipulator manipulator) {
        this.manipulator = manipulator;
    }

    public void setManipulator(BlockManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public void execute() {
        // When getTileEntity yields nothing, the subclass is not called, and result, exception and
        // pos keep their earlier values (null on a fresh command).
        manipulator.getTileEntity().ifPresent(te -> {
            World world = manipulator.getWorldRaw();
            BlockPos pos = manipulator.getPosRaw();
            try {
                // pos is stored before the subclass runs because sayLog reads this field rather
                // than a parameter.
                this.setPos(pos);
                T result = this.execute(world, pos, te);
                this.setResult(result);
            } catch (Throwable e) {
                // Catching Throwable, which includes Errors, means a failure never escapes
                // execute; it is only recorded.
                this.setException(e);
            }
        });
    }

    protected abstract T execute(World world, BlockPos pos, TileEntityManipulable tileEntity);

    @Override
    public void finished(IManipulator manipulator) {
    }

    @Override
    public void setLogger(ILog logger) {
        this.logger = logger;
    }

    protected void crabLog(String msg) {
        // The ILog is optional, but Logger.debug always receives the message.
        if (this.logger != null)
            this.logger.crab(msg);
        Logger.debug(msg);
    }

    protected void crabError(String msg) {
        if (this.logger != null)
            this.logger.error(msg);
        Logger.error(msg);
    }

    protected void log(World world, TileEntityManipulable tileEntity, String text) {
        // A silent tile entity logs nothing. Otherwise owner chat is tried first, and crabLog is
        // used only when displayOnOwnerChat returns false.
        if (!tileEntity.isSilence() && !HakkunUtil.displayOnOwnerChat(world, tileEntity, text)) {
            this.crabLog(text);
        }
    }

    protected void sayLog(World world, TileEntityManipulable tileEntity, String key, Object... format) {
        if (!tileEntity.isSilence()) {
            int meta = tileEntity.getHakkunColor().func_176765_a();
            // The key gets the colour's func_176765_a value appended, so key "a.b" with value 3
            // looks up "a.b.3".
            String message = HakkunUtil.sayTextLocalized(key + "." + meta, format);

            // say to player
            final int range = 16;
            // The box reaches 16 blocks on each side of the stored pos, a 32-block cube, which
            // relies on execute having set pos.
            world.func_72872_a(EntityPlayer.class, new AxisAlignedBB(
                    pos.func_177958_n() - range, pos.func_177956_o() - range, pos.func_177952_p() - range,
                    pos.func_177958_n() + range, pos.func_177956_o() + range, pos.func_177952_p() + range)
            ).forEach(player -> {
                // The network message goes only to EntityPlayerMP players and only for a
                // TileEntityHakkun. The event below is posted even when no player is in range.
                if (player instanceof EntityPlayerMP && tileEntity instanceof TileEntityHakkun) {
                    IMessage msg = new CrabSayMessage(tileEntity.func_174877_v(), message);
                    Main.INSTANCE.sendTo(msg, (EntityPlayerMP) player);
                }
            });

            Main.EVENT_BUS.post(EventFactory.HakkunSay(manipulator, message));
        }
    }

    /**
     * Unlike sayLog, the crabLog call here runs even when the tile entity is silent, so the
     * localized text always reaches the log.
     */
    protected void announce(World world, TileEntityManipulable tileEntity, String key, Object... format) {
        this.sayLog(world, tileEntity, key, format);

        int meta = tileEntity.getHakkunColor().func_176765_a();
        String message = HakkunUtil.sayTextLocalized(key + "." + meta, format);
        this.crabLog(message);
    }

    protected boolean sweep(World world, TileEntityManipulable tileEntity, BlockPos pos) {
        // The pos block is grown by 2 on every axis, covering 5x5x5 blocks.
        AxisAlignedBB box = new AxisAlignedBB(pos).func_72314_b(2, 2, 2);
        List<EntityItem> list = world.func_72872_a(EntityItem.class, box);
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                EntityItem entity = list.get(i);
                // An item entity is removed only when addItemStackToInventory returns true; the
                // others stay in the world.
                if (InventoryUtil.addItemStackToInventory(entity.func_92059_d(), tileEntity)) {
                    entity.func_70106_y();
                }
            }
            // True means items were found nearby, not that any were picked up.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T getResult() {
        return this.result;
    }

    protected void setResult(T result) {
        this.result = result;
    }

    @Override
    public Throwable getException() {
        return this.exception;
    }

    protected void setException(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public IBlockPos getPos() {
        return AdapterUtil.toBlockPos(this.pos);
    }

    public BlockPos getPosRaw() {
        return this.pos;
    }

    protected void setPos(BlockPos pos) {
        this.pos = pos;
    }

    @Override
    public int getActionCount() {
        return 1;
    }

    /**
     * ModConfig.speed is read at each call, so a change to the setting applies to commands still
     * pending.
     */
    @Override
    public int getTime() {
        return ModConfig.speed;
    }

    @Override
    public boolean hasException() {
        return this.exception != null;
    }

}
