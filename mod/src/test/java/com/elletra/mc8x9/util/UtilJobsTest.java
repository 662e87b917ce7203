package com.elletra.mc8x9.util;

import static com.elletra.mc8x9.TestServer.onServer;
import static com.elletra.mc8x9.TestServer.placeHakkun;
import static com.elletra.mc8x9.TestServer.player;
import static com.elletra.mc8x9.TestServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.EditorClient;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.licensing.LicenseUtil;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.messages.ConnectedMessage;
import com.elletra.mc8x9.utils.NetworkUtil;
import com.google.gson.JsonObject;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

/** The jobs of the utilities, events and Main's own API, tried on the stand-in server as a player and the editor would. */
class UtilJobsTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start("util");
        TestServer.send("join Steve");
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
    }

    /** The editor logged in for the hakkun, with its world updates (and so its say messages) subscribed. */
    static EditorClient editorOf(IManipulator hakkun) throws Exception {
        EditorClient editor = new EditorClient();
        editor.send("login", "crabId", hakkun.getUniqueId());
        editor.await("accept");
        editor.watch(hakkun.getUniqueId().toString());
        return editor;
    }

    static void run(EditorClient editor, IManipulator hakkun, String source) {
        editor.send("run", "crabUuid", hakkun.getUniqueId(), "programName", "test.js", "source", source);
    }

    /** HakkunSayEvent reaches the editor; crab.stop() (EndScriptException) ends the script as a finish. */
    @Test
    void aHakkunSaysAndStopsItsScript() throws Exception {
        IManipulator hakkun = placeHakkun("Steve", 0, 2);
        try (EditorClient editor = editorOf(hakkun)) {
            run(editor, hakkun, "crab.say('hello'); crab.stop(); crab.say('not reached');");
            assertEquals("hello", editor.await("say").get("message").getAsString());
            assertEquals(1, editor.await("run_finished").get("actionCount").getAsInt());
        }
        assertFalse(TestServer.printedSoFar().contains("not reached"));
    }

    /** WorldUtil.getBlockType (through inspect) and checkBorder (through moves onto keep-out and goal blocks). */
    @Test
    void blockTypesAndBorders() throws Exception {
        TestServer.send("Steve break 4 3 1");
        TestServer.send("Steve hold mc8x9:keepoutblock");
        TestServer.send("Steve use 4 2 1 up");
        TestServer.send("Steve break 4 3 3");
        TestServer.send("Steve hold mc8x9:goalblock");
        TestServer.send("Steve use 4 2 3 up");
        BlockManipulator hakkun = placeHakkun("Steve", 4, 2);
        TestServer.onServer(() -> {
            world().func_175656_a(new BlockPos(4, 5, 2), com.elletra.mc8x9.init.Blocks.KEEPOUTBLOCK.func_176223_P());
            world().func_175656_a(new BlockPos(3, 4, 2), Blocks.field_150357_h.func_176223_P());
            world().func_175656_a(new BlockPos(5, 4, 2), Blocks.field_150358_i.func_176223_P());
            return null;
        });
        try (EditorClient editor = editorOf(hakkun)) {
            run(editor, hakkun, "function t(b) { return b.isAir() ? 'AIR' : b.isLiquid() ? 'LIQUID' : b.isBreakable() ? 'BREAKABLE' : 'UNBREAKABLE'; }\n"
                    + "crab.say(t(crab.inspect()) + ' ' + t(crab.inspectDown()) + ' ' + t(crab.inspectUp()));\n"
                    + "crab.turnLeft(); crab.say('west ' + t(crab.inspect()));\n"
                    + "crab.turnRight(); crab.turnRight(); crab.say('east ' + t(crab.inspect()));\n"
                    + "crab.turnLeft(); crab.say('onto keep-out ' + crab.forward());\n"
                    + "crab.turnLeft(); crab.turnLeft(); crab.say('onto goal ' + crab.forward());\n");
            // air ahead, grass below, a keep-out block (blocks.Unbreakable) above; bedrock west, water east
            assertEquals("AIR BREAKABLE UNBREAKABLE", editor.await("say").get("message").getAsString());
            assertEquals("west UNBREAKABLE", editor.await("say").get("message").getAsString());
            assertEquals("east LIQUID", editor.await("say").get("message").getAsString());
            assertEquals("I may not go in there.", editor.await("say").get("message").getAsString());
            assertEquals("onto keep-out false", editor.await("say").get("message").getAsString());
            assertTrue(editor.await("say").get("message").getAsString().startsWith("Goal! Finished in "));
            assertEquals("onto goal true", editor.await("say").get("message").getAsString());
            editor.await("run_finished");
        }
        assertEquals(new BlockPos(4, 4, 3), hakkun.getPosRaw());
    }

    /** A keep-out zone reaches up to any height over its block; a block put on top of the marker ends it. */
    @Test
    void keepOutZoneReachesUpUntilABlockCoversIt() throws Exception {
        TestServer.send("Steve break 8 3 8");
        TestServer.send("Steve hold mc8x9:keepoutblock");
        TestServer.send("Steve use 8 2 8 up");
        assertEquals(WorldUtil.BorderType.KeepOut, WorldUtil.checkBorder(world(), new BlockPos(8, 4, 8)));
        assertEquals(WorldUtil.BorderType.KeepOut, WorldUtil.checkBorder(world(), new BlockPos(8, 40, 8)));
        assertEquals(WorldUtil.BorderType.none, WorldUtil.checkBorder(world(), new BlockPos(9, 4, 8)));
        TestServer.send("Steve hold minecraft:stone");
        TestServer.send("Steve use 8 3 8 up");
        assertEquals(WorldUtil.BorderType.none, WorldUtil.checkBorder(world(), new BlockPos(8, 5, 8)));
    }

    /**
     * ScoreChangedEvent reaches the editor when a score block is placed; Main's score API reads and resets it. Broken,
     * the block drops the score block of its own colour.
     */
    @Test
    void scoreChangesReachTheEditor() throws Exception {
        IManipulator hakkun = placeHakkun("Steve", -4, 2);
        try (EditorClient editor = editorOf(hakkun)) {
            TestServer.send("Steve hold mc8x9:scoreblock-red");
            TestServer.send("Steve use -6 3 2 up");
            JsonObject score = editor.await("scores").getAsJsonArray("entities").get(0).getAsJsonObject();
            assertEquals(14, score.get("index").getAsInt());
            assertEquals(1, score.get("score").getAsInt());
            assertEquals(1, Main.instance.getScore(Main.instance.getPlayerByName("Steve"), 14));
            editor.send("score", "subCmd", "reset");
            for (int i = 0; i < 16; i++) {
                assertEquals(0, editor.await("scores").getAsJsonArray("entities").get(0).getAsJsonObject().get("score").getAsInt());
            }
        }
        assertEquals(0, Main.instance.getScore(Main.instance.getPlayer(player("Steve").func_110124_au()), 14));
        TestServer.join("Sid"); // Steve may be in creative mode, where breaking drops nothing
        TestServer.send("Sid break -6 4 2");
        EntityItem drop = onServer(() -> world().func_72872_a(EntityItem.class, new AxisAlignedBB(new BlockPos(-6, 4, 2))).get(0));
        assertEquals("mc8x9:scoreblock-red", drop.func_92059_d().func_77973_b().getRegistryName().toString());
    }

    /** Main.clearChat (the editor's "clearchat") sends the player's client the clear-chat message. */
    @Test
    void clearChatIsSentToThePlayer() throws Exception {
        IManipulator hakkun = placeHakkun("Steve", -8, 2);
        try (EditorClient editor = editorOf(hakkun)) {
            int from = TestServer.printedSoFar().length();
            editor.send("clearchat");
            TestServer.awaitPrinted(from, "CommandMessages -> Steve");
        }
    }

    /** Main's player list and lookup by name: the editor lists the players and changes one's game mode. */
    @Test
    void playersThroughTheEditor() throws Exception {
        IManipulator hakkun = placeHakkun("Steve", -12, 2);
        try (EditorClient editor = editorOf(hakkun)) {
            editor.send("player", "subCmd", "get");
            JsonObject steve = editor.await("players").getAsJsonArray("entities").get(0).getAsJsonObject();
            assertEquals("Steve", steve.get("name").getAsString());
            assertEquals(player("Steve").func_110124_au().toString(), steve.get("uuid").getAsString());
            editor.send("player", "subCmd", "set", "playerName", "Steve", "name", "gamemode", "value", "1");
            editor.await("players");
        }
        assertTrue(player("Steve").func_184812_l_());
        assertFalse(Main.instance.isSinglePlayer());
    }

    /** Main.createHakkun places a hakkun as a fake player would, at the free space nearest the spot. */
    @Test
    void createHakkunPlacesAHakkunAtAFreeSpace() throws Exception {
        Method createHakkun = Main.class.getDeclaredMethod("createHakkun", UUID.class, com.elletra.mc8x9.helpers.BlockPos.class);
        createHakkun.setAccessible(true);
        Optional<?> created = (Optional<?>) TestServer.onServer(
                () -> createHakkun.invoke(Main.instance, UUID.randomUUID(), new com.elletra.mc8x9.helpers.BlockPos(12, 4, 12)));
        IManipulator hakkun = created.map(IManipulator.class::cast).orElseThrow();
        assertEquals(new BlockPos(12, 4, 12), ((BlockManipulator) hakkun).getPosRaw());
        assertTrue(world().func_180495_p(new BlockPos(12, 4, 12)).func_177230_c() instanceof com.elletra.mc8x9.blocks.BlockHakkun);
        com.elletra.mc8x9.helpers.BlockPos free = Main.instance.findFreeSpace(new com.elletra.mc8x9.helpers.BlockPos(12, 4, 12), 3);
        assertNotEquals(new com.elletra.mc8x9.helpers.BlockPos(12, 4, 12), free);
        assertEquals(4, free.getY());
    }

    /** The probe a cloud server makes of itself: its base URL (ending in "/") + "api?instanceId" answers its UUID. */
    @Test
    void serverAddressAnswersItsInstanceId() {
        String serverUrl = NetworkUtil.getServerAddressUDP();
        assertTrue(serverUrl.endsWith(":" + ModConfig.port + "/"), serverUrl);
        assertEquals(LicenseUtil.getServerUUID(), NetworkUtil.getContents(serverUrl + "api?instanceId", 5000));
    }

    /**
     * What a player's client is told on connecting: the secure editor link only with an SSL keystore that exists,
     * and no classroom mode from the "classroom" setting alone (the licence is missing).
     */
    @Test
    void connectedMessageTellsKeystoreAndClassroom(@org.junit.jupiter.api.io.TempDir File folder) throws Exception {
        File keystore = new File(folder, "keystore.jks");
        String serverMode = ModConfig.serverMode;
        try {
            ModConfig.serverMode = "classroom";
            ModConfig.sslKeystorePath = keystore.getPath();
            assertFalse(new ConnectedMessage(player("Steve")).hasSSHKey());
            assertTrue(keystore.createNewFile());
            ConnectedMessage message = new ConnectedMessage(player("Steve"));
            assertTrue(message.hasSSHKey());
            String secure = new ConnectedMessage.Handler().getHakkunEditorURL(message, true);
            assertTrue(secure.startsWith("https://") && secure.contains(":" + ModConfig.securePort + "/codeEditor"), secure);
            assertTrue(ServerUtils.isClassroomModeConfig());
            assertFalse(message.isClassroomMode());
        } finally {
            ModConfig.serverMode = serverMode;
            ModConfig.sslKeystorePath = "";
        }
    }
}
