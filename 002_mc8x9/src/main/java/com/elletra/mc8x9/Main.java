/*
 * Forge entry point for the mod: it wires the mod into Forge's lifecycle, owns the shared server
 * state, and implements IGameClient so the script runtime and other components can reach the game
 * through one object. Startup runs in order: preInit loads config, the language file and the
 * network channel; init builds the web server; serverStarted resolves the license, starts the
 * Rhino engine, boots programs on placed hakkun blocks, sets up the classroom school and, in cloud
 * mode, registers this server. Two single-thread daemon executors carry outgoing network messages
 * and Guava event-bus posts off the server thread. Two flags guard the answers of isClassroomMode
 * and isCloudMode until their startup step has run, and serverStopping tears everything down in
 * reverse. Student-to-hakkun binding, stage resets and per-player script file access are also
 * served here.
 */
package com.elletra.mc8x9;

import com.google.common.eventbus.EventBus;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.ModConfigAdapter;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.SchoolLocal;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.classroom.database.DatabaseCreationException;
import com.elletra.mc8x9.classroom.database.DatabaseFactory;
import com.elletra.mc8x9.classroom.database.ICloudDatabase;
import com.elletra.mc8x9.config.GameOption;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.WorldStorage;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.gui.GuiCommonProxy;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.init.Commands;
import com.elletra.mc8x9.init.HakkunWorldGenerator;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.items.ItemBootShell;
import com.elletra.mc8x9.licensing.LicenseClient;
import com.elletra.mc8x9.licensing.LicenseInfo;
import com.elletra.mc8x9.licensing.LicenseUtil;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.EvalScriptEventCallbacks;
import com.elletra.mc8x9.manipulators.ForgeEnvironment;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorCache;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.manipulators.adapters.RegistriesAdapter;
import com.elletra.mc8x9.messages.ChangeNameMessage;
import com.elletra.mc8x9.messages.CommandMessages;
import com.elletra.mc8x9.messages.ConnectedMessage;
import com.elletra.mc8x9.messages.CrabSayMessage;
import com.elletra.mc8x9.messages.CrabStateMessage;
import com.elletra.mc8x9.messages.LockMessage;
import com.elletra.mc8x9.messages.PerticleMessages;
import com.elletra.mc8x9.messages.RunAnimationMessage;
import com.elletra.mc8x9.messages.SetHomeMessage;
import com.elletra.mc8x9.messages.WrittenShellMessage;
import com.elletra.mc8x9.monitor.ClassroomStatisticsLogger;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.proxies.CommonProxy;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IModuleResolver;
import com.elletra.mc8x9.runtime.IRuntimeEngine;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.runtime.ModuleResolverCloud;
import com.elletra.mc8x9.runtime.ModuleResolverLocal;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.RemoteViewUtil;
import com.elletra.mc8x9.util.ScoreBlockUtil;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.util.SnapshotManager;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.NetworkUtil;
import com.elletra.mc8x9.utils.StringUtils;
import com.elletra.mc8x9.worldedit.WorldEditPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * guiFactory names the class Forge loads to build this mod's in-game config screen.
 */
@Mod(modid = Main.MODID, version = Main.VERSION, guiFactory = "com.elletra.mc8x9.config.ModGuiConfigFactory")
@Mod.EventBusSubscriber
public class Main implements IGameClient {
    public static final String MODID = "mc8x9";
    public static final String VERSION = "1.6";
    Random random = new Random(System.currentTimeMillis());
    /**
     * Forge injects ClientProxy on a client and CommonProxy on a dedicated server; preInit, init,
     * getServerAddress and getWorldName all delegate to whichever one was injected.
     */
    @SidedProxy(clientSide = "com.elletra.mc8x9.proxies.ClientProxy", serverSide = "com.elletra.mc8x9.proxies.CommonProxy")
    public static CommonProxy proxy;

    /**
     * Filled by Forge with the single mod object, so static code such as onTick and findFreeHakkun
     * reaches the instance state through it.
     */
    @Mod.Instance(value = MODID)
    public static Main instance;

    /**
     * Multiplied by 20 ticks per second in onTick, giving a statistics log every 6000 server
     * ticks.
     */
    private static final int STATISTICS_OUTPUT_FREQUENCY = 300; // in seconds

    private static int statisticsTickCounter = 0;
    /**
     * Set at class load and refreshed only inside onTick's cloud-mode branch, so the first tick
     * time recorded also covers the time before that branch first runs.
     */
    private static long lastTickNanoTime = System.nanoTime();

