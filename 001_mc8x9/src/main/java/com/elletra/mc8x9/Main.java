/*
 * Acts as the Forge mod entry point and as the IGameClient that the rest of the program uses to
 * reach the running game. Forge calls preInit, init, serverStarting and serverStopping in that
 * order: preInit loads config, an optional language file and the network message table; init
 * registers world generation, GUI and event handlers and creates the web server; serverStarting
 * starts the web server and script engine, re-applies written shells to Hakkun tile entities and,
 * in classroom mode, loads the school and reloads chunks; serverStopping saves school and
 * manipulator positions and clears the manipulator caches. Most IGameClient methods resolve
 * players, manipulators and positions through the server instance and ManipulatorsRepository,
 * converting between Minecraft BlockPos and the helpers BlockPos. Classroom state lives in the
 * school field, and student-to-Hakkun bindings are made under a shared lock.
 */
package com.elletra.mc8x9;

import com.google.common.eventbus.EventBus;
import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.adapters.ModConfigAdapter;
import com.elletra.mc8x9.blocks.BlockHakkun;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.config.GameOption;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.database.WorldStorage;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.gui.GuiCommonProxy;
import com.elletra.mc8x9.init.Blocks;
import com.elletra.mc8x9.init.Commands;
import com.elletra.mc8x9.init.HakkunWorldGenerator;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.items.ItemBootShell;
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
import com.elletra.mc8x9.proxies.CommonProxy;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.runtime.IRuntimeEngine;
import com.elletra.mc8x9.runtime.ITaskListener;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.tileentity.TileEntityHakkun;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.LicenseClient;
import com.elletra.mc8x9.util.RemoteViewUtil;
import com.elletra.mc8x9.util.ScoreBlockUtil;
import com.elletra.mc8x9.util.SnapshotManager;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;
import com.elletra.mc8x9.worldedit.WorldEditPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import net.minecraft.block.state.IBlockState;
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
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@Mod(modid = Main.MODID, version = Main.VERSION, guiFactory = "com.elletra.mc8x9.config.ModGuiConfigFactory")
public class Main implements IGameClient {
    public static final String MODID = "mc8x9";
    public static final String VERSION = "1.6";
    Random random = new Random(System.currentTimeMillis());

    /**
     * Forge injects the loaded mod object here; findFreeHakkun reads the school through this
     * static reference rather than through this.
     */
    @Mod.Instance(MODID)
    public static Main instance;
        
    private RegistriesAdapter registriesAdapter;

    /**
     * Stays null until serverStarting runs in classroom mode, so every school-dependent method
     * must tolerate or avoid a null school.
     */
    private School school;
    /**
     * Lock held by getManipulatorForStudent so that two students asking at once cannot both find
     * and bind the same free Hakkun.
     */
    private final Object schoolBindHakkunSyncObject = new Object();
    private final SnapshotManager worldManager = new SnapshotManager();;

    /**
     * Guava bus local to this mod, separate from Forge's MinecraftForge.EVENT_BUS;
     * subscribeEvents, unsubscribeEvents and postEvent all go through it.
     */
    public static EventBus EVENT_BUS = new EventBus(Main.class.getSimpleName());

    /**
     * Creative tab whose icon is a Hakkun item and whose item list is sorted with itemSorter after
     * the default list is filled.
     */
    public static final CreativeTabs creativeTab = new CreativeTabs(MODID) {
        @Override
        @SideOnly(Side.CLIENT)
        public ItemStack func_78016_d() {
            return new ItemStack(Blocks.HAKKUN_ITEM);
        }

        @Override
        @SideOnly(Side.CLIENT)
        public void func_78018_a(NonNullList<ItemStack> items) {
            // The superclass fills the list first; sorting afterwards reorders those entries in
            // place.
            super.func_78018_a(items);
            Collections.sort(items, itemSorter);
        }
    };

