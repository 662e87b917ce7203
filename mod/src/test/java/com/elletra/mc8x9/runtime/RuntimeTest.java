/*
 * Runs one test server where the player Steve has joined, and checks what a player's JavaScript
 * programs do on a hakkun by sending chat commands, editor websocket messages and direct calls on
 * server objects. Nearly every test first moves Steve and places a fresh hakkun two blocks north
 * of him in a column chosen for that test. Output is gathered with sendUntil up to a marker line,
 * and the assertions search that text for the lines sent to Steve. Server state is read and
 * changed inside TestServer.onServer. Some tests make Steve an operator, and nothing here takes
 * that status back.
 */
package com.elletra.mc8x9.runtime;

import static com.elletra.mc8x9.TestServer.sendUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.elletra.mc8x9.EditorClient;
import com.elletra.mc8x9.TestServer;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.manipulators.events.BreakBlockEvent;
import com.elletra.mc8x9.manipulators.events.LivingDamageEvent;
import com.elletra.mc8x9.util.FileManager;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.NonNullList;

/** A player's JavaScript programs on a hakkun: the /js commands, the editor's run, and what scripts reach. */
class RuntimeTest {

    /**
     * Runs once for the whole class, so Steve is in the world and his game mode is set before any
     * test places a hakkun.
     */
    @BeforeAll
    static void start() throws Exception {
        TestServer.start("runtime");
        TestServer.send("join Steve");
        TestServer.send("/gamemode 1 Steve");
    }

    @AfterAll
    static void stop() throws Exception {
        TestServer.stop();
    }

    @Test
    void evalRunsOnTheHakkunLookedAt() throws Exception {
        hakkunAt(0, 0);
        // The marker waits for a count of one action, which is the forward step; the print does
        // not count as an action.
        String out = sendUntil("Steve /js eval print('I am ' + crab.name); crab.forward();", "[to Steve] Program finished: 1 actions");
        assertTrue(out.contains("[to Steve] Program started."), out);
        assertTrue(out.contains("[to Steve] I am "), out);
        // placed facing Steve (south of it), it steps towards him
        assertTrue(TestServer.block(0, 4, 1).contains("mc8x9:hakkunblock"));
        // The starting block is left empty, so the hakkun moved there rather than a second block
        // appearing.
        assertTrue(TestServer.block(0, 4, 0).contains("minecraft:air"));
    }

    @Test
    void numberedProgramIsSavedAndRunFromItsFile() throws Exception {
        hakkunAt(10, 0);
        // Numbered lines build up across commands, so clearing first keeps lines from earlier
        // commands out of this program.
        TestServer.send("Steve /js clear");
        // The number orders the line within the stored program: 10 runs before 20.
        TestServer.send("Steve /js 10 print('args ' + args.join('+'));");
        TestServer.send("Steve /js 20 crab.turnLeft(); print('facing ' + crab.facing.name);");
        // The hakkun faces south towards Steve, and a left turn from south gives east.
        assertTrue(sendUntil("Steve /js run", "Program finished").contains("[to Steve] facing east"));
        assertTrue(TestServer.send("Steve /js save turner").contains("Program saved."));
        TestServer.send("Steve /js clear");
        // After clearing, the saved file still runs by name with its .js extension, and the words
        // after it become args; the hakkun turns left again from east, so it now faces north.
        String out = sendUntil("Steve /js run turner.js a b", "Program finished");
        assertTrue(out.contains("[to Steve] args a+b"), out);
        assertTrue(out.contains("[to Steve] facing north"), out);
    }

    @Test
    void scriptErrorsReachThePlayerWithTheirLine() throws Exception {
        hakkunAt(30, 0);
        TestServer.send("Steve /js clear");
        TestServer.send("Steve /js 10 print('one');");
        // The failing statement is the program's second line, hence Source:2 in the message.
        TestServer.send("Steve /js 20 null.x;");
        String out = sendUntil("Steve /js run", "Exception:");
        assertTrue(out.contains("[to Steve] Exception: [TypeError] Cannot read property \"x\" from null (Source:2)"), out);
    }

