package com.elletra.mc8x9.world;

import static com.elletra.mc8x9.TestServer.block;
import static com.elletra.mc8x9.TestServer.onServer;
import static com.elletra.mc8x9.TestServer.placeHakkunAndLook;
import static com.elletra.mc8x9.TestServer.printedSoFar;
import static com.elletra.mc8x9.TestServer.send;
import static com.elletra.mc8x9.TestServer.sendUntil;
import static com.elletra.mc8x9.TestServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.EditorClient;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.client.FrozenStudentInput;
import com.elletra.mc8x9.messages.CommandMessages;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.MovementInput;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * The game's events as players cause them on the stand-in server, reaching the programs of the hakkuns, their
 * permission areas and the remote view. Each test has a player and a hakkun of its own, ten blocks apart.
 */
class GameEventsTest {
    /** Handlers of a program for the blocks within 3 of its hakkun. */
    private static final String AREA = "var A = new BlockPos(-3,-3,-3), B = new BlockPos(3,3,3); ";

    @BeforeAll
    static void start() throws Exception {
        TestServer.start("events");
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
    }

    /** The player (joining) stands at X 4 0 and places a hakkun at X 4 3, facing north towards them, and looks at it. */
    private static void hakkunAt(String name, int x) throws Exception {
        TestServer.join(name);
        send("/tp " + name + " " + x + ".5 4 0.5");
        placeHakkunAndLook(name, x, 3);
    }

    @Test
    void aWaitingProgramHearsAPlayersChatLine() throws Exception {
        placeHakkunAndLook("Ann", 0, 3);
        send("Ann /js eval var e = crab.waitForChat(); console.log('heard ' + e.message)");
        TestServer.waitUntil("the program hears Ann", () -> send("Ann chat hello crab") != null && printedSoFar().contains("heard hello crab"));
    }

    /** A stone's break is canceled, a placing is undone, a right click is seen, a harvest's drops are canceled. */
    @Test
    void blockHandlersSeeAndCancelWhatAPlayerDoes() throws Exception {
        hakkunAt("Bea", 10);
        send("Bea hold minecraft:stone 64");
        send("Bea use 11 3 3 up");
        send("Bea hold minecraft:dirt 64");
        send("Bea use 9 3 3 up");
        sendUntil("Bea /js eval " + AREA + "world.onBreakBlock(A, B, function(e){ console.log('broken ' + e.blockName + ' '"
                + " + e.position.x + ' ' + e.position.y + ' ' + e.position.z); e.setCanceled(e.blockName == 'minecraft:stone'); });"
                + " world.onPlaceBlock(A, B, function(e){ e.setCanceled(true); });"
                + " world.onRightClickBlock(A, B, function(e){ console.log('clicked ' + e.blockName); });"
                + " world.onHarvestDrops(A, B, function(e){ e.setCanceled(true); }); console.log('ready')", "ready");

        assertTrue(sendUntil("Bea break 11 4 3", "broken").contains("broken minecraft:stone 11 4 3"));
        assertTrue(block(11, 4, 3).contains("minecraft:stone"));
        assertTrue(sendUntil("Bea use 11 4 3 up", "clicked").contains("clicked minecraft:stone"));
        assertTrue(block(11, 5, 3).contains("minecraft:air"));

        sendUntil("Bea break 9 4 3", "broken minecraft:dirt");
        assertTrue(block(9, 4, 3).contains("minecraft:air"));
        assertTrue(onServer(() -> world().func_72872_a(EntityItem.class, new AxisAlignedBB(new BlockPos(9, 4, 3))).isEmpty()));
    }

