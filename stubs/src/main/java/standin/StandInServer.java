/*
 * Stand-in for the host of the mod: Forge's mod loader and the dedicated Minecraft 1.12.2 server (README: Start;
 * DESIGN section 3). Its argument is the mod's class folder or jar. It finds the @Mod class there, sets the
 * @Mod.Instance and @SidedProxy (server side) fields, registers the @Mod.EventBusSubscriber classes and reads the
 * @Config classes; fires preInit (config/<modid>.cfg), the block and item registry events, init, serverAboutToStart,
 * serverStarting and serverStarted; then ticks a flat overworld 20 times a second on the "Server thread" and takes
 * console lines from stdin, each run on that thread:
 *   /command ...                  the console runs the command
 *   join NAME                     a player joins at the spawn
 *   NAME /command ...             the player runs the command
 *   NAME look X Y Z               the player looks at the middle of that block
 *   NAME hold ITEM [COUNT] [META] the player holds that item (e.g. minecraft:stone, mc8x9:hakkun) in the main hand
 *   NAME use X Y Z FACE           the player right-clicks that face (up, down, north, south, west, east) of the block
 *   NAME break X Y Z              the player breaks the block
 *   NAME chat TEXT                the player says TEXT
 *   block X Y Z                   prints the block there
 *   stop                          serverStopping, the worlds are saved, exit 0
 * It also starts the licence server stand-in on the port of the https.proxyPort setting. The mod's tests start it in
 * their own JVM with start(), hand it console lines with send() and end it with send("stop") and awaitStop().
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

public class StandInServer {
    private static final String USAGE = "Console lines: /command | join NAME | NAME /command | NAME look X Y Z | "
            + "NAME hold ITEM [COUNT] [META] | NAME use X Y Z FACE | NAME break X Y Z | NAME chat TEXT | block X Y Z | stop";
    /** Class files that name one of these annotations are the ones looked at. */
    private static final String[] ANNOTATIONS = {"net/minecraftforge/fml/common/Mod", "net/minecraftforge/fml/common/SidedProxy",
            "net/minecraftforge/common/config/Config"};

    private static final Random RANDOM = new Random();
    private static final CountDownLatch started = new CountDownLatch(1);
    private static final CountDownLatch stopped = new CountDownLatch(1);
    private static boolean exitOnStop;
    private static Throwable failure;
    private static MinecraftServer server;
    private static Object mod;

    public static void main(String[] args) throws Exception {
        exitOnStop = true;
        start(new File(args[0]), new File(System.getProperty("user.dir")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (!command.isEmpty()) {
                server.func_152344_a(() -> console(command));
            }
        }
    }

    /** Starts the mod from its class folder or jar with runDir as the server's folder; returns once it has started. */
    public static void start(File modLocation, File runDir) throws Exception {
        String licencePort = System.getProperty("https.proxyPort");
        if (licencePort != null) {
            new LicenceServer(Integer.parseInt(licencePort)).start();
        }
        List<Class<?>> classes = modClasses(modLocation);
        new Thread(() -> run(classes, runDir), "Server thread").start();
        started.await();
        if (failure != null) {
            throw new IllegalStateException("The server did not start", failure);
        }
    }

    /** Runs one console line on the server thread and returns when it has run. */
    public static void send(String line) throws Exception {
        FutureTask<Void> task = new FutureTask<>(() -> console(line), null);
        server.func_152344_a(task);
        task.get();
    }

    /** Waits until the server has stopped (after the console line "stop"). */
    public static void awaitStop() throws InterruptedException {
        stopped.await();
    }

    /** The classes of the mod's class folder or jar that carry (or whose members carry) the annotations read here. */
    private static List<Class<?>> modClasses(File location) throws IOException, ClassNotFoundException {
        Path root = location.isDirectory() ? location.toPath() : FileSystems.newFileSystem(location.toPath()).getPath("/");
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.toString().endsWith(".class") && namesAnnotation(Files.readAllBytes(file))) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            StandInServer.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    private static boolean namesAnnotation(byte[] classFile) {
        String text = new String(classFile, StandardCharsets.ISO_8859_1);
        for (String annotation : ANNOTATIONS) {
            if (text.contains(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** The server thread: the mod's start, the ticks, and the stop. */
    private static void run(List<Class<?>> classes, File runDir) {
        try {
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod class"));
            String modid = modClass.getAnnotation(Mod.class).modid();
            File configDir = new File(runDir, "config");
            LanguageMap.inject(modClass.getResourceAsStream("/assets/" + modid + "/lang/en_us.lang"));
            mod = modClass.getDeclaredConstructor().newInstance();
            for (Class<?> c : classes) {
                for (Field field : c.getDeclaredFields()) {
                    Mod.Instance instance = field.getAnnotation(Mod.Instance.class);
                    SidedProxy proxy = field.getAnnotation(SidedProxy.class);
                    if (instance != null && (modid.equals(instance.value()) || (instance.value().isEmpty() && c == modClass))) {
                        field.setAccessible(true);
                        field.set(null, mod);
                    }
                    if (proxy != null) {
                        field.setAccessible(true);
                        field.set(null, Class.forName(proxy.serverSide(), true, c.getClassLoader()).getDeclaredConstructor().newInstance());
                    }
                }
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    MinecraftForge.EVENT_BUS.register(c);
                }
                if (c.isAnnotationPresent(Config.class)) {
                    ConfigManager.register(c, configDir);
                }
            }
            ConfigManager.sync(modid, Config.Type.INSTANCE);

            fire(new FMLPreInitializationEvent(modid, configDir));
            MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Block.class, ForgeRegistries.BLOCKS));
            MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Item.class, ForgeRegistries.ITEMS));
            fire(new FMLInitializationEvent());

            server = new MinecraftServer(runDir, true);
            FMLCommonHandler.instance().setMinecraftServerInstance(server);
            fire(new FMLServerAboutToStartEvent());
            server.createFlatOverworld();
            fire(new FMLServerStartingEvent(server));
            fire(new FMLServerStartedEvent());
            System.out.println("Started. " + USAGE);
            started.countDown();

            long nextTick = System.nanoTime();
            while (server.func_71278_l()) {
                tick();
                nextTick += 50_000_000L;
                long wait = nextTick - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } else {
                    nextTick = System.nanoTime();
                }
            }

            fire(new FMLServerStoppingEvent());
            server.stopServer();
            System.out.println("Stopped.");
        } catch (Throwable e) {
            e.printStackTrace();
            failure = e;
        }
        if (exitOnStop) {
            System.exit(failure == null ? 0 : 1);
        }
        started.countDown();
        stopped.countDown();
    }

    /** Calls the mod's @Mod.EventHandler methods that take this event. */
    private static void fire(FMLEvent event) throws ReflectiveOperationException {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
            }
        }
    }

    private static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        server.runScheduledTasks();
        for (WorldServer world : server.getWorlds()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
            world.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** One console line, on the server thread. */
    private static void console(String line) {
        Runnable action;
        try {
            action = read(line);
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            action = () -> System.out.println("Cannot read \"" + line + "\" (" + e + "). " + USAGE);
        }
        action.run();
    }

    /** What the console line asks for (its words read first, so that a mistyped line does nothing). */
    private static Runnable read(String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            return () -> server.func_71187_D().func_71556_a(server, line);
        } else if (words[0].equals("join")) {
            String name = words[1];
            return () -> {
                EntityPlayerMP player = server.joinPlayer(name);
                broadcast(new TextComponentString(name + " joined the game"));
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            };
        } else if (words[0].equals("block")) {
            BlockPos pos = pos(words, 1);
            return () -> System.out.println("[block " + pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p() + "] "
                    + server.func_130014_f_().func_180495_p(pos));
        } else if (words[0].equals("stop")) {
            return server::func_71263_m;
        }
        EntityPlayerMP player = server.func_184103_al().func_152612_a(words[0]);
        String rest = line.substring(words[0].length()).trim();
        if (player == null) {
            return () -> System.out.println("No player named " + words[0] + " is online. " + USAGE);
        } else if (rest.startsWith("/")) {
            return () -> chat(player, rest);
        } else if (words[1].equals("look")) {
            BlockPos pos = pos(words, 2);
            return () -> look(player, pos);
        } else if (words[1].equals("hold")) {
            String item = words[2];
            int count = words.length > 3 ? Integer.parseInt(words[3]) : 1;
            int meta = words.length > 4 ? Integer.parseInt(words[4]) : 0;
            return () -> hold(player, item, count, meta);
        } else if (words[1].equals("use")) {
            BlockPos pos = pos(words, 2);
            EnumFacing face = EnumFacing.valueOf(words[5].toUpperCase(Locale.ROOT));
            return () -> use(player, pos, face);
        } else if (words[1].equals("break")) {
            BlockPos pos = pos(words, 2);
            return () -> breakBlock(player, pos);
        } else if (words[1].equals("chat")) {
            return () -> chat(player, rest.substring("chat".length()).trim());
        }
        return () -> System.out.println(USAGE);
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    /** What the server sends everyone: each player and the console. */
    private static void broadcast(ITextComponent message) {
        server.func_145747_a(message);
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            player.func_145747_a(message);
        }
    }

    /** A chat line from the player: a command when it starts with "/", else said to everyone (unless ServerChatEvent is canceled). */
    private static void chat(EntityPlayerMP player, String text) {
        if (text.startsWith("/")) {
            server.func_71187_D().func_71556_a(player, text);
        } else if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text))) {
            broadcast(new TextComponentString("<" + player.func_70005_c_() + "> " + text));
        }
    }

    /** The player turns its eyes to the middle of the block. */
    private static void look(EntityPlayerMP player, BlockPos pos) {
        double dx = pos.func_177958_n() + 0.5D - player.field_70165_t;
        double dy = pos.func_177956_o() + 0.5D - (player.field_70163_u + player.func_70047_e());
        double dz = pos.func_177952_p() + 0.5D - player.field_70161_v;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz)));
        player.func_70012_b(player.field_70165_t, player.field_70163_u, player.field_70161_v, yaw, pitch);
        player.func_70034_d(yaw);
    }

    /** The stack goes into the player's selected hotbar slot. */
    private static void hold(EntityPlayerMP player, String itemName, int count, int meta) {
        Item item = Item.func_111206_d(itemName);
        if (item == null) {
            System.out.println("No item named " + itemName);
            return;
        }
        player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, new ItemStack(item, count, meta));
    }

    /**
     * A right click on the face of the block with the main hand: the held item acts first, then the block is
     * activated, else the item is used on the block, else used as in the air (a creative player keeps the count).
     * Forge's RightClickBlock comes first (canceled, nothing is used); each block the item's use on the block sets
     * is a PlaceEvent (one canceled, those blocks are put back and the stack keeps its count).
     */
    private static void use(EntityPlayerMP player, BlockPos pos, EnumFacing face) {
        if (player.func_175149_v() || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, pos))) {
            return;
        }
        World world = player.field_70170_p;
        ItemStack stack = player.func_184586_b(EnumHand.MAIN_HAND);
        float hitX = 0.5F + face.func_82601_c() * 0.5F;
        float hitY = 0.5F + face.func_96559_d() * 0.5F;
        float hitZ = 0.5F + face.func_82599_e() * 0.5F;
        if (stack.onItemUseFirst(player, world, pos, EnumHand.MAIN_HAND, face, hitX, hitY, hitZ) != EnumActionResult.PASS) {
            return;
        }
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c().func_180639_a(world, pos, state, player, EnumHand.MAIN_HAND, face, hitX, hitY, hitZ)) {
            return;
        }
        if (!stack.func_190926_b()) {
            int count = stack.func_190916_E();
            world.capturedStates = new LinkedHashMap<>();
            EnumActionResult used = stack.func_179546_a(player, world, pos, EnumHand.MAIN_HAND, face, hitX, hitY, hitZ);
            Map<BlockPos, IBlockState> placed = world.capturedStates;
            world.capturedStates = null;
            boolean canceled = false;
            for (Map.Entry<BlockPos, IBlockState> entry : placed.entrySet()) {
                canceled |= MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(world, entry.getKey(), world.func_180495_p(entry.getKey()), player));
            }
            if (canceled) {
                placed.forEach(world::func_175656_a);
            } else if (used != EnumActionResult.SUCCESS) {
                stack.func_77973_b().func_77659_a(world, player, EnumHand.MAIN_HAND);
            }
            if (canceled || player.func_184812_l_()) {
                stack.func_190920_e(count);
            }
        }
    }

    /**
     * The player breaks the block: the block becomes air and hears it was destroyed by a player; outside creative
     * what it drops lies at its middle. A spectator breaks nothing, nor does anyone but a creative player break a
     * block whose hardness is below zero. Forge's BreakEvent comes first (canceled, the block stays); what the block
     * drops is a HarvestDropsEvent, each stack dropped with its drop chance.
     */
    private static void breakBlock(EntityPlayerMP player, BlockPos pos) {
        World world = player.field_70170_p;
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        boolean creative = player.func_184812_l_();
        if (player.func_175149_v() || world.func_175623_d(pos) || (!creative && block.func_176195_g(state, world, pos) < 0)) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, state, player))) {
            return;
        }
        boolean canHarvest = ForgeHooks.canHarvestBlock(block, player, world, pos);
        if (world.func_175698_g(pos)) {
            block.func_176206_d(world, pos, state);
            if (!creative && canHarvest) {
                BlockEvent.HarvestDropsEvent harvest = new BlockEvent.HarvestDropsEvent(world, pos, state, 0, 1.0F,
                        block.getDrops(world, pos, state, 0), player, false);
                MinecraftForge.EVENT_BUS.post(harvest);
                for (ItemStack drop : harvest.getDrops()) {
                    if (RANDOM.nextFloat() < harvest.getDropChance()) {
                        world.func_72838_d(new EntityItem(world, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, drop));
                    }
                }
            }
        }
    }
}
