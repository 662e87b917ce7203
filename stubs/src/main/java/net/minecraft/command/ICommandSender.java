/*
 * Stand-in for Minecraft 1.12.2's ICommandSender (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/** Whoever runs a command: a player, another entity or the server console. */
public interface ICommandSender {
    String func_70005_c_();

    void func_145747_a(ITextComponent component);

    World func_130014_f_();

    MinecraftServer func_184102_h();

    /** Whether the sender may use a command that needs the given permission level. */
    boolean func_70003_b(int permLevel, String commandName);
}
