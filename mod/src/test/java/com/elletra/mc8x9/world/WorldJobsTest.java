package com.elletra.mc8x9.world;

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
import com.elletra.mc8x9.entities.EntityHakkunDebug;
import com.elletra.mc8x9.entities.EntityMenchan;
import com.elletra.mc8x9.gui.GuiCommonProxy;
import com.elletra.mc8x9.init.Items;
import com.elletra.mc8x9.messages.LockMessage;
import com.elletra.mc8x9.messages.SetHomeMessage;
import com.elletra.mc8x9.messages.WrittenShellMessage;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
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
import net.minecraft.world.World;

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

    private static World world() {
        return Client.server().func_130014_f_();
    }

    @Test
    void aPlacedHakkunIsListedAsThePlayers() throws Exception {
        TestServer.send("join Ann");
        TestServer.send("join Bob");
        TestServer.send("Ann hold mc8x9:hakkunblock");
        TestServer.send("Ann use 0 3 3 up");
        String ann = TestServer.send("Ann /crab list");
        // not named yet, so "Wild Hakkun"
        assertTrue(ann.contains("[to Ann] No 1 Wild Hakkun BlockPos{x=0, y=4, z=3}"), ann);
        assertFalse(TestServer.send("Bob /crab list").contains("BlockPos{x=0, y=4, z=3}"));
    }

    @Test
    void aHomeBlockKeepsTheHomeItIsNamed() throws Exception {
        TestServer.send("join Hana");
        Client.op("Hana"); // /home asks for an operator
        TestServer.send("Hana hold mc8x9:homeblock");
        TestServer.send("Hana use 6 3 6 up");
        TestServer.send("Hana use 6 4 6 up"); // the naming screen opens on the client, which sends the name
        Client.send("Hana", new SetHomeMessage("base", new Vec3i(6, 4, 6)));
        TestServer.send("Hana /tp Hana 30 4 30");
        TestServer.send("Hana /home base");
        EntityPlayerMP hana = Client.player("Hana");
        assertEquals(List.of(6.0, 5.0, 6.0), List.of(hana.field_70165_t, hana.field_70163_u, hana.field_70161_v));

        Client.send("Hana", new SetHomeMessage("camp", new Vec3i(6, 4, 6))); // renamed: the old name is gone
        assertTrue(TestServer.send("Hana /home base").contains("[to Hana] There is no home with that name."));
        TestServer.send("Hana break 6 4 6");
        assertTrue(TestServer.send("Hana /home camp").contains("[to Hana] There is no home with that name."));
    }

    @Test
    void aWrittenShellRunsItsProgramOnTheHakkun() throws Exception {
        TestServer.send("join Wren");
        TestServer.send("Wren hold mc8x9:hakkunblock");
        TestServer.send("Wren use 0 3 -3 up");
        TestServer.send("Wren /js 10 crab.digDown()");
        TestServer.send("Wren /js save dig");
        TestServer.send("Wren hold mc8x9:asarishell");
        assertEquals(EnumActionResult.SUCCESS, Client.rightClick("Wren")); // the client opens the naming screen
        int before = TestServer.printedSoFar().length();
        Client.send("Wren", new WrittenShellMessage(Client.player("Wren").field_71071_by.field_70461_c, "dig", Items.ASARISHELL.getShellType()));
        assertTrue(TestServer.printedSoFar().substring(before).contains("[to Wren] Program set: dig"));
        ItemStack shell = Client.player("Wren").func_184614_ca();
        assertEquals(Items.REDSTONESHELL, shell.func_77973_b());
        assertEquals("dig", Items.REDSTONESHELL.getProgramName(shell));

        TestServer.send("Wren use 0 4 -3 up");
        Client.waitUntil("the shell's program has dug", () -> Client.block(0, 3, -3).contains("minecraft:air"));
    }

    @Test
    void theHakkunsInventoryScreenAndItsLock() throws Exception {
        TestServer.send("join Gus");
        TestServer.send("join Alex");
        TestServer.send("Gus hold mc8x9:hakkunblock");
        TestServer.send("Gus use -3 3 0 up");
        assertTrue(TestServer.send("Gus use -3 4 0 up").contains("[network] open gui #0 (ContainerItem) at -3 4 0 -> Gus"));
        Container container = (Container) new GuiCommonProxy().getServerGuiElement(GuiCommonProxy.GUI_ITEM_INV,
                Client.player("Gus"), world(), -3, 4, 0);
        assertEquals(15 + 36, container.field_75151_b.size());

        Client.send("Gus", new LockMessage(new BlockPos(-3, 4, 0), true));
        assertTrue(TestServer.send("Alex use -3 4 0 up").contains("[to Alex] This hakkun is not yours; you cannot use it."));
        Client.send("Gus", new LockMessage(new BlockPos(-3, 4, 0), false));
        assertTrue(TestServer.send("Alex use -3 4 0 up").contains("open gui #0 (ContainerItem) at -3 4 0 -> Alex"));
    }

    @Test
    void theScoreboardOfAProgramIsReleasedWhenItEnds() throws Exception {
        TestServer.send("join Sue");
        Client.op("Sue"); // scoreboard commands are operator commands, run by a creative hakkun
        TestServer.send("Sue hold mc8x9:hakkunblock");
        TestServer.send("Sue use -3 3 -3 up");
        TestServer.send("Sue look -3 4 -3");
        TestServer.send("Sue /crab creative on");
        TestServer.send("Sue /js eval var board = world.createScoreboard(); board.objectivesAdd('laps', 'dummy', 'Laps');"
                + " board.teamsAdd('crabs'); crab.sleep(2)");
        Scoreboard scoreboard = world().func_96441_U();
        Client.waitUntil("the program has made its objective and team",
                () -> Client.onServer(() -> scoreboard.func_96518_b("laps") != null && scoreboard.func_96508_e("crabs") != null));
        Client.waitUntil("the program has ended and released them",
                () -> Client.onServer(() -> scoreboard.func_96518_b("laps") == null && scoreboard.func_96508_e("crabs") == null));
    }

    @Test
    void autoRollbackPutsBackWhatTheLastProgramChanged() throws Exception {
        TestServer.send("join Rob");
        TestServer.send("Rob hold mc8x9:hakkunblock");
        TestServer.send("Rob use -3 3 3 up");
        TestServer.send("Rob look -3 4 3");
        assertTrue(TestServer.send("Rob /crab autorollback true").contains("Automatic rollback on."));
        try {
            TestServer.send("Rob /js eval crab.digDown()"); // a snapshot of the hakkun's area is taken first
            Client.waitUntil("the program has ended", () -> TestServer.printedSoFar().contains("[to Rob] Program finished"));
            assertTrue(Client.block(-3, 3, 3).contains("minecraft:air"));
            TestServer.send("Rob /js eval console.log('again')"); // the last program's changes are rolled back first
            Client.waitUntil("the grass is back", () -> Client.block(-3, 3, 3).contains("minecraft:grass"));
        } finally {
            TestServer.send("Rob /crab autorollback false");
        }
    }

    @Test
    void aStageIsMadeFromTheSelectionAndLoadedElsewhere() throws Exception {
        TestServer.send("join Sam");
        Client.op("Sam"); // /classroom asks for an operator
        TestServer.send("Sam hold minecraft:stone");
        TestServer.send("Sam use 20 3 20 up");
        TestServer.send("Sam hold minecraft:stone");
        TestServer.send("Sam use 21 3 20 up");
        TestServer.send("Sam hold mc8x9:scoreblock-red");
        TestServer.send("Sam use 22 3 20 up");
        assertTrue(Client.block(22, 4, 20).contains("mc8x9:scoreblock[color=red]"));
        Client.onServer(() -> { // the corners Sam selected with WorldEdit
            EntityPlayerMP sam = Client.player("Sam");
            ForgeWorldEdit.inst.getSession(sam).setRegionSelector(new CuboidRegionSelector(ForgeWorldEdit.inst.getWorld(world()),
                    new Vector(19, 3, 19), new Vector(23, 5, 21)));
            return null;
        });
        assertTrue(TestServer.send("Sam /classroom stage create arena").contains("[to Sam] Creation stage sucseeded"));
        assertTrue(new File(FileManager.get().getClassroomConfigFolder(), "stage/arena.schematic").isFile());

        // as Main.resetStage does for a lesson: the stage's origin (where Sam stood, 0 4 0) lands on 40 3 40
        Main.instance.getWorldManager().load(world(), new BlockPos(40, 3, 40), "arena", "arena", false).get();
        assertTrue(Client.block(60, 3, 60).contains("minecraft:stone"));
        assertTrue(Client.block(61, 3, 60).contains("minecraft:stone"));
        assertTrue(Client.block(62, 3, 60).contains("minecraft:grass")); // score blocks mark spawn points, they are not copied
    }

    @Test
    void theModsEntitiesAreSpawnedByName() throws Exception {
        TestServer.send("join Eve");
        Client.op("Eve"); // spawning is an operator command, run by a creative hakkun
        TestServer.send("Eve hold mc8x9:hakkunblock");
        TestServer.send("Eve use 3 3 3 up");
        TestServer.send("Eve look 3 4 3");
        TestServer.send("Eve /crab creative on");
        TestServer.send("Eve /js eval world.spawn('mc8x9:menchan', 0, 0, 2, true); world.spawn('mc8x9:hakkundebug', 1, 0, 2, true)");
        Client.waitUntil("both are in the world", () -> Client.onServer(() ->
                world().field_72996_f.stream().anyMatch(e -> e instanceof EntityMenchan)
                        && world().field_72996_f.stream().anyMatch(e -> e instanceof EntityHakkunDebug)));
    }

    /** The redstone a hakkun gives out of the face towards its neighbour powers that neighbour, whose shell then runs. */
    @Test
    void redstoneFromTheFaceTowardsAHakkunStartsItsRedstoneShell() throws Exception {
        TestServer.send("join Red");
        TestServer.send("Red hold mc8x9:hakkunblock");
        TestServer.send("Red use 4 3 -3 up"); // facing north (Red looks south), so its right is east
        TestServer.send("Red hold mc8x9:hakkunblock");
        TestServer.send("Red use 5 3 -3 up");
        TestServer.send("Red /js 10 crab.digDown()");
        TestServer.send("Red /js save dig");
        TestServer.send("Red hold mc8x9:asarishell");
        Client.send("Red", new WrittenShellMessage(Client.player("Red").field_71071_by.field_70461_c, "dig", 0));
        Client.onServer(() -> { // into the selected slot of the east hakkun, as its inventory screen does
            TileEntityManipulable east = (TileEntityManipulable) world().func_175625_s(new BlockPos(5, 4, -3));
            east.setStackInSlot(east.getSelectedSlotNo(), Client.player("Red").func_184614_ca().func_77946_l());
            return null;
        });
        TestServer.send("Red look 4 4 -3");
        TestServer.send("Red /js eval crab.setRedStoneOutput('right', 15); crab.sleep(1)");
        Client.waitUntil("the east hakkun's shell program has dug", () -> Client.block(5, 3, -3).contains("minecraft:air"));
    }
}
