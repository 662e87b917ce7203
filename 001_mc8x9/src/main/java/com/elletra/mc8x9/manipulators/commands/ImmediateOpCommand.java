package com.elletra.mc8x9.manipulators.commands;

public abstract class ImmediateOpCommand<T> extends OpCommand<T> {

    /**
     * Getter ops commands don't use a delay
     */
    @Override
    public int getTime() {
        // Same zero delay as ImmediateCommand, but keeps the creative-mode gate of OpCommand.
        return 0;
    }

}