    /** The editor sends TypeScript's output with its source map: the error names the line of the TypeScript. */
    @Test
    void editorRunErrorsAreMappedThroughTheSourceMap() throws Exception {
        BlockManipulator hakkun = hakkunAt(40, 0);
        try (EditorClient editor = EditorClient.loginAs("Steve")) {
            // generated lines 1, 2, 3 come from source lines 3, 3, 6
            editor.send("run", "crabUuid", hakkun.getUniqueId(), "programName", "prog", "basePath", "/src/",
                    "source", "// a\n// b\nprint('one')\n// c\n// d\nmissing()\n",
                    "compiledSource", "print('one');\nprint('two');\nmissing();\n",
                    "sourceMap", "{\"version\":3,\"sources\":[\"prog.ts\"],\"names\":[],\"mappings\":\"AAEA;AAAA;AAGA\"}");
            // The start message comes before the error.
            editor.await("run_started");
            JsonObject exception = editor.await("run_exception");
            assertEquals(6, exception.get("lineNumber").getAsInt(), exception.toString());
            assertEquals("[ReferenceError] \"missing\" is not defined. (/prog:6)", exception.get("message").getAsString());
        }
    }

    @Test
    void listsReachScriptsAsArrays() throws Exception {
        hakkunAt(50, 0);
        // The scan gives 9 entries, and the script checks that the list iterates with for-of,
        // passes Array.isArray, maps to objects, finds an element by identity and gives undefined
        // past its end, as a native array does.
        String out = sendUntil("Steve /js eval var s = crab.scan(), n = 0; for (var b of s) n++; "
                + "print('scan ' + s.length + ' ' + n + ' ' + Array.isArray(s) + ' ' + s.map(function (b) { return typeof b; })[0] "
                + "+ ' ' + s.indexOf(s[2]) + ' ' + s[s.length]);", "Program finished");
        assertTrue(out.contains("[to Steve] scan 9 9 true object 2 undefined"), out);
    }

    @Test
    void javaStringsReachScriptsAsStrings() throws Exception {
        hakkunAt(60, 0);
        // typeof must be string and strict equality with a literal must hold, which a value
        // reaching the script as a Java object would fail.
        String out = sendUntil("Steve /js eval sessionStorage.setItem('k', 'v'); var v = sessionStorage.getItem('k'); "
                + "print('item ' + typeof v + ' ' + (v === 'v') + ' ' + typeof sessionStorage.getLength());", "Program finished");
        assertTrue(out.contains("[to Steve] item string true number"), out);
    }

    @Test
    void eventHandlersCancelTheirEvent() throws Exception {
        BlockManipulator hakkun = hakkunAt(70, 0);
        // The handlers take null for both filters, and 'listening' is printed only after both are
        // registered, so the events below reach a program that is ready.
        sendUntil("Steve /js eval world.onBreakBlock(null, null, function (e) { e.setCanceled(e.blockName == 'stone'); }); "
                + "world.onLivingDamage(null, null, function (e) { e.setCanceled(true); }); print('listening');", "listening");
        // The events are built and dispatched directly instead of breaking a block or hurting a
        // mob in the world.
        IPlayer player = new PlayerAdapter(TestServer.player("Steve"));
        List<IBlockPos> anywhere = Collections.emptyList();
        // handleEventSync reports whether a handler canceled the event: true for stone and false
        // for dirt under the first handler, true for any damage under the second.
        assertTrue(hakkun.handleEventSync(new BreakBlockEvent(new BlockPos(70, 4, 1), 1, "stone", player), anywhere, "Steve"));
        assertFalse(hakkun.handleEventSync(new BreakBlockEvent(new BlockPos(70, 4, 1), 3, "dirt", player), anywhere, "Steve"));
        assertTrue(hakkun.handleEventSync(new LivingDamageEvent(new BlockPos(70, 4, 1), 7, "pig", "fall", 1f), anywhere, "Steve"));
        // The registered handlers keep the program running, so it is stopped here before the next
        // test.
        sendUntil("Steve /js stop", "Program finished");
    }

