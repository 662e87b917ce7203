package com.elletra.mc8x9.world;

import static com.elletra.mc8x9.TestServer.onServer;
import static com.elletra.mc8x9.TestServer.placeHakkun;
import static com.elletra.mc8x9.TestServer.player;
import static com.elletra.mc8x9.TestServer.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.gui.GuiCommonProxy;
import com.elletra.mc8x9.init.Items;
import com.elletra.mc8x9.messages.LockMessage;
import com.elletra.mc8x9.messages.SetHomeMessage;
import com.elletra.mc8x9.util.FileManager;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.forge.ForgeWorldEdit;
import com.sk89q.worldedit.regions.selector.CuboidRegionSelector;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3i;

/**
 * The game-world jobs as players do them on the stand-in server. Players join at the spawn (0 4 0, grass at y 3);
 * each test has players and a spot of its own.
 */
class WorldJobsTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start("world");
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
    }

    @Test
    void aPlacedHakkunIsListedAsThePlayers() throws Exception {
        TestServer.send("join Bob");
        placeHakkun("Ann", 0, 3);
        String ann = TestServer.send("Ann /crab list");
        // not named yet, so "Wild Hakkun"
        assertTrue(ann.contains("[to Ann] No 1 Wild Hakkun BlockPos{x=0, y=4, z=3}"), ann);
        assertFalse(TestServer.send("Bob /crab list").contains("BlockPos{x=0, y=4, z=3}"));
    }

    @Test
    void aHomeBlockKeepsTheHomeItIsNamed() throws Exception {
        TestServer.send("join Hana");
        TestServer.send("/op Hana"); // /home asks for an operator
        TestServer.send("Hana /tp Hana 6 4 4"); // within reach of the home block
        TestServer.send("Hana hold mc8x9:homeblock");
        TestServer.send("Hana use 6 3 6 up");
        TestServer.send("Hana use 6 4 6 up"); // the naming screen opens on the client, which sends the name
        Client.send("Hana", new SetHomeMessage("base", new Vec3i(6, 4, 6)));
        TestServer.send("Hana /tp Hana 30 4 30");
        Client.send("Hana", new SetHomeMessage("far", new Vec3i(6, 4, 6))); // out of reach: the name stays
        TestServer.send("Hana /home base");
        EntityPlayerMP hana = player("Hana");
        assertEquals(List.of(6.0, 5.0, 6.0), List.of(hana.field_70165_t, hana.field_70163_u, hana.field_70161_v));

        Client.send("Hana", new SetHomeMessage("camp", new Vec3i(6, 4, 6))); // renamed: the old name is gone
        assertTrue(TestServer.send("Hana /home base").contains("[to Hana] There is no home with that name."));
        TestServer.send("Hana break 6 4 6");
        assertTrue(TestServer.send("Hana /home camp").contains("[to Hana] There is no home with that name."));
    }

    @Test
    void aWrittenShellRunsItsProgramOnTheHakkun() throws Exception {
        placeHakkun("Wren", 0, -3);
        TestServer.send("Wren /js 10 crab.digDown()");
        TestServer.send("Wren /js save dig");
        TestServer.send("Wren hold minecraft:stone");
        Client.writeShell("Wren", "dig", Items.ASARISHELL.getShellType()); // no blank shell in hand: nothing is written
        assertFalse(TestServer.printedSoFar().contains("[to Wren] Program set: dig"));
        TestServer.send("Wren hold mc8x9:asarishell");
        assertEquals(EnumActionResult.SUCCESS, Client.rightClick("Wren")); // the client opens the naming screen
        int before = TestServer.printedSoFar().length();
        Client.writeShell("Wren", "dig", Items.ASARISHELL.getShellType());
        assertTrue(TestServer.printedSoFar().substring(before).contains("[to Wren] Program set: dig"));
        ItemStack shell = player("Wren").func_184614_ca();
        assertEquals(Items.REDSTONESHELL, shell.func_77973_b());
        assertEquals("dig", Items.REDSTONESHELL.getProgramName(shell));

        TestServer.send("Wren use 0 4 -3 up");
        TestServer.awaitBlock(0, 3, -3, "minecraft:air"); // the shell's program has dug
    }

    @Test
    void theHakkunsInventoryScreenAndItsLock() throws Exception {
        TestServer.send("join Alex");
        placeHakkun("Gus", -3, 0);
        assertTrue(TestServer.send("Gus use -3 4 0 up").contains("[network] open gui #0 (ContainerItem) at -3 4 0 -> Gus"));
        Container container = (Container) new GuiCommonProxy().getServerGuiElement(GuiCommonProxy.GUI_ITEM_INV,
                player("Gus"), world(), -3, 4, 0);
        assertEquals(15 + 36, container.field_75151_b.size());

        Client.send("Gus", new LockMessage(new BlockPos(-3, 4, 0), true));
        Client.send("Alex", new LockMessage(new BlockPos(-3, 4, 0), false)); // not Alex's to unlock
        assertTrue(TestServer.send("Alex use -3 4 0 up").contains("[to Alex] This hakkun is not yours; you cannot use it."));
        Client.send("Gus", new LockMessage(new BlockPos(-3, 4, 0), false));
        assertTrue(TestServer.send("Alex use -3 4 0 up").contains("open gui #0 (ContainerItem) at -3 4 0 -> Alex"));
    }

    @Test
    void theScoreboardOfAProgramIsReleasedWhenItEnds() throws Exception {
        TestServer.send("join Sue");
        TestServer.send("/op Sue"); // scoreboard commands are operator commands, run by a creative hakkun
        TestServer.placeHakkunAndLook("Sue", -3, -3);
        TestServer.send("Sue /crab creative on");
        TestServer.send("Sue /js eval var board = world.createScoreboard(); board.objectivesAdd('laps', 'dummy', 'Laps');"
                + " board.teamsAdd('crabs'); crab.sleep(2)");
        Scoreboard scoreboard = world().func_96441_U();
        TestServer.waitUntil("the program has made its objective and team",
                () -> onServer(() -> scoreboard.func_96518_b("laps") != null && scoreboard.func_96508_e("crabs") != null));
        TestServer.waitUntil("the program has ended and released them",
                () -> onServer(() -> scoreboard.func_96518_b("laps") == null && scoreboard.func_96508_e("crabs") == null));
    }

    @Test
    void autoRollbackPutsBackWhatTheLastProgramChanged() throws Exception {
        TestServer.placeHakkunAndLook("Rob", -3, 3);
        assertTrue(TestServer.send("Rob /crab autorollback true").contains("Automatic rollback on."));
        try {
            // a snapshot of the hakkun's area is taken first
            TestServer.sendUntil("Rob /js eval crab.digDown()", "[to Rob] Program finished");
            assertTrue(TestServer.block(-3, 3, 3).contains("minecraft:air"));
            TestServer.send("Rob /js eval console.log('again')"); // the last program's changes are rolled back first
            TestServer.awaitBlock(-3, 3, 3, "minecraft:grass");
        } finally {
            TestServer.send("Rob /crab autorollback false");
        }
    }

    @Test
    void aStageIsMadeFromTheSelectionAndLoadedElsewhere() throws Exception {
        TestServer.send("join Sam");
        TestServer.send("/op Sam"); // /classroom asks for an operator
        TestServer.send("Sam hold minecraft:stone");
        TestServer.send("Sam use 20 3 20 up");
        TestServer.send("Sam hold minecraft:stone");
        TestServer.send("Sam use 21 3 20 up");
        TestServer.send("Sam hold mc8x9:scoreblock-red");
        TestServer.send("Sam use 22 3 20 up");
        assertTrue(TestServer.block(22, 4, 20).contains("mc8x9:scoreblock[color=red]"));
        onServer(() -> { // the corners Sam selected with WorldEdit
            EntityPlayerMP sam = player("Sam");
            ForgeWorldEdit.inst.getSession(sam).setRegionSelector(new CuboidRegionSelector(ForgeWorldEdit.inst.getWorld(world()),
                    new Vector(19, 3, 19), new Vector(23, 5, 21)));
            return null;
        });
        assertTrue(TestServer.send("Sam /classroom stage create arena").contains("[to Sam] Creation stage sucseeded"));
        assertTrue(new File(FileManager.get().getClassroomConfigFolder(), "stage/arena.schematic").isFile());

        // as Main.resetStage does for a lesson: the stage's origin (where Sam stood, 0 4 0) lands on 40 3 40
        Main.instance.getWorldManager().load(world(), new BlockPos(40, 3, 40), "arena", "arena", false).get();
        assertTrue(TestServer.block(60, 3, 60).contains("minecraft:stone"));
        assertTrue(TestServer.block(61, 3, 60).contains("minecraft:stone"));
        assertTrue(TestServer.block(62, 3, 60).contains("minecraft:grass")); // score blocks mark spawn points, they are not copied
    }

    /** The redstone a hakkun gives out of the face towards its neighbour powers that neighbour, whose shell then runs. */
    @Test
    void redstoneFromTheFaceTowardsAHakkunStartsItsRedstoneShell() throws Exception {
        placeHakkun("Red", 4, -3); // facing north (Red looks south), so its right is east
        placeHakkun("Red", 5, -3);
        TestServer.send("Red /js 10 crab.digDown()");
        TestServer.send("Red /js save dig");
        TestServer.send("Red hold mc8x9:asarishell");
        Client.writeShell("Red", "dig", 0);
        Client.intoSelectedSlot("Red", 5, -3); // the east hakkun
        TestServer.send("Red look 4 4 -3");
        TestServer.send("Red /js eval crab.setRedStoneOutput('right', 15); crab.sleep(1)");
        TestServer.awaitBlock(5, 3, -3, "minecraft:air"); // the east hakkun's shell program has dug
    }
}
