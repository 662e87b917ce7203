/*
 * Forge event that carries a single BlockManipulator reference; the getter hands back the same
 * object given to the constructor or the setter, not a copy.
 */
package com.elletra.mc8x9.events;

import com.elletra.mc8x9.manipulators.BlockManipulator;

import net.minecraftforge.fml.common.eventhandler.Event;

public class EventEntityDelete extends Event
{
    private BlockManipulator manipulator;

    public EventEntityDelete (BlockManipulator manipulator) {
        this.manipulator = manipulator;
    }

    public BlockManipulator getManipulator () {
        return manipulator;
    }

    public void setManipulator (BlockManipulator manipulator) {
        this.manipulator = manipulator;
    }
}