    @Test
    void scriptsReadTheirFilesAndFetchOverHttp() throws Exception {
        hakkunAt(80, 0);
        // Port 0 lets the system pick a free port, which is read back into the URL below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hello.txt", exchange -> {
            byte[] body = "hello\nweb".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // ModConfig is static and shared by every test on this server, so the flag is set back to
        // false in finally.
        ModConfig.enableHttp = true;
        try {
            TestServer.send("Steve /js clear");
            TestServer.send("Steve /js 10 print('saved');");
            // Saving writes data.js, which the script reads back below.
            TestServer.send("Steve /js save data");
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/hello.txt";
            // readFile finds data.js from the bare name data; with false the result has length 15,
            // the character count of print('saved');, and a missing file gives null. The HTTP body
            // hello\nweb likewise gives 9.
            String out = sendUntil("Steve /js eval print('file [' + readFile('data') + '] ' + readFile('data.js', false).length + ' ' + readFile('missing.js')); "
                    + "print('web [' + httpGet('" + url + "') + '] ' + httpGet('" + url + "', false).length);", "Program finished");
            assertTrue(out.contains("[to Steve] file [print('saved');] 15 null"), out);
            assertTrue(out.contains("[to Steve] web [hello\nweb] 9"), out);
        } finally {
            ModConfig.enableHttp = false;
            http.stop(0);
        }
    }

    /** Provided by the plugin jar the test writes (its services file names this class). */
    public static class EchoPlugin implements I8x9CraftPlugin {
        /**
         * The name a script passes to world.getPlugin.
         */
        public String getPluginName() {
            return "echo";
        }

        public boolean initialize() {
            return true;
        }

        public boolean terminate() {
            return true;
        }

        /**
         * Returns the command prefixed with echo:, so 'hi' gives echo:hi.
         */
        public String call(String command) {
            return "echo:" + command;
        }
    }