    /**
     * Provides Item comparison capabilities
     */
    private static Comparator<ItemStack> itemSorter = (o1, o2) -> {
        Item item1 = o1.func_77973_b();
        Item item2 = o2.func_77973_b();

        //separate blocks from items
        if(item1 instanceof ItemBlock && !(item2 instanceof ItemBlock)){
            return -1;
        }

        if(item2 instanceof ItemBlock && !(item1 instanceof ItemBlock))
            return 1;

        //sorted the standard way on the side of items/blocks.
        String displayName1 = o1.func_82833_r();
        String displayName2 = o2.func_82833_r();

        // Case-insensitive, so display names "apple" and "Apple" compare equal and "Box" sorts
        // before "crate".
        return displayName1.compareToIgnoreCase(displayName2);
    };

    /**
     * Created lazily in serverStarting and only when null, so one engine instance is kept across
     * server restarts in the same process.
     */
    public IRuntimeEngine runtimeEngine;
    /**
     * Bound to the world in serverStarting; the license-key methods return defaults while it is
     * still null.
     */
    public WorldStorage worldStorage;

    /**
     * Forge injects ClientProxy on the client side and CommonProxy on a dedicated server, so proxy
     * calls such as getServerAddress behave per side.
     */
    @SidedProxy(clientSide = "com.elletra.mc8x9.proxies.ClientProxy", serverSide = "com.elletra.mc8x9.proxies.CommonProxy")
    public static CommonProxy proxy;

    private Craft8x9WebServer webServer;

    public IWebServer getWebServer(){
        return webServer;
    }

