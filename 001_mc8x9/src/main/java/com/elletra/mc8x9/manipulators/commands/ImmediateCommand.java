package com.elletra.mc8x9.manipulators.commands;

/**
 * Immediate Command
 * 
 * Command that doesn't use a delay, used for getters.
 */
public abstract class ImmediateCommand<T> extends BaseCommand<T> {

    /**
     * Getter commands don't use a delay
     */
    @Override
    public int getTime() {
        // Returning 0 replaces the BaseCommand delay for every getter.
        return 0;
    }

}
