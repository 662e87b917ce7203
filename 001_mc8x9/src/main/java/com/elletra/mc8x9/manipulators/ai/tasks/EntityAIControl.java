/*
 * Runs a queue of movement and turning commands on one living entity as an AI task, one command
 * per activation. addCommand appends to the list, and func_75250_a reports true while the list is
 * non-empty. func_75249_e removes the head command, records its time and runs it at once. Each
 * func_75246_d call then counts one tick until func_75253_b sees the count reach that time, after
 * which the next queued command can start.
 */
package com.elletra.mc8x9.manipulators.ai.tasks;

import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.manipulators.ai.IEntityControlCommand;
import com.elletra.mc8x9.util.EntityUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.Rotation;

public class EntityAIControl extends EntityAIBase {

    private EntityLiving entity;

    /**
     * Commands run in insertion order, because each activation removes index 0.
     */
    private List<Command> commandList = new ArrayList<>();
    private int commandTime = 0;
    private int ticks = 0;

    public EntityAIControl(EntityLiving entity) {
        this.entity = entity;

        this.func_75248_a(1);
    }

    public void addCommand(Command command) {
        commandList.add(command);
    }

    public boolean func_75250_a() {
        return commandList.size() > 0;
    }

    /**
     * For example, with a command time of 20 the task holds for 20 update calls. A time of 0 or
     * less makes this false at the first check.
     */
    public boolean func_75253_b() {
        return ticks < commandTime;
    }

    public void func_75249_e() {
        if (commandList.size() > 0) {
            Command command = commandList.remove(0);
            commandTime = command.getTime();
            ticks = 0;
            command.execute(entity);
        }
    }

    public void func_75246_d() {
        if (commandTime >= 0) {
            ticks++;
        }
    }

    public abstract static class Command implements IEntityControlCommand {
        Object result = null;
        /**
         * This initializer reads ModConfig.speed when each command is constructed, so a later
         * change to the setting does not alter commands already queued.
         */
        private int time = ModConfig.speed;

        abstract void execute(EntityLiving entity);

        public int getTime() {
            return time;
        }

        public static class ForwardCommand extends Command {
            @Override
            void execute(EntityLiving entity) {
                // execute runs once, when the command starts, so result holds the value EntityUtil
                // returned for that single step.
                result = EntityUtil.pathFinderMove(entity, entity.func_174811_aO(), 1);
            }

        }

        public static class BackCommand extends Command {
            @Override
            void execute(EntityLiving entity) {
                result = EntityUtil.pathFinderMove(entity, entity.func_174811_aO().func_176734_d(), 1);
            }

        }

        public static class TurnLeftCommand extends Command {
            @Override
            void execute(EntityLiving entity) {
                result = EntityUtil.turn(entity, Rotation.COUNTERCLOCKWISE_90);
            }
        }

        public static class TurnRightCommand extends Command {
            @Override
            void execute(EntityLiving entity) {
                result = EntityUtil.turn(entity, Rotation.CLOCKWISE_90);
            }
        }
    }
}