    @Test
    void aPermissionAreaForbidsBreakingInsideItOnly() throws Exception {
        hakkunAt("Cal", 20);
        send("/op Cal"); // a permission area is made by a creative hakkun of an operator
        send("Cal /crab creative on");
        send("Cal hold minecraft:stone 64");
        send("Cal use 21 3 3 up");
        send("Cal use 25 3 3 up");
        sendUntil("Cal /js eval var a = world.createPermissionArea(new BlockPos(-1,-1,-1), new BlockPos(1,1,1));"
                + " a.allowBreakBlock(false); console.log('ready'); crab.sleep(600)", "ready");
        send("Cal break 21 4 3");
        send("Cal break 25 4 3");
        assertTrue(block(21, 4, 3).contains("minecraft:stone"));
        assertTrue(block(25, 4, 3).contains("minecraft:air"));
    }

    @Test
    void theRemoteViewGetsABlockAPlayerPlacesNextToTheHakkun() throws Exception {
        String crab = TestServer.placeHakkun("Dan", 30, 3).getUniqueId().toString();
        try (EditorClient editor = EditorClient.loginAs("Dan")) {
            editor.watch(crab);
            assertEquals("Send all blocks", editor.await("worldblocks").get("reason").getAsString());
            send("Dan hold minecraft:stone");
            send("Dan use 31 3 3 up");
            JsonObject update = editor.await("worldblocks");
            assertEquals("Batch update", update.get("reason").getAsString());
            assertTrue(update.get("blocks").toString().contains("{\"x\":31,\"y\":4,\"z\":3,"), update.toString());
        }
    }

    @Test
    void aJoiningPlayerGetsTheGameOptionsThatAreSet() throws Exception {
        try (EditorClient editor = EditorClient.loginAs("Eve")) {
            editor.send("gameopt", "subCmd", "set", "gamemode", 1, "allowFly", true);
            editor.await("gameoptions");
            assertTrue(send("join Fay").contains("[to Fay] You may fly."));
            assertTrue(TestServer.player("Fay").func_184812_l_());
        } finally {
            try (EditorClient editor = EditorClient.loginAs("Eve")) { // back to the server's own, for the other tests
                editor.send("gameopt", "subCmd", "set", "gamemode", 0, "allowFly", false);
                editor.await("gameoptions");
            }
        }
    }

    /**
     * With building and chat off, a player who is not an op neither breaks, places nor chats, and an op still does.
     * Frozen, such a player's client (the message's handler, then the input subscriber, as a client runs them) gives no
     * movement, an op's does.
     */
    @Test
    void gameOptionsHoldBackPlayersWhoAreNotOps() throws Exception {
        TestServer.join("Kim");
        TestServer.join("Lou");
        send("/op Lou");
        send("/tp Kim 60.5 4 0.5");
        send("/tp Lou 62.5 4 0.5");
        try (EditorClient editor = EditorClient.loginAs("Lou")) {
            editor.send("gameopt", "subCmd", "set", "allowBuild", false, "allowChat", false);
            editor.await("gameoptions");
            send("Kim hold minecraft:stone 64");
            send("Lou hold minecraft:stone 64");
            send("Kim use 60 3 3 up");
            send("Kim break 61 3 3");
            send("Lou use 62 3 3 up");
            assertTrue(block(60, 4, 3).contains("minecraft:air"));
            assertTrue(block(61, 3, 3).contains("minecraft:grass"));
            assertTrue(block(62, 4, 3).contains("minecraft:stone"));
            assertFalse(send("Kim chat psst").contains("<Kim> psst"));
            assertTrue(send("Lou chat hush").contains("<Lou> hush"));
        } finally {
            try (EditorClient editor = EditorClient.loginAs("Lou")) {
                editor.send("gameopt", "subCmd", "set", "allowBuild", true, "allowChat", true);
                editor.await("gameoptions");
            }
        }
        assertEquals(List.of(0f, 1f, 1f), List.of(input("Kim", "true"), input("Lou", "true"), input("Kim", "false")));
    }

