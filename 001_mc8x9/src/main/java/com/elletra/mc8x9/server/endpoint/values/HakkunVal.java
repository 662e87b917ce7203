/*
 * Takes a snapshot of a manipulator for the client. It holds the manipulator's unique id and owner
 * id as strings, its name, and its program name and source. It also holds whether its script is
 * running and its history size. Colour, shell colour and the creative flag come from its
 * ManipulatorProperties.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.elletra.mc8x9.beans.ManipulatorProperties;
import com.elletra.mc8x9.manipulators.IManipulator;

import java.util.ArrayList;
import java.util.List;

public class HakkunVal {
    private final String uuid;
    private final String ownerId;
    private final String name;
    private final String color;
    private final String shellColor;
    private final String programName;
    private final String programSource;
    private final List<ItemStackVal> inventory;
    private final boolean isRunning;
    private final boolean isCreative;

    private final String code;

    private final Boolean permCameraMove;
    private final Boolean permCreativeMode;
    private final Boolean permRollback;

    private final Integer historySize;

    public HakkunVal(IManipulator manipulator) {
        this.uuid = manipulator.getUniqueId().toString();
        this.ownerId = manipulator.getOwnerId().toString();
        this.name = manipulator.getName();
        this.programName = manipulator.getProgramName();
        this.programSource = manipulator.getProgramSource();

        ManipulatorProperties properties = manipulator.getProperties();
        this.color = properties.getColor();
        this.shellColor = properties.getShellColor();
        this.isCreative = properties.isCreative();

        // The inventory list is created empty and nothing in this constructor adds to it.
        this.inventory = new ArrayList<>();
        this.isRunning = manipulator.isScriptRunning();

        // code holds the same string as uuid.
        this.code = manipulator.getUniqueId().toString();

        this.permCameraMove = null;
        this.permCreativeMode = null;
        this.permRollback = null;

        this.historySize = manipulator.getHistorySize();
    }
}
