/*
 * Registers five server command objects through the server-starting event passed in, building
 * fresh instances on each call.
 */
package com.elletra.mc8x9.init;

import com.elletra.mc8x9.command.CommandClassroomTree;
import com.elletra.mc8x9.command.CommandCrabTree;
import com.elletra.mc8x9.command.CommandHome;
import com.elletra.mc8x9.command.CommandJsTree;
import com.elletra.mc8x9.command.CommandProfile;

import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

public class Commands
{
    /**
     * Must be given the event delivered at server start; commands are added in the order listed.
     */
    public static void registerCommands(FMLServerStartingEvent event)
    {
        event.registerServerCommand(new CommandJsTree());
        event.registerServerCommand(new CommandCrabTree());
        event.registerServerCommand(new CommandHome());
        event.registerServerCommand(new CommandProfile());
        event.registerServerCommand(new CommandClassroomTree());
    }
}
