package com.elletra.mc8x9.world;

import static com.elletra.mc8x9.TestServer.onServer;
import static com.elletra.mc8x9.TestServer.player;

import java.lang.reflect.Field;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.messages.WrittenShellMessage;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;

import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

/** What a player's client does that the console has no line for, done on the server thread as the server gets it. */
final class Client {
    private Client() {
    }

    /** The player's client sends the message to the server on the mod's channel. */
    static void send(String name, IMessage message) throws Exception {
        Field channel = Main.class.getDeclaredField("INSTANCE");
        channel.setAccessible(true);
        onServer(() -> {
            ((SimpleNetworkWrapper) channel.get(null)).receiveFromClient(message, player(name));
            return null;
        });
    }

    /** The player right-clicks with the held item, pointing at nothing. */
    static EnumActionResult rightClick(String name) throws Exception {
        return onServer(() -> player(name).func_184586_b(EnumHand.MAIN_HAND).func_77973_b()
                .func_77659_a(player(name).field_70170_p, player(name), EnumHand.MAIN_HAND).func_188397_a());
    }

    /** The naming screen of the shell the player holds sends the program's name and the shell's type. */
    static void writeShell(String name, String program, int shellType) throws Exception {
        send(name, new WrittenShellMessage(player(name).field_71071_by.field_70461_c, program, shellType));
    }

    /** A copy of what the player holds goes into the selected slot of the hakkun at X 4 Z, as its inventory screen does. */
    static void intoSelectedSlot(String name, int x, int z) throws Exception {
        onServer(() -> {
            TileEntityManipulable hakkun = (TileEntityManipulable) TestServer.world().func_175625_s(new BlockPos(x, 4, z));
            hakkun.setStackInSlot(hakkun.getSelectedSlotNo(), player(name).func_184614_ca().func_77946_l());
            return null;
        });
    }
}