    /**
     * One worker thread with an unbounded queue, so submitted messages are sent one at a time in
     * submit order; the daemon flag keeps it from holding the JVM open at exit.
     */
    private static final ExecutorService networkMessageExecutor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
        Thread thread = new Thread(runnable, "Network Message Thread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the consumer on the network thread with the shared channel; INSTANCE is assigned in the
     * last static block, and that block has run by the time any instance method can be called.
     */
    public static void runNetworkChannel(Consumer<SimpleNetworkWrapper> consumer) {
        networkMessageExecutor.submit(() -> {
            consumer.accept(INSTANCE);
        });
    }

    private static AtomicInteger ids = new AtomicInteger();

    static {
        // Initialize the health monitoring thread pool
        HealthMonitor.instance().addExecutor("Network Message Thread", networkMessageExecutor);
    }

    /**
     * Same single-thread, unbounded, daemon layout as the network executor, so async events are
     * delivered in the order they were posted.
     */
    private static final ExecutorService eventBusExecutor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
        Thread thread = new Thread(runnable, "Event Bus Executor Thread");
        thread.setDaemon(true);
        return thread;
    });

    static {
        HealthMonitor.instance().addExecutor("Event Bus Executor Pool", eventBusExecutor);
    }

    /**
     * Guava's EventBus dispatches on the thread that posts, so this runs every subscriber on the
     * event-bus thread rather than on the caller's thread.
     */
    public static void postEventAsync(Object event) {
        eventBusExecutor.submit(() -> {
            EVENT_BUS.post(event);
        });
    }

    /**
     * Created on the first getRegistries call and reused after that; startRhinoEngine builds its
     * own separate adapter.
     */
    private RegistriesAdapter registriesAdapter;

    /**
     * Set by startClassroomMode and cleared by stopClassroomMode; stays null outside classroom
     * mode.
     */
    private School school;

    public IWebServer getWebServer() {
        return webServer;
    }

    /**
     * Lock for getManipulatorForStudent, so two students cannot both pick the same free hakkun or
     * both trigger a new placement at once.
     */
    private final Object schoolBindHakkunSyncObject = new Object();
    /**
     * Set after startClassroomMode in serverStarted and cleared in serverStopping; isCloudMode
     * throws while it is false.
     */
    private boolean isSchoolInitComplete = false;
    /**
     * Set right after startLicensing and cleared after stopLicensing; isClassroomMode throws while
     * it is false.
     */
    private boolean isLicenseInitComplete = false;

    private final SnapshotManager worldManager = new SnapshotManager();

    /**
     * Bus behind subscribeEvents, unsubscribeEvents and postEventAsync.
     */
    public static EventBus EVENT_BUS = new EventBus("Main");

    @Override
    public boolean isClassroomMode() {
        if (!isLicenseInitComplete) {
            throw new RuntimeException("License init not done, value undefined!");
        }
        // All three conditions are needed: a license was returned, it grants at least one seat,
        // and the config asks for classroom mode; for example, a license with max_number 0 gives
        // false even when the config is on.
        return licenseInfo != null && licenseInfo.max_number > 0 && ServerUtils.isClassroomModeConfig();
    }

    @Override
    public boolean isCloudMode() {
        if (!isSchoolInitComplete) {
            throw new RuntimeException("School init not done, value undefined!");
        }
        // Cloud mode means a school exists whose database is not local; this is false outside
        // classroom mode because school is null then.
        return school != null && !school.isLocalDatabase();
    }

    public static final CreativeTabs creativeTab;
    /**
     * Places ItemBlock entries before other items, then orders by display name ignoring case; for
     * example, a block named "Zeta" sorts ahead of a non-block item named "Alpha", and "apple"
     * ties with "Apple".
     */
    private static Comparator<ItemStack> itemSorter = (ItemStack o1, ItemStack o2) -> {
        Item item1 = o1.func_77973_b();
        Item item2 = o2.func_77973_b();

        if (item1 instanceof ItemBlock && !(item2 instanceof ItemBlock)) {
            return -1;
        } else if (item2 instanceof ItemBlock && !(item1 instanceof ItemBlock)) {
            return 1;
        }

        // getDisplayName
        String displayName1 = o1.func_82833_r();
        String displayName2 = o2.func_82833_r();

        return displayName1.compareToIgnoreCase(displayName2);
    };

    private static final SimpleNetworkWrapper INSTANCE;

    public IRuntimeEngine runtimeEngine;
    public WorldStorage worldStorage;

    private Craft8x9WebServer webServer;

    static {

        // Tab icon is the hakkun item; the anonymous subclass runs on the client only.
        creativeTab = new CreativeTabs(MODID) {
            @Override
            @SideOnly(Side.CLIENT)
            public ItemStack func_78016_d() {
                return new ItemStack(Blocks.HAKKUN_ITEM);
            }

            @SideOnly(Side.CLIENT)
            @Override
            public void func_78018_a(NonNullList<ItemStack> items) {
                super.func_78018_a(items);
                // Lets the superclass fill the list first, then re-sorts it in place with
                // itemSorter.
                Collections.sort(items, itemSorter);
            }
        };

        // Channel named after MODID; the message IDs registered in preInit are scoped to this
        // channel.
        INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel(Main.MODID);
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        Logger.setLogger(event.getModLog());
        // Config must load before the locale is read on the next line.
        ModConfig.initValues(event.getSuggestedConfigurationFile());

        // inject the language file of the configured locale
        String locale = ModConfig.locale;
        // Skipped for an empty locale and for en_us; a missing resource stream is ignored quietly
        // and the default strings stay in effect.
        if (!StringUtils.isNullOrEmpty(locale) && !locale.equals("en_us")) {
            String localefile = "/assets/" + Main.MODID.toLowerCase() + "/lang/" + locale + ".lang";
            try (InputStream inputstream = LanguageMap.class
                    .getResourceAsStream(localefile)) {
                if (inputstream != null) {
                    LanguageMap.inject(inputstream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs before proxy.preInit so the WorldEdit check has finished before the side proxy's
        // setup.
        WorldEditPlugin.checkEditor();
        proxy.preInit();

        // Discriminators are handed out by position, 0 through 9, so both sides must register the
        // same messages in the same order; inserting or reordering a line shifts every later ID.
        // The Side argument is the side whose handler receives the message.
        int cmdno = 0;
        INSTANCE.registerMessage(ConnectedMessage.Handler.class, ConnectedMessage.class, cmdno++, Side.CLIENT);
        INSTANCE.registerMessage(CommandMessages.Handler.class, CommandMessages.class, cmdno++, Side.CLIENT);
        INSTANCE.registerMessage(LockMessage.Handler.class, LockMessage.class, cmdno++, Side.SERVER);
        INSTANCE.registerMessage(ChangeNameMessage.Handler.class, ChangeNameMessage.class, cmdno++, Side.SERVER);
        INSTANCE.registerMessage(WrittenShellMessage.Handler.class, WrittenShellMessage.class, cmdno++, Side.SERVER);
        INSTANCE.registerMessage(RunAnimationMessage.Handler.class, RunAnimationMessage.class, cmdno++, Side.CLIENT);
        INSTANCE.registerMessage(CrabSayMessage.Handler.class, CrabSayMessage.class, cmdno++, Side.CLIENT);
        INSTANCE.registerMessage(CrabStateMessage.Handler.class, CrabStateMessage.class, cmdno++, Side.CLIENT);
        INSTANCE.registerMessage(PerticleMessages.Handler.class, PerticleMessages.class, cmdno++, Side.CLIENT);
        INSTANCE.registerMessage(SetHomeMessage.Handler.class, SetHomeMessage.class, cmdno++, Side.SERVER);

        // Stops licensing at JVM exit through a fresh LicenseClient, separate from the
        // licenseClient field that stopLicensing uses.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> new LicenseClient().stop(this)));
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The 100 passed here is the generator's weight in Forge's world generator registry.
        GameRegistry.registerWorldGenerator(new HakkunWorldGenerator(), 100);

        NetworkRegistry.INSTANCE.registerGuiHandler(this, new GuiCommonProxy());

        // Subscribes an instance of the nested handler class on Forge's event bus.
        MinecraftForge.EVENT_BUS.register(new ClientRegistry());

        proxy.init();

        // Only built here; it is started in serverStarted and stopped in serverStopping.
        webServer = new Craft8x9WebServer(this);
    }

    @Mod.EventHandler
    public void serverAboutToStart(FMLServerAboutToStartEvent event) {
        // forge chunk loader
        ForgeChunkManager.setForcedChunkLoadingCallback(instance,
                (tickets, world) -> {
                    // Prints each ticket restored at server start, and under a classroom config
                    // releases it so chunks forced in an earlier run are not kept loaded.
                    tickets.forEach(ticket -> {
                        System.out.println("**** startup ticket loaded:" + ticket.getChunkList());
                        if (ServerUtils.isClassroomModeConfig()) {
                            ForgeChunkManager.releaseTicket(ticket);
                        }
                    });
                });
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Commands and registry projections are set up on every server start, before the world
        // storage is fetched.
        Commands.registerCommands(event);
        RegistryProjections.generateRegistryProjections();

        // world storage
        World world = event.getServer().func_130014_f_();
        // Source for the license-key methods further down, which do nothing or return empty values
        // until this has run.
        worldStorage = WorldStorage.get(world);
    }

    @Mod.EventHandler
    public void serverStarted(FMLServerStartedEvent event) {
        // Nothing past the next check runs on a remote client; single player and the server side
        // carry on.
        Side side = FMLCommonHandler.instance().getSide();

        // only continue in single player mode or on the server side
        if (!isSinglePlayer() && (side == null || !side.isServer()))
            return;

        // Licensing has to come first, because the isClassroomMode call below throws until the
        // flag on the next line is set.
        startLicensing();

        isLicenseInitComplete = true;

        // The engine is started before bootPrograms, which hands boot shells to manipulators.
        startRhinoEngine();

        bootPrograms();

        // The school is built here, and only after this step does isSchoolInitComplete allow
        // isCloudMode to answer.
        if (isClassroomMode()) {
            startClassroomMode();
        }

        isSchoolInitComplete = true;

        // Web server starts once both flags are set, so its calls into the mode checks do not
        // throw.
        webServer.start();

        // Cloud mode rewrites the license from the server record: an active server gets 100 seats,
        // an inactive one 0, and onTick then shuts the server down on 0.
        if (isCloudMode()) {
            Server server = registerServer();
            checkServerAccessibility(server.getUrl());
            String serverName = server.getName();
            int serverLicenseMaxNumber = server.isActive() ? 100 : 0;
            updateLicenseInfo(serverName, serverLicenseMaxNumber);
            Logger.info("Updated license (cloud mode): %s [%d]", serverName, serverLicenseMaxNumber);
        }
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // Web server stops first; classroom teardown then uses isClassroomMode, which needs the
        // license flag still set, so licensing is stopped and the flag cleared last.
        webServer.stop();

        if (isClassroomMode()) {
            stopClassroomMode();
        }
        isSchoolInitComplete = false;

        // Both static stores are cleared so a later server start in the same JVM begins with an
        // empty repository and cache.
        ManipulatorsRepository.clear();
        ManipulatorCache.clear();

        stopRhinoEngine();
        stopLicensing();
        isLicenseInitComplete = false;
    }

    private int removeAllHakkunBlocks(World world) {
        // Matches are collected into their own list first, so the removal loop does not stream
        // over field_147482_g while blocks are being removed.
        List<TileEntityHakkun> hakkuns = world.field_147482_g.stream()
                .filter(t -> t instanceof TileEntityHakkun)
                .map(t -> (TileEntityHakkun) t)
                .collect(Collectors.toList());
        hakkuns.forEach(te -> {
            // Flag is set before the block is removed so the tile entity carries it while the
            // removal runs.
            te.isBreakBySystem = true;
            world.func_175698_g(te.func_174877_v());
            ManipulatorsRepository.remove(te.func_174877_v());
        });
        ((WorldServer) world).func_72863_F().func_186027_a(true);
        // Count of hakkun blocks found, which stopClassroomMode logs.
        return hakkuns.size();
    }

    private Server registerServer() {
        if (!isCloudMode()) {
            throw new RuntimeException("This should only be called in cloud mode.");
        }
        // Server records are keyed by the license server UUID, so repeated starts find the same
        // record.
        String serverUuid = LicenseUtil.getServerUUID();
        Optional<Server> existingServer = ((SchoolCloud) school).getServer(serverUuid);
        if (!existingServer.isPresent()) {
            // Host name is tried first; on UnknownHostException the user.name system property
            // stays as the name.
            String serverName = System.getProperty("user.name");
            try {
                serverName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
            }
            String serverUrl = NetworkUtil.getServerAddressUDP();
            Server server = new Server(serverUuid);
            server.setName(serverName);
            server.setUrl(serverUrl);
            // New records start with capacity 0; an existing record is returned exactly as stored,
            // without updating its name or URL.
            server.setCapacity(0);
            ((SchoolCloud) school).createServer(server);
            Logger.info("Registering server in cloud db [%s]", serverUuid);
            return server;
        } else {
            String serverName = existingServer.get().getName();
            String name = StringUtils.isNullOrEmpty(serverName) ? "-- name not set --" : serverName;
            Logger.info("Server already registered: %s [%s]", name, serverUuid);
            return existingServer.get();
        }
    }

    private void checkServerAccessibility(String serverUrl) {
        if (!isCloudMode()) {
            throw new RuntimeException("This should only be called in cloud mode.");
        }
        String serverUuid = LicenseUtil.getServerUUID();
        // The suffix is appended with no separator added, so the request path depends on how the
        // stored URL ends.
        String uuidEndpoint = serverUrl + "api?instanceId";
        Logger.info("Trying to connect to: %s", uuidEndpoint);
        // 5000 is passed as the timeout for the request.
        String pingUuid = NetworkUtil.getContents(uuidEndpoint, 5000);
        // The page must echo this server's UUID back; a null or different reply falls to the error
        // branch.
        if (serverUuid.equals(pingUuid)) {
            Logger.info("Server accessible through the defined URL: %s", serverUrl);
        } else {
            Logger.error("Server not accessible through the defined URL: %s", serverUrl);
            Logger.error("*******************************************************************");
            Logger.error("*** Server is not accessible through the URL defined in the db! ***");
            Logger.error("***   Make sure to fix that or assigned students will not be    ***");
            Logger.error("***       able to connect through the common login page!        ***");
            Logger.error("*******************************************************************");
            Logger.error("You can confirm you connect to this server by comparing the output of /api?instanceId to: %s", serverUuid);
        }
    }

    private LicenseClient licenseClient = new LicenseClient();
    private LicenseInfo licenseInfo;

    private void startLicensing() {
        // Reset first so that no code, or a failed start, leaves licenseInfo null and therefore
        // zero seats.
        licenseInfo = null;
        String licenseCode = getConfig().licenseCode();

        if (licenseCode != null && licenseCode.length() > 0) {
            Logger.info("License check start");
            // In debug mode no license server is contacted; a local license with 100 seats stands
            // in.
            if (Irohani.isDebugMode()) {
                licenseInfo = new LicenseInfo();
                licenseInfo.name = "debug license";
                licenseInfo.max_number = 100;
            } else {
                licenseInfo = licenseClient.start(this, licenseCode);
            }
        }
    }

    private void stopLicensing() {
        Logger.info("Stopping licensing client");
        licenseClient.stop(this);
    }

    private void updateLicenseInfo(String name, int max_number) {
        // Called only from serverStarted in cloud mode, after startLicensing has run.
        licenseInfo.name = name;
        licenseInfo.max_number = max_number;
    }

    private void startRhinoEngine() {
        // The engine object is kept across server restarts; init is called on every start to bind
        // it to this instance again.
        if (runtimeEngine == null) {
            runtimeEngine = new RhinoEngine();
        }

        runtimeEngine.init(this, new ForgeEnvironment(), new RegistriesAdapter());
    }

    private void stopRhinoEngine() {
        if (runtimeEngine != null) {
            // Unregisters this instance but keeps the engine object, which startRhinoEngine
            // reuses.
            runtimeEngine.unregister(this);
        }
    }

    private void startClassroomMode() {
        if (!isClassroomMode()) {
            throw new RuntimeException("This should only be called in cloud mode.");
        }

        File classroomConfigFolder = FileManager.get().getClassroomConfigFolder();
        boolean useCloudDb = getConfig().classroomUseCloudDb();
        // Local is chosen up front unless a cloud database is requested on the Meiko flavour; for
        // example, any other flavour with classroomUseCloudDb true still gets a local school,
        // because the cloud branch below is skipped.
        boolean initLocal = !useCloudDb || BuildConfig.Flavour != BuildConfig.BuildFlavour.Meiko;
        if (BuildConfig.Flavour == BuildConfig.BuildFlavour.Meiko && useCloudDb) {
            String cloudHost = getConfig().cloudDbHostOverride();
            String cloudMasterKey = getConfig().cloudDbMasterKeyOverride();
            String cloudDatabaseId = getConfig().cloudDbDatabaseIdOverride();
            boolean override = getConfig().cloudDbUseOverrides();
            // With overrides the host, master key and database id come from the config; without
            // them a named database config is used.
            if (override) {
                try {
                    ICloudDatabase db = DatabaseFactory.createCloud(cloudHost, cloudMasterKey, cloudDatabaseId);
                    school = SchoolCloud.init(db);
                    Logger.info("Initialized school with cloud overrides.");
                    Logger.info("Host: %s", cloudHost);
                    Logger.info("Database: %s", cloudDatabaseId);
                } catch (DatabaseCreationException e) {
                    Logger.error("Could not instantiate cloud database with overrides.");
                    Logger.error("Host: %s", cloudHost);
                    Logger.error("Database: %s", cloudDatabaseId);
                    // A failed cloud database falls back to the local school, so classroom mode
                    // still starts.
                    initLocal = true;
                }
            } else {
                try {
                    ICloudDatabase db = DatabaseFactory.createCloudWithConfig("MeikoCloudDatabaseConfig");
                    school = SchoolCloud.init(db);
                    Logger.info("Initialized school with meiko cloud database.");
                } catch (DatabaseCreationException e) {
                    Logger.error("Could not instantiate meiko cloud database.");
                    initLocal = true;
                }
            }
        }
        if (initLocal) {
            school = SchoolLocal.init(classroomConfigFolder);
            Logger.info("Initialized school with local database.");
        }
        // The school receives the seat count of the license in effect at this point; in cloud mode
        // serverStarted overwrites licenseInfo only later.
        school.setLicence(getLicenseCount());
        Logger.info("License count set to: %d", getLicenseCount());
    }

    private void stopClassroomMode() {
        // Shuts the school down and drops it so getSchool and isCloudMode report nothing until the
        // next start.
        if (school != null) {
            school.shutdown();
            school = null;
        }
        World world = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();
        // Classroom mode removes every hakkun block on shutdown, so a later start begins without
        // them.
        int count = removeAllHakkunBlocks(world);
        Logger.info("Server stopping in classroom mode: removed %d hakkun blocks from the world.", count);
    }

    private void bootPrograms() {
        World world = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();
        // Scans every tile entity of the server's world and only acts on hakkun blocks that
        // already have a manipulator registered at their position.
        world.field_147482_g.stream()
                .filter(TileEntityHakkun.class::isInstance)
                .map(TileEntityHakkun.class::cast)
                .forEach(t -> {
                    ManipulatorsRepository.get(t.func_174877_v()).ifPresent(manipulator -> {
                        int slotNo = t.getSelectedSlotNo();
                        // A negative slot number means no slot is selected, and that hakkun is
                        // skipped.
                        if (slotNo >= 0) {
                            ItemStack mainHand = t.getStackInSlot(slotNo);
                            // Only a boot-shell item in the selected slot is offered to the
                            // manipulator; what offerWrittenShell returns does not change what
                            // happens next.
                            if (mainHand.func_77973_b() instanceof ItemBootShell) {
                                if (manipulator.offerWrittenShell(mainHand)) {
                                }
                            }
                        }
                    });
                });
    }

    @Override
    public int getLicenseCount() {
        if (licenseInfo != null) {
            return licenseInfo.max_number;
        } else {
            return 0;
        }
    }

    @Override
    public Optional<LicenseInfo> getLicense() {
        return Optional.ofNullable(licenseInfo);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

        // The START phase enforces the license; the END phase below posts ticks and records health
        // data.
        if (event.side.isServer()) {
            if (event.phase == TickEvent.Phase.START) {
                if (server.func_71278_l()) {
                    // Runs only in cloud mode with zero seats, and isCloudMode throws until
                    // serverStarted has set its flag.
                    if (instance.isCloudMode() && instance.getLicenseCount() == 0) {
                        // Acts at once when func_71262_S() is true; otherwise it waits until a
                        // player is online and the first player's field_70173_aa is above 60.
                        if (server.func_71262_S() ||
                                (!server.func_71262_S() && server.func_184103_al().func_181057_v().size() > 0 &&
                                        server.func_184103_al().func_181057_v().get(0).field_70173_aa > 60)) {
                            Logger.error("***********************************************************");
                            Logger.error("***       Server does not have an active license!       ***");
                            Logger.error("*** It needs to be activated from the supervisor panel. ***");
                            Logger.error("***********************************************************");
                            @SuppressWarnings("ConstantConditions")
                            List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>(server.func_184103_al().func_181057_v());
                            for (EntityPlayerMP entityPlayerMP : players) {
                                entityPlayerMP.field_71135_a.func_194028_b(new TextComponentString("Server does not have an active license!\nIt needs to be activated from the supervisor panel."));
                            }
                            // The call is handed to func_152344_a rather than made directly inside
                            // the tick.
                            server.func_152344_a(server::func_71263_m);
                        }
                    }
                }
            }
        }

        if (event.side.isServer()) {
            if (event.phase == TickEvent.Phase.END) {
                // The mod's own TickEvent goes out through the async bus on every END phase,
                // whatever the mode.
                postEventAsync(new com.elletra.mc8x9.events.TickEvent());
                if (server.func_71278_l()) {
                    if (instance.isCloudMode()) {
                        Runtime runtime = Runtime.getRuntime();
                        runtime.maxMemory();
                        long allocatedMemory = runtime.totalMemory();
                        long freeMemory = runtime.freeMemory();
                        // Memory in use is total allocated minus free, taken from Runtime.
                        long memoryUsage = allocatedMemory - freeMemory;
                        HealthMonitor.instance().setMemoryUsage(memoryUsage);

                        long time = System.nanoTime();
                        // Nanoseconds between two END phases that pass this cloud-mode check.
                        long tickTime = time - lastTickNanoTime;
                        lastTickNanoTime = time;
                        HealthMonitor.instance().setTickTime(tickTime);

                        // 20 ticks per second
                        if (++statisticsTickCounter >= STATISTICS_OUTPUT_FREQUENCY * 20) {
                            // Counter is cleared before logging, so the next log comes another
                            // 6000 ticks later.
                            statisticsTickCounter = 0;
                            ClassroomStatisticsLogger.log();
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getServerAddress() {
        return proxy.getServerAddress();
    }

    @Override
    public IModConfig getConfig() {
        // Convenient way to get mod config
        return new ModConfigAdapter();
    }

    @Override
    public IRegistries getRegistries() {
        // Created once on first use and the same adapter is returned after that.
        if (registriesAdapter == null) {
            registriesAdapter = new RegistriesAdapter();
        }
        return registriesAdapter;
    }

    @Override
    public String getWorldName() {
        return proxy.getWorldName();
    }

    @Override
    public boolean isServerSide() {
        // Reads the effective side, so the answer depends on the thread that calls it.
        return FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER;
    }

    @Override
    public IPlayer getPlayer(UUID uuid) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h();
        if (server == null)
            return null;
        EntityPlayer player = null;
        // In debug mode the uuid is ignored and the first online player is returned, or null when
        // nobody is online.
        if (Irohani.isDebugMode()) {
            if (server.func_184103_al().func_72394_k() > 0) {
                player = server.func_184103_al().func_181057_v().get(0);
            }
        } else {
            // Lookup by UUID in the server's world; null when the player is not online or the
            // server is missing.
            player = server.func_130014_f_().func_152378_a(uuid);
        }
        return (player == null) ? null : new PlayerAdapter(player);
    }

    @Override
    public IPlayer getPlayerByName(String name) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h();
        if (server == null)
            return null;
        // Follows the same debug rule as getPlayer, but looks up by name outside debug mode.
        EntityPlayer player = Irohani.isDebugMode()
                ? (server.func_184103_al().func_72394_k() > 0 ? server.func_184103_al().func_181057_v().get(0) : null)
                : server.func_130014_f_().func_72924_a(name);
        return (player == null) ? null : new PlayerAdapter(player);
    }

    @Override
    public boolean isSinglePlayer() {
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_71264_H();
    }

    @Override
    public List<IPlayer> getPlayerList() {
        // Each online player is wrapped in a new PlayerAdapter on every call.
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_184103_al().func_181057_v().stream()
                .<IPlayer>map(PlayerAdapter::new)
                .collect(Collectors.toList());
    }

    public int getPlayerCount() {
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_184103_al().func_72394_k();
    }

    @Override
    public void subscribeEvents(Object subscriber) {
        EVENT_BUS.register(subscriber);
    }

    @Override
    public void unsubscribeEvents(Object subscriber) {
        EVENT_BUS.unregister(subscriber);
    }

    @Override
    public Optional<IManipulator> findManipulator(String uuid) {
        // Rewraps the repository result as an Optional of IManipulator.
        return Optional.ofNullable(ManipulatorsRepository.find(uuid).orElse(null));
    }

    @Override
    public Optional<IManipulator> findManipulatorByName(String name) {
        return Optional.ofNullable(ManipulatorsRepository.findByName(name).orElse(null));
    }

    private Optional<IManipulator> findFreeHakkun() {
        School school = Main.instance.school;
        // Without a school no hakkun counts as free, so an empty result is returned.
        if (school != null) {
            // Free means no student id is bound to the manipulator's UUID; the first match in the
            // repository's order wins.
            return Optional.ofNullable(ManipulatorsRepository.all().stream()
                    .filter(m -> school.getStudentIdByHakkun(m.getUniqueId().toString()) == null)
                    .findFirst()
                    .orElse(null));
        }
        return Optional.empty();
    }

    private Optional<IManipulator> createHakkun(UUID user, BlockPos pos) {
        World world = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();

        // Searches within range 9 of the requested position; null means no room, and then nothing
        // is placed.
        net.minecraft.util.math.BlockPos placePos = HakkunUtil.findFreeSpace(world, AdapterUtil.fromIBlockPos(pos), 9);
        if (placePos == null) {
            return Optional.empty();
        }
        // The fake player stands one block south of the target and faces north, toward the block
        // to be placed.
        net.minecraft.util.math.BlockPos playerPos = placePos.func_177967_a(EnumFacing.SOUTH, 1);

        ItemStack hakkunItem = new ItemStack(Blocks.HAKKUN_ITEM, 1);
        EnumFacing targetDir = EnumFacing.NORTH;

        // The fake player carries the caller's UUID, which getManipulatorForStudent generates at
        // random.
        Fake8x9Player player = new Fake8x9Player((WorldServer) world, playerPos, user, "hello", true);
        player.setHeldItem(hakkunItem);
        player.setPositionAndFacing(playerPos, EnumFacing.NORTH);

        // Each coordinate is 0.5 plus half the facing's offset, so the hit point lies at the
        // block's centre or on one of its faces.
        float hitX = 0.5f + targetDir.func_82601_c() * 0.5f;
        float hitY = 0.5f + targetDir.func_96559_d() * 0.5f;
        float hitZ = 0.5f + targetDir.func_82599_e() * 0.5f;

        // move the hit point slightly below the center for horizontal facings
        if (Math.abs(hitY - 0.5f) < 0.01f) {
            // A Y within 0.01 of 0.5 is moved down to 0.45.
            hitY = 0.45f;
        }

        // place the hakkun block as the fake player
        EnumActionResult enumactionresult = hakkunItem.onItemUseFirst(player, world, placePos, EnumHand.MAIN_HAND, targetDir, hitX, hitY, hitZ);

        // Placement goes in two steps: the second call is made only when onItemUseFirst did not
        // return FAIL, and the lookup only when neither step failed.
        if (enumactionresult != EnumActionResult.FAIL) {
            enumactionresult = hakkunItem.func_179546_a(player, world, placePos, EnumHand.MAIN_HAND,
                    targetDir, hitX, hitY, hitZ);
            if (enumactionresult != EnumActionResult.FAIL) {
                // The new block's tile entity UUID is the key used to find its manipulator in the
                // repository.
                TileEntityManipulable tileentity = (TileEntityManipulable) world.func_175625_s(placePos);
                return ManipulatorsRepository.find(tileentity.getUniqueId().toString()).map(m -> (IManipulator) m);
            }
        }
        return Optional.empty();
    }

    /**
     * ユーザーIDに対応するハックンを取得する。（決まりがなければハックンを新規割り当て・生成する）
     */
    @Override
    public Optional<IManipulator> getManipulatorForStudent(String studentId, String hakkunUuid) {

        // Lookup, selection and binding all happen under one lock, so each free hakkun is handed
        // to at most one student.
        synchronized (schoolBindHakkunSyncObject) {
            // if the student has an assigned hakkun, select that one and bind the student to it
            if (!StringUtils.isNullOrEmpty(hakkunUuid)) {
                // An explicit hakkun UUID wins: it is bound to the student and renamed after them,
                // even if that hakkun was bound to someone else before.
                Optional<IManipulator> m = findManipulator(hakkunUuid);
                if (m.isPresent()) {
                    IManipulator manipulator = m.get();
                    School school = Main.instance.school;
                    school.bindHakkun(studentId, manipulator.getUniqueId().toString());
                    school.getStudent(studentId).ifPresent(student -> {
                        manipulator.setName(student.getId());
                    });
                    return m;
                }
            }

            // This school is the instance field; an unknown student id falls through to the empty
            // result at the end.
            Optional<Student> student = school.getStudent(studentId);

            if (student.isPresent()) {
                // use deterministic uuid for hakkuns
                String uuid = student.get().getUuid();
                // A hakkun already stored under the student's UUID is returned as it is, without
                // binding or renaming it again.
                if (uuid != null) {
                    Optional<BlockManipulator> bm = ManipulatorsRepository.getBlockManipulatorByUuid(uuid);
                    if (bm.isPresent())
                        return Optional.of(bm.get());
                }

                // ###
                // Get new hakkun
                // ###

                BlockPos spawnPoint = getSpawnPoint();

                // first auto sign free hakkuns
                Optional<IManipulator> m = findFreeHakkun();

                // Instantiate new hakkun if no free one exists
                if (!m.isPresent() || m.get() == null) {
                    // A new hakkun goes near the world spawn point and is owned by a random UUID.
                    m = createHakkun(UUID.randomUUID(), spawnPoint);
                }

                // A hakkun that was found or created is bound to the student and named with the
                // student id before it is returned.
                if (m.isPresent() && m.get() != null) {
                    IManipulator manipulator = m.get();
                    School school = Main.instance.school;
                    school.bindHakkun(studentId, manipulator.getUniqueId().toString());
                    manipulator.setName(student.get().getId());

                    return m;
                } else {
                    // Logged when neither a free hakkun nor a new placement could be found; the
                    // method then returns empty.
                    Logger.fatal("********* 致命的な問題が発生しました。[ %s ]のはっくんが生成できません。 ******  ", studentId);
                }
            }
            // Reached for an unknown student and after the fatal log above.
            return Optional.empty();
        }
    }

    @Override
    public double remoteViewMaxRangeSq() {
        return RemoteViewUtil.MAX_RANGE_SQ;
    }

    @Override
    public List<IManipulator> getManipulatorsFor(String playerUuid) {
        // Returns a new list, so callers can change it without touching the repository.
        return new ArrayList<>(ManipulatorsRepository.forPlayer(playerUuid));
    }

    @Override
    public List<IManipulator> getManipulators() {
        return new ArrayList<>(ManipulatorsRepository.all());
    }

    @Override
    public void postEvent(Object event) {
        postEventAsync(event);
    }

    @Override
    public BlockPos getSpawnPoint() {
        return AdapterUtil.toBlockPos(FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_().func_175694_M());
    }

    @Override
    public BlockPos findFreeSpace(BlockPos pos, int range) {
        net.minecraft.util.math.BlockPos newPos =
                HakkunUtil.findFreeSpace(
                        FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_(),
                        AdapterUtil.fromIBlockPos(pos), range);
        if (newPos != null) {
            return new BlockPos(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p());
        } else {
            return null;
        }
    }

    @Override
    public BlockPos findFreeSpace(Position origin, int length, int width) {
        net.minecraft.util.math.BlockPos newPos = HakkunUtil.findFreeSpace(
                FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_(),
                origin, length, width);
        if (newPos != null) {
            return new BlockPos(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p());
        } else {
            return null;
        }
    }

    @Override
    public CompletableFuture<Void> resetStage(String stageId, BlockPos pos, boolean destroyAlsoHakkun) {
        // Without WorldEdit, and likewise for an unknown stage id, the method returns an
        // already-completed future and loads nothing.
        if (!WorldEditPlugin.hasWorldEdit()) {
            return CompletableFuture.completedFuture(null);
        }
        // The stage's file is loaded at the given position through worldManager; the returned
        // future is whatever load returns.
        return school.getStage(stageId).<CompletableFuture<Void>>map(stage -> {
            World world = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();
            net.minecraft.util.math.BlockPos mp = new net.minecraft.util.math.BlockPos(pos.getX(), pos.getY(), pos.getZ());
            return worldManager.load(world, mp, stageId, stage.getFilename(), destroyAlsoHakkun);
        }).orElse(CompletableFuture.completedFuture(null));
    }

    @Override
    public boolean isRuntimeEngineLocked() {
        return RhinoEngine.getInstance().isEngineLocked();
    }

    @Override
    public IGameOptions gameOptions() {
        return new GameOption(FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_());
    }

    @Override
    public Optional<School> getSchool() {
        return Optional.ofNullable(school);
    }

    @Override
    public Optional<SchoolCloud> getSchoolCloud() {
        return getSchool().filter(school -> school instanceof SchoolCloud).map(school -> (SchoolCloud) school);
    }

    public SnapshotManager getWorldManager() {
        return worldManager;
    }

    @Override
    public void forceStop(IManipulator manipulator) {
        // Does nothing for null or for a manipulator with no running script; otherwise it
        // interrupts the block manipulator registered under the same UUID.
        if (manipulator == null || !manipulator.isScriptRunning())
            return;
        ManipulatorsRepository.getBlockManipulatorByUuid(manipulator.getUniqueId().toString()).ifPresent(manipulator1 -> {
            manipulator1.interruptScript();
        });
    }

    // ########################################################
    // Client Modifying API
    // ########################################################

    @Override
    public void clearChat(IPlayer player) {
        EntityPlayer entityPlayer = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_().func_152378_a(player.getUniqueID());
        if (entityPlayer == null) return;
        // The command code 1 is sent through the network executor, so the message goes out off the
        // calling thread and after any messages already queued.
        CommandMessages msg = new CommandMessages(1);
        runNetworkChannel(t -> t.sendTo(msg, (EntityPlayerMP) entityPlayer));
    }

    @Override
    public ITaskListener createTaskListener(String playerUuid, String crabUuid, String programName, String source, String compiledSource, String[] args, IManipulator manipulator, ILog log) {
        return new EvalScriptEventCallbacks(playerUuid, crabUuid, programName, source, compiledSource, args, manipulator, log);
    }

    // score

    @Override
    public void resetScore(IPlayer player) {
        EntityPlayer entityPlayer = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_().func_152378_a(player.getUniqueID());
        if (entityPlayer == null) return;
        ScoreBlockUtil.resetScore(entityPlayer);
    }

    @Override
    public int getScore(IPlayer player, int i) {
        EntityPlayer entityPlayer = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_().func_152378_a(player.getUniqueID());
        if (entityPlayer == null) return 0;
        // i indexes EnumDyeColor's 16 values, so 0 to 15 are the accepted range and anything else
        // throws; a player who is offline scores 0.
        EnumDyeColor color = EnumDyeColor.values()[i];
        return ScoreBlockUtil.getScore(entityPlayer, color.func_176765_a());
    }

    /**
     * Event handlers
     */
    @Mod.EventBusSubscriber
    public static class ClientRegistry {

        @SideOnly(Side.CLIENT)
        @SubscribeEvent
        public void clientConnectedToServer(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        }

        @SideOnly(Side.SERVER)
        @SubscribeEvent
        public void serverConnectedToClient(FMLNetworkEvent.ServerConnectionFromClientEvent event) {
        }
    }

    @Override
    public boolean hasLicenseKey(String licenseKey) {
        // worldStorage is set in serverStarting; before that this returns false, and the other key
        // methods return null or do nothing.
        if (worldStorage != null) {
            return worldStorage.hasLicenseKey(licenseKey);
        }
        return false;
    }

    @Override
    public String getLicenseKey(String licenseKey) {
        if (worldStorage != null) {
            return worldStorage.getLicenseKey(licenseKey);
        }
        return null;
    }

    @Override
    public void removeLicenseKey(String licenseKey) {
        if (worldStorage != null) {
            worldStorage.removeLicenseKey(licenseKey);
        }
    }

    @Override
    public void registerLicenseKey(String licenseKey, String license) {
        if (worldStorage != null) {
            worldStorage.registerLicenseKey(licenseKey, license);
        }
    }

    @Override
    public IModuleResolver moduleResolverForPlayer(String playerUuid, String basePath) {
        // Resolves modules from the player's local source folder.
        return new ModuleResolverLocal(this, playerUuid, basePath);
    }

    @Override
    public IModuleResolver moduleResolverForStudent(String studentId, String lessonId, String basePath) {
        // A local school's lesson files are in the classroom source folder, which basePath starts from.
        return getSchoolCloud().<IModuleResolver>map(schoolCloud -> new ModuleResolverCloud(schoolCloud, studentId, lessonId, basePath)).orElse(new ModuleResolverLocal(this, null, basePath));
    }

    // file

    private File ensureSourceFolder(String subfolder) {
        // An empty subfolder gives the storage root itself; the folder is created if missing, and
        // the mkdirs result is not checked.
        IModConfig config = getConfig();
        File file = subfolder.isEmpty() ?
                new File(config.storage()) :
                new File(config.storage(), subfolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Files live under sources/<world name>; in classroom mode all players share classroom/script,
     * otherwise each gets a folder named by UUID, or default in debug mode.
     */
    private File getSourceFolder(String playerUuid) {
        String worldName = getWorldName();
        File worldFolder = ensureSourceFolder("sources/" + worldName);
        // isClassroomMode throws before licensing has run, so file access here depends on
        // serverStarted having got that far.
        if (isClassroomMode()) {
            return new File(worldFolder, "/classroom/script");
        } else {
            if (!Irohani.isDebugMode()) {
                return new File(worldFolder, "/" + playerUuid);
            } else {
                return new File(worldFolder, "/default");
            }
        }
    }

    private File getSourceFile(String playerUuid, String fname) {
        File sourceFolder = getSourceFolder(playerUuid);

        // strip the "default/" prefix
        if (fname.startsWith("default/")) {
            // Removes the 8 characters of "default/"; for example "default/lib/a.js" becomes
            // "lib/a.js" inside the player's folder.
            fname = fname.substring("default".length() + 1);
        }
        File file = new File(sourceFolder, fname);
        // Paths that resolve outside the source folder, such as "../other/a.js", give null and
        // nothing is created.
        if (!isInsideFolder(sourceFolder, file)) {
            return null;
        }

        // Parent folders are created so a later write to this file has somewhere to go.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Both sides are canonicalised, which resolves ".." and symbolic links;
            // Path.startsWith compares whole name elements, so a sibling folder "scripts2" does
            // not count as inside "scripts".
            return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getFileContents(String playerUuid, String filename) {
        // Null when the name escapes the source folder.
        File getFile = getSourceFile(playerUuid, filename);
        if (getFile == null) {
            return null;
        }
        try {
            // Read as UTF-8; a missing or unreadable file raises IOException, which gives null.
            return new String(Files.readAllBytes(getFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
