/*
 * Drives an EntityHakkun through a first-in, first-out queue of Command objects, one at a time.
 * addCommand appends a CommandEntry that pairs a command with a callback. Each onUpdate call
 * either starts the oldest queued command by running its execute on the entity (state WAIT) or
 * counts calls until that command's getTime is reached and then runs its callback (state ACTION).
 * The nested Command classes read the entity's block position and facing, pick a target block, and
 * call a move or block method for it.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.entities.EntityHakkun;
import com.elletra.mc8x9.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.EnumFacing;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;

public class HakkunEntityManipulator {

    /**
     * WAIT means no command is running and the next queued one may start; ACTION means a command
     * has executed and its time slot is still counting.
     */
    private enum State {
        WAIT, ACTION
    }

    private State state = State.WAIT;
    /**
     * Counts ACTION updates since the current command executed; it starts at -1, so the first
     * ACTION update brings it to 0.
     */
    private int ticks;
    /**
     * Length of the current slot, copied from the command's getTime when it starts.
     */
    private int commandTime;
    private EntityHakkun entity;
    private List<CommandEntry> commandList;
    /**
     * Callback of the running command; it is set to null after it runs, so it fires once.
     */
    private Runnable listener;

    public HakkunEntityManipulator(EntityHakkun entity) {
        this.entity = entity;
        this.commandList = new ArrayList<>();
    }

    /**
     * Each call does at most one step, finishing the running command or starting the next, never
     * both, so a new command begins on the call after the previous callback. With the default
     * getTime of 20, ticks goes -1, 0, ..., 20, so the callback fires on the 21st call after
     * execute. A time of 0 or less ends the slot on the first ACTION call.
     */
    public void onUpdate() {
        if (this.state == State.ACTION) {
            ticks++;
            if (ticks >= commandTime) {
                // State returns to WAIT before the callback runs, so commands the callback queues
                // are picked up on the next call.
                this.state = State.WAIT;
                listener.run();
                listener = null;
            }
        }
        else if (this.state == State.WAIT) {
            if (commandList.size() > 0) {
                // remove(0) takes the oldest entry, so commands run in the order they were added.
                CommandEntry entry = commandList.remove(0);
                this.commandTime = entry.command.getTime();
                this.ticks = -1;
                this.state = State.ACTION;
                this.listener = entry.callback;
                Logger.debug("Hakkun: %s", entry.command.getClass().getSimpleName());
                // execute runs only after the time, state and callback for this entry are in
                // place.
                entry.command.execute(entity);
            }
        }
    }

    public void addCommand(Command cmd) {
        // Supplies a no-op callback because onUpdate calls run() on the listener without a null
        // check; the two-argument form needs a non-null callback for the same reason.
        this.addCommand(cmd, () -> {});
    }

    public void addCommand(Command cmd, Runnable callback) {
        this.commandList.add(new CommandEntry(cmd, callback));
    }

    /**
     * Drops only queued entries; a command already in ACTION keeps counting and its callback still
     * runs.
     */
    public void clearCommand() {
        this.commandList.clear();
    }

    public static class CommandEntry {
        public Command command;
        public Runnable callback;

        public CommandEntry(Command cmd, Runnable callback) {
            this.command = cmd;
            this.callback = callback;
        }
    }

    public interface Command {
        void execute(EntityHakkun entity);

        /**
         * A slot of 20 onUpdate calls, used by every command class in this file, since none
         * overrides it.
         */
        default int getTime() {
            return 20;
        }
    }

    public static class CommandForward implements Command {

        /**
         * Number of blocks to shift along the matched direction; the no-argument constructor uses
         * 1.
         */
        private int steps;

        public CommandForward() {
            this(1);
        }

        public CommandForward(int n) {
            this.steps = n;
        }

        @Override
        public void execute(EntityHakkun entity) {
            EnumFacing facing = entity.func_174811_aO();
            BlockPos bp = entity.func_180425_c();
            // Compares the string from func_176610_l with four names; any other string leaves bp
            // at the entity's own position.
            switch (facing.func_176610_l()) {
                case "north":
                    bp = bp.func_177964_d(steps);
                    break;
                case "south":
                    bp = bp.func_177970_e(steps);
                    break;
                case "west":
                    bp = bp.func_177985_f(steps);
                    break;
                case "east":
                    bp = bp.func_177965_g(steps);
                    break;
            }
            // The entity moves only if func_175623_d, called on the world from func_130014_f_, is
            // true for the target. Otherwise nothing changes, but the command still uses its full
            // time slot.
            if (entity.func_130014_f_().func_175623_d(bp)) {
                entity.func_174828_a(bp, entity.field_70177_z, 0);
            }
        }
    }

    public static class CommandBack implements Command {

        private int steps;

        public CommandBack() {
            this(1);
        }

        public CommandBack(int n) {
            this.steps = n;
        }

        @Override
        public void execute(EntityHakkun entity) {
            // Same as CommandForward, except that the facing passes through func_176734_d before
            // the switch.
            EnumFacing facing = entity.func_174811_aO().func_176734_d();
            BlockPos bp = entity.func_180425_c();
            switch (facing.func_176610_l()) {
                case "north":
                    bp = bp.func_177964_d(steps);
                    break;
                case "south":
                    bp = bp.func_177970_e(steps);
                    break;
                case "west":
                    bp = bp.func_177985_f(steps);
                    break;
                case "east":
                    bp = bp.func_177965_g(steps);
                    break;
            }
            if (entity.func_130014_f_().func_175623_d(bp)) {
                entity.func_174828_a(bp, entity.field_70177_z, 0);
            }
        }
    }

    public static class CommandTurnLeft implements Command {
        @Override
        public void execute(EntityHakkun entity) {
            // Keeps the current block position and passes the func_184229_a result for
            // COUNTERCLOCKWISE_90, run through MathHelper.func_76142_g. It then copies
            // field_70177_z into field_70761_aq and field_70759_as. CommandTurnRight does the same
            // with CLOCKWISE_90.
            entity.func_174828_a(entity.func_180425_c(), MathHelper.func_76142_g(entity.func_184229_a(Rotation.COUNTERCLOCKWISE_90)), 0);
            entity.func_70634_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
            entity.field_70761_aq = entity.field_70759_as = entity.field_70177_z;
        }
    }

    public static class CommandTurnRight implements Command {
        @Override
        public void execute(EntityHakkun entity) {
            entity.func_174828_a(entity.func_180425_c(), MathHelper.func_76142_g(entity.func_184229_a(Rotation.CLOCKWISE_90)), 0);
            entity.func_70634_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
            entity.field_70761_aq = entity.field_70759_as = entity.field_70177_z;
        }
    }

    public static class CommandDig implements Command {
        @Override
        public void execute(EntityHakkun entity) {
            BlockPos bp = entity.func_180425_c();
            // Unlike CommandForward, there is no step count; the target is set by the single-step
            // methods.
            switch (entity.func_174811_aO().func_176610_l()) {
                case "north":
                    bp = bp.func_177978_c();
                    break;
                case "south":
                    bp = bp.func_177968_d();
                    break;
                case "west":
                    bp = bp.func_177976_e();
                    break;
                case "east":
                    bp = bp.func_177974_f();
                    break;
            }
            // func_175655_b is called with false whatever block is at bp; a facing name outside
            // the four cases targets the entity's own position.
            entity.func_130014_f_().func_175655_b(bp, false);
        }
    }

    public static class CommandDigUp implements Command {
        @Override
        public void execute(EntityHakkun entity) {
            // Targets the same block that CommandUp checks before it moves.
            BlockPos bp = entity.func_180425_c().func_177984_a();
            entity.func_130014_f_().func_175655_b(bp, false);

        }
    }

    public static class CommandDigDown implements Command {
        @Override
        public void execute(EntityHakkun entity) {
            BlockPos bp = entity.func_180425_c().func_177977_b();
            entity.func_130014_f_().func_175655_b(bp, false);

        }
    }

    public static class CommandUp implements Command {
        @Override
        public void execute(EntityHakkun entity) {
            BlockPos bp = entity.func_180425_c().func_177984_a();
            if (entity.func_130014_f_().func_175623_d(bp)) {
                // func_70637_d(true) runs before the move, and only when the target passes the
                // func_175623_d check.
                entity.func_70637_d(true);
                entity.func_174828_a(bp, entity.field_70177_z, 0);
            }
        }
    }

    public static class CommandDown implements Command {
        @Override
        public void execute(EntityHakkun entity) {
            // Targets the same block as CommandDigDown; the move happens only if func_175623_d is
            // true for it.
            BlockPos bp = entity.func_180425_c().func_177977_b();
            if (entity.func_130014_f_().func_175623_d(bp)) {
                entity.func_174828_a(bp, entity.field_70177_z, 0);
            }
        }
    }
}
