/*
 * Holds the block position and a state string for one manipulator on the client. The state starts
 * as "stopped", and each is* check compares it with a fixed string, so any other value makes all
 * four checks false. Setters return this so calls can be chained.
 */
package com.elletra.mc8x9.manipulators;

import net.minecraft.util.math.BlockPos;

/**
 * Manipulator data stored client side
 *
 */
public class ClientManipulator {

    private BlockPos pos;
    private String state;

    /**
     * Package-private, so code outside this package cannot create instances directly.
     */
    ClientManipulator(BlockPos pos) {
        this.pos = pos;
        this.state = "stopped";
    }

    public BlockPos getPos() {
        return pos;
    }

    public ClientManipulator setPos(BlockPos pos) {
        this.pos = pos;
        return this;
    }

    public String getState() {
        return this.state;
    }

    public ClientManipulator setState(String state) {
        this.state = state;
        return this;
    }

    public boolean isRunning() {
        // Throws NullPointerException if setState was given null, as do the other is* checks.
        return this.state.equals("running");
    }

    public boolean isSleeping() {
        return this.state.equals("sleeping");
    }

    public boolean isListening() {
        return this.state.equals("listening");
    }

    public boolean isWaiting() {
        return this.state.equals("waiting");
    }
}