    @Test
    void pluginsAreFoundByName() throws Exception {
        hakkunAt(90, 0);
        // The jar goes into the plugin folder before the script looks plugins up, and its single
        // services entry names EchoPlugin.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(FileManager.get().getPluginFolder(), "echo.jar")))) {
            jar.putNextEntry(new JarEntry("META-INF/services/" + I8x9CraftPlugin.class.getName()));
            jar.write(EchoPlugin.class.getName().getBytes(StandardCharsets.UTF_8));
        }
        String out = sendUntil("Steve /js eval print(world.getPlugin('echo').call('hi')); "
                + "try { world.getPlugin('nosuch'); } catch (e) { print('unknown: ' + e.message); }", "Program finished");
        assertTrue(out.contains("[to Steve] echo:hi"), out);
        // An unknown plugin name reaches the script as an Error whose message ends with a path in
        // parentheses.
        assertTrue(out.contains("[to Steve] unknown: Error running server command. (/"), out);
    }

    /** Spawning needs a creative hakkun, which only an operator's script may make. */
    @Test
    void scriptsSpawnSteerAndAttackEntities() throws Exception {
        TestServer.send("/op Steve");
        hakkunAt(100, 0);
        // The second entity is spawned one block up, so attackUp hits it while attackDown finds
        // nothing.
        String out = sendUntil("Steve /js eval crab.setCreative(true); var e = world.spawn('mc8x9:menchan', 0, 0, 2, true); "
                + "e.mindControl(function (c) { c.name = 'Piggy'; c.forward(); }); world.spawn('mc8x9:menchan', 0, 1, 0, true); "
                + "print('below ' + crab.attackDown() + ', above ' + crab.attackUp());", "Program finished");
        assertTrue(out.contains("[to Steve] below false, above true"), out);
        // A z above -1.5 means Piggy has moved at least half a block from z -2 towards z 0.
        TestServer.waitUntil("Piggy has gone forward from 100,4,-2", () -> TestServer.onServer(() -> TestServer.world()
                .field_72996_f.stream().anyMatch(entity -> "Piggy".equals(entity.func_70005_c_()) && entity.field_70161_v > -1.5)));
    }

    /** The controlled entity's AI: the three built-in tasks and a script's own, its targets, removing (a task shared with another entity too) and clearing. */
    @Test
    void scriptsGiveAControlledEntityItsAI() throws Exception {
        TestServer.send("/op Steve");
        hakkunAt(120, 0);
        // Rex's default tasks are cleared and four are added at priorities 1 to 4; the wander task
        // is also given to a third entity, and the script's own task only counts how often
        // shouldExecute is called and always refuses.
        String out = sendUntil("Steve /js eval crab.setCreative(true); var p = world.getPlayer('Steve'), o = world.spawn('mc8x9:menchan', 0, 0, 8, true); "
                + "o.name = 'Buddy'; world.spawn('mc8x9:menchan', 0, 0, 2, true).mindControl(function (c) { var ai = c.ai, w = AITasks.Wander, asked = 0; "
                + "c.name = 'Rex'; ai.clear(); ai.addTask(1, AITasks.Follow); ai.addTask(2, AITasks.Attack); ai.addTask(4, w); "
                + "world.spawn('mc8x9:menchan', 3, 0, 5, true).mindControl(function (d) { d.ai.addTask(1, w); }); "
                + "ai.addTask(3, new AITask({ shouldExecute: function () { asked++; return false; } })); "
                + "ai.attackTarget = p; ai.followTarget = p; var t = ai.attackTarget.name + ' ' + ai.followTarget.name; "
                + "ai.attackTarget = o; ai.followTarget = o; print('ai ' + t + ' ' + ai.attackTarget.name + ' ' + ai.followTarget.name + ' ' + ai.tasks.length); "
                + "crab.sleep(3); ai.removeTask(w); print('asked ' + (asked > 0) + ', left ' + ai.tasks.length); ai.clear(); print('cleared ' + ai.tasks.length); });",
                "Program finished");
        // Each target reads back as it was set, Steve and then Buddy, and the list holds four
        // tasks.
        assertTrue(out.contains("[to Steve] ai Steve Steve Buddy Buddy 4"), out);
        // removeTask drops the wander task, leaving 3, and the script's own task was consulted
        // during the sleep.
        assertTrue(out.contains("[to Steve] asked true, left 3"), out);
        assertTrue(out.contains("[to Steve] cleared 0"), out);
        // followed and then attacked: Rex closes in on Buddy (following alone stops 3 blocks away)
        TestServer.waitUntil("Rex is next to Buddy", () -> TestServer.onServer(() -> named("Rex").func_70068_e(named("Buddy")) < 4));
    }

    /**
     * Finds the first loaded entity with the given name and throws if there is none; the callers
     * here run it on the server thread through onServer.
     */
    private static Entity named(String name) {
        return TestServer.world().field_72996_f.stream().filter(entity -> name.equals(entity.func_70005_c_())).findFirst().orElseThrow();
    }

    @Test
    void wrapperErrorsReachTheScriptWithTheirLine() throws Exception {
        hakkunAt(110, 0);
        TestServer.send("Steve /js clear");
        // Each failing call is caught so that all three messages print; caught errors end with
        // Source# and the program line, unlike the Source:2 of an uncaught error.
        TestServer.send("Steve /js 10 try { new Facing(); } catch (e) { print('ctor: ' + e.message); }");
        TestServer.send("Steve /js 20 try { setTimeout(); } catch (e) { print('call: ' + e.message); }");
        TestServer.send("Steve /js 30 try { require('/nothing'); } catch (e) { print('require: ' + e.message); }");
        String out = sendUntil("Steve /js run", "Program finished");
        assertTrue(out.contains("[to Steve] ctor: Invalid arguments for the constructor of Facing. (Source#1)"), out);
        assertTrue(out.contains("[to Steve] call: Failed to execute 'setTimeout' on 'Object': 1 argument required, but only 0 present. (Source#2)"), out);
        assertTrue(out.contains("[to Steve] require: Cannot find module: '/nothing' (Source#3)"), out);
    }

    /** crab.craft makes what a vanilla shaped recipe makes, from the items in the hakkun; short of them, it takes none. */
    @Test
    void craftUsesTheHakkunsItems() throws Exception {
        BlockManipulator hakkun = hakkunAt(120, 0);
        TestServer.onServer(() -> {
            // 13 items in slot 0: one craft uses 9, leaving 4, too few for a second craft, which
            // returns null and reports missing materials.
            hakkun.getTileEntitySafe().orElseThrow().setStackInSlot(0, new ItemStack(Items.field_151045_i, 13));
            return null;
        });
        String out = sendUntil("Steve /js eval print('made ' + crab.craft('minecraft:diamond_block').fullName + ', then '"
                + " + crab.craft('minecraft:diamond_block')); crab.craft('minecraft:stone');", "Program finished");
        assertTrue(out.contains("[to Steve] made minecraft:diamond_block, then null"), out);
        assertTrue(out.contains("There is no recipe for Stone."), out);
        assertTrue(out.contains("I do not have the materials."), out);
        // The remaining count is read on the server thread.
        assertEquals(4, (int) TestServer.onServer(() -> hakkun.getTileEntitySafe().orElseThrow().getStackInSlot(0).func_190916_E()));
    }

    /** crab.placeUp and world.setBlock take a block with a tile entity and an option that carries no data tag. */
    @Test
    void aChestIsPlacedWithAnOptionWithoutDataTag() throws Exception {
        TestServer.send("/op Steve");
        hakkunAt(190, 0);
        // Both calls place a chest, which has a tile entity, with BlockOption('UP'); the program
        // must run to its end without either call failing.
        String out = sendUntil("Steve /js eval crab.setCreative(true); print('placed ' + crab.placeUp('minecraft:chest', new BlockOption('UP'))); "
                + "world.setBlock('minecraft:chest', 0, 1, 0, 2, new BlockOption('UP'));", "Program finished");
        assertTrue(out.contains("[to Steve] placed true"), out);
        assertTrue(out.contains("Program finished: 3 actions"), out); // setCreative, placeUp and setBlock each completed
    }

    @Test
    void consoleLogShowsAnObjectsOwnProperties() throws Exception {
        hakkunAt(130, 0);
        // The log renders HTML, and both the numeric key 1 and the key apples must appear in it.
        String out = sendUntil("Steve /js eval console.log({ 1: 2, apples: 3 }); print('logged');", "Program finished");
        assertTrue(out.contains("<span class=\"key\">1</span>"), out);
        assertTrue(out.contains("<span class=\"key\">apples</span>"), out);
    }

    @Test
    void printWithoutArgumentAndClearTimeoutOfAComputedId() throws Exception {
        hakkunAt(140, 0);
        // print() with no argument must not stop the program; t * 1 is a number computed from the
        // id, and clearing by it must still cancel the 100 ms timer, so 'fired' never appears.
        String out = sendUntil("Steve /js eval print(); var t = setTimeout(function () { print('fired'); }, 100); "
                + "clearTimeout(t * 1); print('cleared');", "Program finished");
        assertTrue(out.contains("[to Steve] cleared"), out);
        assertFalse(out.contains("fired"), out);
    }

    /** A grid with an empty cell (the helmet's) is made from its items, and a recipe that makes six gives six. */
    @Test
    void craftSkipsEmptyCellsAndGivesTheRecipesCount() throws Exception {
        BlockManipulator hakkun = hakkunAt(160, 0);
        TestServer.onServer(() -> {
            // Six cells with cell 4 emptied leave five cells that need items.
            NonNullList<Ingredient> helmet = NonNullList.func_191197_a(6, Ingredient.func_193369_a(new ItemStack(Items.field_151045_i)));
            helmet.set(4, Ingredient.func_193369_a()); // "XXX", "X X"
            // Each recipe is registered under the registry name of its output item.
            CraftingManager.func_193372_a(Items.field_151161_ac.getRegistryName(), new ShapedRecipes(helmet, new ItemStack(Items.field_151161_ac)));
            CraftingManager.func_193372_a(Blocks.field_150333_U.getRegistryName(), new ShapedRecipes(
                    NonNullList.func_191197_a(3, Ingredient.func_193369_a(new ItemStack(Blocks.field_150348_b))), new ItemStack(Blocks.field_150333_U, 6)));
            // Five items fill the five non-empty cells exactly, and three blocks fill the second
            // recipe's three cells.
            hakkun.getTileEntitySafe().orElseThrow().setStackInSlot(0, new ItemStack(Items.field_151045_i, 5));
            hakkun.getTileEntitySafe().orElseThrow().setStackInSlot(1, new ItemStack(Blocks.field_150348_b, 3));
            return null;
        });
        String out = sendUntil("Steve /js eval print('made ' + crab.craft('minecraft:diamond_helmet').fullName + ' and '"
                + " + crab.craft('minecraft:stone_slab').stackSize + ' slabs');", "Program finished");
        // stackSize is 6, the count of the recipe's output stack.
        assertTrue(out.contains("[to Steve] made minecraft:diamond_helmet and 6 slabs"), out);
    }

    /** Red wool taken from the chest above does not join the white wool in the selected slot: it keeps its colour. */
    @Test
    void takenItemsKeepTheirMeta() throws Exception {
        BlockManipulator hakkun = hakkunAt(170, 0);
        Item wool = Item.func_111206_d("minecraft:wool");
        TestServer.onServer(() -> {
            net.minecraft.util.math.BlockPos above = new net.minecraft.util.math.BlockPos(170, 5, 0);
            TestServer.world().func_175656_a(above, Block.func_149634_a(Item.func_111206_d("minecraft:chest")).func_176223_P());
            ((TileEntityChest) TestServer.world().func_175625_s(above)).func_70299_a(0, new ItemStack(wool, 1, 14));
            hakkun.getTileEntitySafe().orElseThrow().setStackInSlot(hakkun.getTileEntitySafe().orElseThrow().getSelectedSlotNo(), new ItemStack(wool, 1, 0));
            return null;
        });
        sendUntil("Steve /js eval print('took ' + crab.takeAbove('minecraft:wool', 14));", "Program finished");
        String slots = TestServer.onServer(() -> {
            StringBuilder woolSlots = new StringBuilder();
            for (int i = 0; i < hakkun.getTileEntitySafe().orElseThrow().getSlots(); i++) {
                ItemStack stack = hakkun.getTileEntitySafe().orElseThrow().getStackInSlot(i);
                // Only non-empty stacks of this item are recorded, each as count x meta.
                if (stack.func_77973_b() == wool && stack.func_190916_E() > 0) {
                    woolSlots.append(' ').append(stack.func_190916_E()).append('x').append(stack.func_77960_j());
                }
            }
            return woolSlots.toString();
        });
        // Two separate stacks of one each: the taken stack kept meta 14 and did not merge into the
        // meta-0 stack.
        assertEquals(" 1x0 1x14", slots);
    }

    /** crab.put fills a chest's stack of snowballs only up to their own limit of 16; the next one starts a new stack. */
    @Test
    void putFillsAChestStackOnlyUpToTheItemsLimit() throws Exception {
        TestServer.send("/tp Steve 180 4 2");
        TestServer.send("Steve look 180 4 0"); // placed facing Steve (south) whatever Steve looked at before
        BlockManipulator hakkun = hakkunAt(180, 0);
        TestServer.send("Steve hold minecraft:chest");
        TestServer.send("Steve use 181 3 0 up"); // east of the hakkun, in front of it once it turns left
        // The chest's first slot is already at 16 and the hakkun holds 3 of the same item.
        IInventory chest = TestServer.onServer(() -> {
            IInventory inventory = (IInventory) TestServer.world().func_175625_s(new net.minecraft.util.math.BlockPos(181, 4, 0));
            inventory.func_70299_a(0, new ItemStack(Items.field_151126_ay, 16));
            hakkun.getTileEntitySafe().orElseThrow().setStackInSlot(0, new ItemStack(Items.field_151126_ay, 3));
            return inventory;
        });
        sendUntil("Steve /js eval crab.turnLeft(); crab.put('minecraft:snowball')", "Program finished");
        // Slot 0 stays at 16 and slot 1 holds 1: put moved one item, and it started a new stack
        // because the first was at the limit.
        assertEquals(List.of(16, 1), TestServer.onServer(() -> List.of(chest.func_70301_a(0).func_190916_E(), chest.func_70301_a(1).func_190916_E())));
    }

    /** Steve stands two blocks south of X,4,Z, places a hakkun there and looks at it. */
    private static BlockManipulator hakkunAt(int x, int z) throws Exception {
        // Standing at z + 2 puts Steve two blocks south of the hakkun, so it is placed facing him.
        TestServer.send("/tp Steve " + x + " 4 " + (z + 2));
        return TestServer.placeHakkunAndLook("Steve", x, z);
    }
}