    /** The client gets freezeStudents as the flag's text, then the named player presses forward: how far it goes. */
    private static float input(String name, String frozen) {
        ByteBuf bytes = Unpooled.buffer();
        new CommandMessages(2, frozen).toBytes(bytes);
        CommandMessages message = new CommandMessages();
        message.fromBytes(bytes);
        new CommandMessages.Handler().onMessage(message, null);
        MovementInput input = new MovementInput();
        input.field_192832_b = 1;
        FrozenStudentInput.onInputUpdate(new InputUpdateEvent(TestServer.player(name), input));
        return input.field_192832_b;
    }

    /** The hakkun hits (1 a hit) an entity its program spawned and a player in front of it until both (20 health) die. */
    @Test
    void livingDamageDropsAndAPlayersDeathReachHandlers() throws Exception {
        hakkunAt("Gil", 40);
        send("/op Gil"); // spawning is for a creative hakkun of an operator
        send("Gil /crab creative on");
        send("join Hal");
        send("/tp Hal 40.5 4 2.5"); // in front of the hakkun
        String printed = sendUntil("Gil /js eval " + AREA + "world.onLivingDamage(A, B, function(e){ console.log('damage ' + e.damageType + ' ' + e.entityName + ' ' + e.type); });"
                + " world.onLivingDrops(A, B, function(e){ console.log('drops ' + e.entityName + ' ' + (e.entityId > 0) + ' ' + e.position.x); });"
                + " world.onPlayerDeath(A, B, function(e){ console.log('death ' + e.playerName + ' by ' + e.getDamageType()); });"
                + " world.spawn('mc8x9:hakkundebug', 0, 0, 1); for (var i = 0; i < 21; i++) crab.attack(); console.log('done')", "done");
        // the getters of the base wrappers (JsLivingEvent, JsEvent) too
        assertTrue(printed.contains("damage Hakkun Hal 8x9craft.livingdamage"), printed);
        assertTrue(printed.contains("drops EntityHakkunDebug true 40"), printed);
        assertTrue(printed.contains("death Hal by Hakkun"), printed);
    }

    /** A block a player places beside a waiting hakkun reaches its program with its place relative to the hakkun: one to the right. */
    @Test
    void aWaitingProgramSeesWhereABlockBesideItChanged() throws Exception {
        hakkunAt("Jon", 70);
        send("Jon hold minecraft:stone 64");
        int from = printedSoFar().length();
        send("Jon /js eval var e = crab.waitForBlock(); console.log('changed ' + e.direction + ' ' + e.position.x + ' ' + e.position.y + ' ' + e.position.z)");
        TestServer.waitUntil("the program sees the stone", () -> send("Jon use 71 3 3 up") != null && send("Jon break 71 4 3") != null
                && printedSoFar().indexOf("changed ", from) >= 0);
        String printed = printedSoFar().substring(printedSoFar().indexOf("changed ", from));
        assertTrue(printed.startsWith("changed RIGHT 1 0 0"), printed);
    }

    /** Nothing in the stand-in explodes: the test posts what Forge would, for blocks inside and outside an area. */
    @Test
    void anExplosionReachesHandlersAndSparesTheBlocksOfANoBreakArea() throws Exception {
        hakkunAt("Ivy", 50);
        send("/op Ivy");
        send("Ivy /crab creative on");
        sendUntil("Ivy /js eval " + AREA + "var a = world.createPermissionArea(new BlockPos(-1,-1,-1), new BlockPos(1,1,1));"
                + " a.allowBreakBlock(false); world.onExplosionDetonate(A, B, function(e){ console.log('boom ' + e.affectedBlocks.length); });"
                + " console.log('ready')", "ready");
        List<BlockPos> blocks = new ArrayList<>(List.of(new BlockPos(50, 3, 3), new BlockPos(52, 3, 3)));
        int from = printedSoFar().length();
        onServer(() -> MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(world(), blocks)));
        assertEquals(List.of(new BlockPos(52, 3, 3)), blocks);
        TestServer.awaitPrinted(from, "boom 2");
    }
}