    @Override
    public boolean isClassroomMode(){
        // The web server is only created in init, so before that this reports false.
        if(getWebServer()!=null)
            return getWebServer().isClassroomMode();
        return false;
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        Logger.setLogger(event.getModLog());
        // Config values must be loaded before the locale check below, which reads
        // ModConfig.locale.
        ModConfig.initValues(event.getSuggestedConfigurationFile());

        String locale = ModConfig.locale;
        // en_us is skipped, so only a non-empty, non-English locale triggers a lookup of the mod's
        // own .lang resource.
        if(!StringUtils.isNullOrEmpty(locale) && !locale.equals("en_us")){
            final String localefile = "/assets/" + MODID.toLowerCase() + "/lang/" + locale + ".lang";
            try(InputStream inputstream = LanguageMap.class.getResourceAsStream(localefile)){
                // A locale with no matching resource file is silently ignored and the default
                // strings stay in place.
                if(inputstream != null)
                    LanguageMap.inject(inputstream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        WorldEditPlugin.checkEditor();
        proxy.preInit();

        // Each message gets the next discriminator, 0 to 9 in this order; client and server must
        // register in the same order or message ids will not match.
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

        // The JVM shutdown hook runs at process exit, not at server stop, and calls stop on a
        // fresh LicenseClient with this mod.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> new LicenseClient().stop(Main.this)));
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
       // The weight 100 sets where this generator runs relative to other registered world
       // generators.
       GameRegistry.registerWorldGenerator(new HakkunWorldGenerator(), 100);
       NetworkRegistry.INSTANCE.registerGuiHandler(this, new GuiCommonProxy());
       // Registers a ClientRegistry instance so its connection handlers receive Forge network
       // events.
       MinecraftForge.EVENT_BUS.register(new ClientRegistry());
       proxy.init();

       // Created here but not started; serverStarting starts it and serverStopping stops it.
       webServer = new Craft8x9WebServer(this);
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // Stopped first, before the engine is unregistered and state is saved.
        webServer.stop();
        if(runtimeEngine!=null)
            runtimeEngine.unregister(this);

        if(school != null){
            school.saveStudents();
            school.saveProgress();
        }

        if(worldStorage != null){
            // Records the raw position of every known manipulator; serverStarting reloads these
            // positions to bring their chunks back in classroom mode.
            List<BlockPos> posList = ManipulatorsRepository.all().stream().map(m -> m.getPosRaw()).collect(Collectors.toList());
            worldStorage.saveChunkPositions(posList);
        }

        // Clearing both caches after saving keeps manipulators of this world from leaking into the
        // next server start in the same process.
        ManipulatorsRepository.clear();
        ManipulatorCache.clear();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        Commands.registerCommands(event);
        // Runs before any world work so later steps can rely on the generated projections.
        RegistryProjections.generateRegistryProjections();

        World world = event.getServer().func_130014_f_();
        worldStorage = WorldStorage.get(world);

        Side side = FMLCommonHandler.instance().getSide();
        // Scripting and the web server start only in single player or on a dedicated server side,
        // not for a client joining a remote server.
        if(isSinglePlayer() || (side != null && side.isServer())) {

            webServer.start();

            if (runtimeEngine == null) {
                runtimeEngine = new RhinoEngine();
            }

            // init is called on every server start even when the engine already existed from a
            // previous start.
            runtimeEngine.init(this, new ForgeEnvironment(), new RegistriesAdapter());

            // For each Hakkun tile entity in the world that has a repository manipulator, slot 15
            // (mainHand) is offered first and slot 16 (offHand) only if the first was not a boot
            // shell or was refused.
            world.field_147482_g.stream()
                    .filter(TileEntityHakkun.class::isInstance).map(TileEntityHakkun.class::cast)
                    .forEach(t -> ManipulatorsRepository.get(t.func_174877_v()).ifPresent(manipulator -> {
                        final ItemStack mainHand = t.getStackInSlot(15);
                        if (mainHand.func_77973_b() instanceof ItemBootShell) {
                            if (manipulator.offerWrittenShell(mainHand)) {
                                return; //written shell from main hand is applied.
                            }
                        }
                        final ItemStack offHand = t.getStackInSlot(16);
                        if (offHand.func_77973_b() instanceof ItemBootShell) {
                            if (manipulator.offerWrittenShell(offHand)) {
                                return; //written shell from offhand is applied.
                            }
                        }
                    }));

            // Classroom setup: load or create the school, then load chunks for spawn, saved
            // manipulator positions and stage origins, then clear Hakkun blocks at student
            // positions.
            if(getWebServer().isClassroomMode()) {
                school = School.loadAll(FileManager.get().getClassroomConfigFolder());
                // School.loadAll returning null means no saved classroom config, so a fresh school
                // is initialised instead.
                if (school == null)
                    school = School.init();

                school.setLicence(getWebServer().getLicenseCount());

                // The chunk at the world's spawn is updated first; this is the same position
                // getSpawnPoint returns.
                ManipulatorsRepository.updateChunks(world, null, new ChunkPos(FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_().func_175694_M()));

                List<BlockPos> list = worldStorage.loadChunkPositions();
                list.stream().forEach(pos -> ManipulatorsRepository.updateChunks(world, null, new ChunkPos(pos)));

                Arrays.stream(school.getStages()).forEach( stage -> {
                    final BlockPos rawpos = AdapterUtil.fromIBlockPos(stage.getOrigin().getPosition());
                    ManipulatorsRepository.updateChunks(world, null, new ChunkPos(rawpos));
                } );

                // Every student position that currently holds a BlockHakkun is passed to
                // func_175655_b with false; other blocks at those positions are left untouched.
                school.getStudents().stream().forEach(student -> {
                    student.getPositions().stream().forEach(position -> {
                        final BlockPos pos = AdapterUtil.fromIBlockPos(position.getPosition());
                        final IBlockState blockState = world.func_180495_p(pos);
                        if (blockState.func_177230_c() != null && blockState.func_177230_c() instanceof BlockHakkun) {
                            world.func_175655_b(pos, false);
                        }
                    });
                });
            }
        }
   }

    @Override
    public String getServerAddress(){
        return proxy.getServerAddress();
    }

    @Override
    public IModConfig getConfig() {
        // A new adapter is returned on each call rather than a cached one.
        return new ModConfigAdapter();
    }

    @Override
    public IRegistries getRegistries() {
        // Built on first request and then reused for every later call.
        if(registriesAdapter == null)
            registriesAdapter = new RegistriesAdapter();

        return registriesAdapter;
    }

    @Override
    public String getWorldName() {
        return proxy.getWorldName();
    }

    @Override
    public boolean isServerSide() {
        return FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER;
    }

    @Override
    public IPlayer getPlayer(UUID uuid) {
        // Returns null when no server instance is available, as on a client not hosting a game.
        final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h();
        if(server == null)
            return null;

        // In debug mode the uuid is ignored and the first online player is returned, or null when
        // nobody is online.
        EntityPlayer player = (Irohani.isDebugMode()) ?
                (server.func_184103_al().func_72394_k() > 0 ? server.func_184103_al().func_181057_v().get(0) : null) :
                server.func_130014_f_().func_152378_a(uuid);

        return player == null ? null : new PlayerAdapter(player);
    }

    @Override
    public IPlayer getPlayerByName(String name) {
        final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h();
        if(server == null)
            return null;

        // Same debug behaviour as getPlayer: the name is ignored and the first online player, if
        // any, is used.
        EntityPlayer player = (Irohani.isDebugMode()) ?
                (server.func_184103_al().func_72394_k() > 0 ? server.func_184103_al().func_181057_v().get(0) : null) :
                server.func_130014_f_().func_72924_a(name);

        return player == null ? null : new PlayerAdapter(player);
    }

    @Override
    public boolean isSinglePlayer() {
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_71264_H();
    }

    @Override
    public List<IPlayer> getPlayerList() {
        // Each online player is wrapped in a new PlayerAdapter, so the list is a fresh snapshot
        // rather than a live view.
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_184103_al().func_181057_v().stream()
                .map(PlayerAdapter::new).collect(Collectors.toList());
    }

    public int getPlayerCount() {
        return FMLCommonHandler.instance().getMinecraftServerInstance().func_184103_al().func_72394_k();
    }

    @Override
    public void subscribeEvents(Object subscriber){
        EVENT_BUS.register(subscriber);
    }

    @Override
    public void unsubscribeEvents(Object subscriber){
        EVENT_BUS.unregister(subscriber);
    }

    @Override
    public Optional<IManipulator> findManipulator(String uuid) {
        // Re-wrapping through orElse(null) yields an Optional<IManipulator>; a missing uuid still
        // gives an empty Optional.
        return Optional.ofNullable(ManipulatorsRepository.find(uuid).orElse(null));
    }

    @Override
    public Optional<IManipulator> findManipulatorByName(String name) {
        return Optional.ofNullable(ManipulatorsRepository.findByName(name).orElse(null));
    }

    /**
     * Returns the first manipulator, in repository order, whose uuid no student is bound to; with
     * no school it is always empty.
     */
    private Optional<IManipulator> findFreeHakkun() {
        School school = instance.school;
        if(school != null){
            return Optional.ofNullable(ManipulatorsRepository.all().stream().filter( m -> {
                return school.getStudentIdByHakkun(m.getUniqueId().toString()) == null;
            }).findFirst().orElse(null));
        }else{
            return Optional.empty();
        }
    }

    /**
     * Places a new Hakkun by simulating a fake player using a Hakkun item on free space found
     * within 9 blocks of pos, then returns the manipulator registered for it.
     */
    private Optional<IManipulator> createHakkun(UUID user, com.elletra.mc8x9.helpers.BlockPos pos) {
        final World world = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();

        BlockPos placePos = HakkunUtil.findFreeSpace(world, AdapterUtil.fromIBlockPos(pos), 9);
        if(placePos == null)
            return Optional.empty();

        // The fake player stands one block south of the target and faces north, toward the block
        // it places against.
        BlockPos playerPos = placePos.func_177967_a(EnumFacing.SOUTH, 1);

        ItemStack hakkunItem = new ItemStack(Blocks.HAKKUN_ITEM, 1);
        EnumFacing targetDir = EnumFacing.NORTH;

        Fake8x9Player player = new Fake8x9Player((WorldServer)world, playerPos, user, "hello", true);
        player.setHeldItem(hakkunItem);
        player.setPositionAndFacing(playerPos, EnumFacing.NORTH);

        // Each hit coordinate is 0.5 plus half of one component from targetDir: a component of -1
        // gives 0.0, 0 gives 0.5 and 1 gives 1.0.
        float hitX = 0.5F + targetDir.func_82601_c() * 0.5F;
        float hitY = 0.5F + targetDir.func_96559_d() * 0.5F;
        float hitZ = 0.5F + targetDir.func_82599_e() * 0.5F;
        // Whenever hitY comes out at 0.5 it is moved to 0.45.
        if (Math.abs(hitY - 0.5F) < 0.01F)
            hitY = 0.45f;

        // The second use call runs only when the first did not return FAIL, and a FAIL at either
        // step gives an empty result.
        if(hakkunItem.onItemUseFirst(player, world, placePos, EnumHand.MAIN_HAND, targetDir, hitX, hitY, hitZ) != EnumActionResult.FAIL){
            if(hakkunItem.func_179546_a(player, world, placePos, EnumHand.MAIN_HAND, targetDir, hitX, hitY, hitZ) != EnumActionResult.FAIL){
                TileEntityManipulable tileentity = (TileEntityManipulable)world.func_175625_s(placePos);
                // The placed tile entity's uuid is looked up in the repository; map(m -> m) only
                // widens the element type to IManipulator.
                return ManipulatorsRepository.find(tileentity.getUniqueId().toString()).map(m -> m);
            }
        }

        return Optional.empty();
    }

    /**
     * Expects a loaded school, as set up by serverStarting in classroom mode, because every
     * successful path calls school.bindHakkun.
     */
    @Override
    public Optional<IManipulator> getManipulatorForStudent(String studentId, String hakkunUuid) {
        synchronized (schoolBindHakkunSyncObject){
            Optional<IManipulator> m;

            // A requested Hakkun that exists is bound and renamed to the student id, even if
            // another student was bound to it before.
            if(!StringUtils.isNullOrEmpty(hakkunUuid)){
                m = findManipulator(hakkunUuid);
                if(m.isPresent()) {
                    final IManipulator manipulator = m.get();
                    school.bindHakkun(studentId, manipulator.getUniqueId().toString());
                    school.getStudent(studentId).ifPresent(student -> {
                        manipulator.setName(student.getId());
                    });
                    return m;
                }
            }

            com.elletra.mc8x9.helpers.BlockPos spawnPoint = getSpawnPoint();

            // Fallback order: an unbound existing Hakkun, otherwise a new one placed near the
            // spawn point and owned by a random uuid.
            m = findFreeHakkun();
            if(!m.isPresent() || m.get() == null)
                m = createHakkun(UUID.randomUUID(), spawnPoint);

            if(m.isPresent() && m.get() != null){
                final IManipulator manipulator = m.get();
                school.bindHakkun(studentId, manipulator.getUniqueId().toString());
                school.getStudent(studentId).ifPresent(student -> {
                    manipulator.setName(student.getId());
                });
                return m;
            }
        }

        // Reached only when no Hakkun could be found or created.
        return Optional.empty();
    }

    @Override
    public double remoteViewMaxRangeSq() {
        return RemoteViewUtil.MAX_RANGE_SQ;
    }

    @Override
    public List<IManipulator> getManipulatorsFor(String playerUuid) {
        return new ArrayList<>(ManipulatorsRepository.forPlayer(playerUuid));
    }

    @Override
    public List<IManipulator> getManipulators() {
        return new ArrayList<>(ManipulatorsRepository.all());
    }

    @Override
    public void postEvent(Object event) {
        EVENT_BUS.post(event);
    }

    @Override
    public com.elletra.mc8x9.helpers.BlockPos getSpawnPoint() {
        return AdapterUtil.toBlockPos(FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_().func_175694_M());
    }

    @Override
    public com.elletra.mc8x9.helpers.BlockPos findFreeSpace(com.elletra.mc8x9.helpers.BlockPos pos, int range) {
        BlockPos newPos = HakkunUtil.findFreeSpace(FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_(), AdapterUtil.fromIBlockPos(pos), range);
        if(newPos != null)
            return new com.elletra.mc8x9.helpers.BlockPos(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p());

        return null;
    }

    @Override
    public com.elletra.mc8x9.helpers.BlockPos findFreeSpace(Position origin, int length, int width) {
        BlockPos newPos = HakkunUtil.findFreeSpace(FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_(), origin, length, width);
        if(newPos != null)
            return new com.elletra.mc8x9.helpers.BlockPos(newPos.func_177958_n(), newPos.func_177956_o(), newPos.func_177952_p());

        return null;
    }

    @Override
    public void resetStage(String stageId, com.elletra.mc8x9.helpers.BlockPos pos, boolean destroyAlsoHakkun) {
        // Unknown stage ids do nothing, and without WorldEdit the snapshot is not loaded either.
        school.getStage(stageId).ifPresent( (stage) -> {
            if(WorldEditPlugin.hasWorldEdit()){
                final World world = FMLCommonHandler.instance().getMinecraftServerInstance().func_130014_f_();
                final BlockPos mp = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
                final Future<?> future = worldManager.load(world, mp, stage.getFilename(), destroyAlsoHakkun);
                if(future != null) {
                    try {
                        // Blocks the caller until the snapshot load finishes; interruption and
                        // load failures are printed rather than rethrown.
                        future.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean isRuntimeEngineLocked(){
        // Queries the RhinoEngine singleton directly, not the runtimeEngine field.
        return RhinoEngine.getInstance().isEngineLocked();
    }

    @Override
    public IGameOptions gameOptions() {
        // Builds a new GameOption around the server world on each call.
        return new GameOption(FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_());
    }

    @Override
    public Optional<School> getSchool() {
        return Optional.ofNullable(school);
    }

    public SnapshotManager getWorldManager() {
        return worldManager;
    }

    @Override
    public void forceStop(IManipulator manipulator) {
        // A null manipulator or one with no running script is ignored.
        if(manipulator == null || !manipulator.isScriptRunning())
            return;

        // The interrupt goes to the block manipulator found by the same uuid, which does nothing
        // if none is registered.
        ManipulatorsRepository.getBlockManipulatorByUuid(manipulator.getUniqueId().toString()).ifPresent(manipulator1 -> manipulator1.interruptScript());
    }

    @Override
    public void clearChat(IPlayer player) {
        // Only online players are found, so a player who has left is skipped.
        EntityPlayer entityPlayer = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_().func_152378_a(player.getUniqueID());
        if(entityPlayer == null)
            return;
        // CommandMessages with code 1 is sent on this mod's channel to that one player.
        Main.INSTANCE.sendTo(new CommandMessages(1), (EntityPlayerMP)entityPlayer);
    }

    @Override
    public ITaskListener createTaskListener(String playerUuid, String crabUuid, String programName, String source, String compiledSource, String[] args, IManipulator manipulator, ILog log) {
        return new EvalScriptEventCallbacks(playerUuid, crabUuid, programName, source, compiledSource, args, manipulator, log);
    }

    @Override
    public void resetScore(IPlayer player) {
        // Does nothing if the player is not currently in the world.
        EntityPlayer entityPlayer = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_().func_152378_a(player.getUniqueID());
        if(entityPlayer == null)
            return;

        ScoreBlockUtil.resetScore(entityPlayer);
    }

    @Override
    public int getScore(IPlayer player, int i) {
        // Players not in the world score 0.
        EntityPlayer entityPlayer = FMLCommonHandler.instance().getMinecraftServerInstance().func_184102_h().func_130014_f_().func_152378_a(player.getUniqueID());
        if(entityPlayer == null)
            return 0;

        // i indexes EnumDyeColor.values() in declaration order, so i = 0 selects the first dye
        // colour and i must stay within the 16 colours.
        EnumDyeColor color = EnumDyeColor.values()[i];
        return ScoreBlockUtil.getScore(entityPlayer, color.func_176765_a());
    }

    /**
     * An instance of this class is registered on the Forge event bus in init; both handlers
     * receive their events and do nothing with them.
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
    public boolean hasLicenseKey(String licenseKey){
        // Before serverStarting binds worldStorage, every key is reported as absent.
        if(worldStorage != null)
            return worldStorage.hasLicenseKey(licenseKey);
        return false;
    }

    @Override
    public String getLicenseKey(String licenseKey){
        // Returns null while worldStorage is unbound, the same result a caller gets for an unknown
        // key.
        if(worldStorage != null)
            return worldStorage.getLicenseKey(licenseKey);
        return null;
    }

    @Override
    public void removeLicenseKey(String licenseKey){
        // Silently ignored while worldStorage is unbound.
        if(worldStorage != null)
            worldStorage.removeLicenseKey(licenseKey);
    }

    @Override
    public void registerLicenseKey(String licenseKey, String license){
        // Registrations made before serverStarting are dropped, not queued.
        if(worldStorage != null)
            worldStorage.registerLicenseKey(licenseKey, license);
    }

    /**
     * Network channel named after MODID; as a static final it exists before preInit, which
     * registers the message types on it.
     */
    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
}
