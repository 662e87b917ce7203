/*
 * Holds only a program's file name, as passed to the constructor.
 */
package com.elletra.mc8x9.server.endpoint.values;

public class ProgramVal {
    private final String filename;

    public ProgramVal(String name) {
        this.filename = name;
    }
}
