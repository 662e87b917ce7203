package com.elletra.mc8x9.world;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;

/** What a player's client does that the console has no line for, done on the server thread as the server gets it. */
final class Client {
    private Client() {
    }

    static MinecraftServer server() {
        return FMLCommonHandler.instance().getMinecraftServerInstance();
    }

    static EntityPlayerMP player(String name) {
        return server().func_184103_al().func_152612_a(name);
    }

    static <T> T onServer(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        server().func_152344_a(task);
        return task.get();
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

    /** The player becomes an operator. */
    static void op(String name) throws Exception {
        onServer(() -> {
            server().func_184103_al().func_152605_a(player(name).func_146103_bH());
            return null;
        });
    }

    /** What "block X Y Z" prints for the position. */
    static String block(int x, int y, int z) throws Exception {
        return TestServer.send("block " + x + " " + y + " " + z);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits (up to 20 s) until the check holds. */
    static void waitUntil(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!check.holds()) {
            assertTrue(System.currentTimeMillis() < end, "waiting until " + what);
            Thread.sleep(100);
        }
    }
}
