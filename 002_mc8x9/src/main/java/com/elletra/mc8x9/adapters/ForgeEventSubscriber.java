package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.config.GameOption;
import com.elletra.mc8x9.helpers.PermissionsArea;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.ICancelableEvent;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.manipulators.adapters.BlockAdapter;
import com.elletra.mc8x9.manipulators.adapters.ItemStackAdapter;
import com.elletra.mc8x9.manipulators.adapters.PlayerAdapter;
import com.elletra.mc8x9.manipulators.events.BreakBlockEvent;
import com.elletra.mc8x9.manipulators.events.ChatEvent;
import com.elletra.mc8x9.manipulators.events.ExplosionDetonateEvent;
import com.elletra.mc8x9.manipulators.events.HarvestDropsEvent;
import com.elletra.mc8x9.manipulators.events.LivingDamageEvent;
import com.elletra.mc8x9.manipulators.events.LivingDropsEvent;
import com.elletra.mc8x9.manipulators.events.PlaceBlockEvent;
import com.elletra.mc8x9.manipulators.events.PlayerDeathEvent;
import com.elletra.mc8x9.manipulators.events.RightClickBlockEvent;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.util.HakkunUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * Turns Forge's game events into the mod's events and hands them to the manipulators of the world,
 * whose handlers run at once (handleEventSync) for the positions involved and the player's name. A
 * cancelable Forge event is canceled when a handler cancels the mod's event or a permission area of
 * a manipulator forbids the action there.
 */
@Mod.EventBusSubscriber
public class ForgeEventSubscriber
{

    /**
     * While the game options forbid chat, only an op's chat line is said. A chat line is offered, not
     * handled at once: a program waiting in crab.waitForChat takes it from the wait queue that only
     * offer fills, and a chat handler gets it from the handler queue.
     */
    @SubscribeEvent
    public static void onChat(ServerChatEvent event)
    {
        EntityPlayer player = event.getPlayer();
        if (!allowedFor(Main.instance.worldStorage.getAllowChat(), player))
        {
            event.setCanceled(true);
            return;
        }
        ChatEvent chat = new ChatEvent(event.getMessage(), player.func_70005_c_(), player.func_110124_au().toString());
        manipulators(player.func_130014_f_()).forEach(manipulator -> manipulator.offer(chat));
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event)
    {
        cancelIf(event, handleBlock(BreakBlockEvent::new, event.getWorld(), event.getPos(), event.getState(), event.getPlayer(),
                PermissionsArea::isBreakBlockAllowed) || !allowedFor(Main.instance.worldStorage.getAllowBuilding(), event.getPlayer()));
    }

    @SubscribeEvent
    public static void onPlaceBlock(BlockEvent.PlaceEvent event)
    {
        cancelIf(event, handleBlock(PlaceBlockEvent::new, event.getWorld(), event.getPos(), event.getState(), event.getPlayer(),
                PermissionsArea::isPlaceBlockAllowed) || !allowedFor(Main.instance.worldStorage.getAllowBuilding(), event.getPlayer()));
    }

    /**
     * Using the block is forbidden by an area that forbids use of blocks; with an item in the hand,
     * also by one that forbids use of items.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
    {
        boolean holdsItem = !event.getEntityPlayer().func_184586_b(event.getHand()).func_190926_b();
        cancelIf(event, handleBlock(RightClickBlockEvent::new, event.getWorld(), event.getPos(), event.getWorld().func_180495_p(event.getPos()),
                event.getEntityPlayer(), area -> area.isUseBlockAllowed() && (area.isUseItemAllowed() || !holdsItem)));
    }

    /**
     * Forge's harvest-drops event cannot be canceled: the drop chance a handler sets is the one the
     * drops fall with.
     */
    @SubscribeEvent
    public static void onHarvestDrops(BlockEvent.HarvestDropsEvent event)
    {
        BlockAdapter block = new BlockAdapter(event.getState().func_177230_c());
        HarvestDropsEvent harvest = new HarvestDropsEvent(AdapterUtil.toBlockPos(event.getPos()), block.getId(),
                block.getLocalizedName(), player(event.getHarvester()), event.getFortuneLevel(),
                event.getDrops().stream().map(ItemStackAdapter::new).collect(Collectors.toList()), event.getDropChance(), event.isSilkTouching());
        handle(event.getWorld(), harvest, event.getPos(), event.getHarvester());
        event.setDropChance(harvest.getDropChance());
    }

    @SubscribeEvent
    public static void onLivingDamage(net.minecraftforge.event.entity.living.LivingDamageEvent event)
    {
        EntityLivingBase entity = event.getEntityLiving();
        LivingDamageEvent damage = new LivingDamageEvent(AdapterUtil.toBlockPos(entity.func_180425_c()), entity.func_145782_y(),
                entity.func_70005_c_(), event.getSource().func_76355_l(), event.getAmount());
        cancelIf(event, handleOrDeny(entity.func_130014_f_(), damage, entity.func_180425_c(), playerOf(entity), PermissionsArea::isLivingDamageAllowed));
    }

    @SubscribeEvent
    public static void onLivingDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event)
    {
        EntityLivingBase entity = event.getEntityLiving();
        LivingDropsEvent drops = new LivingDropsEvent(AdapterUtil.toBlockPos(entity.func_180425_c()), entity.func_145782_y(), entity.func_70005_c_());
        cancelIf(event, handleOrDeny(entity.func_130014_f_(), drops, entity.func_180425_c(), playerOf(entity), PermissionsArea::isLivingDropsAllowed));
    }

    /**
     * Only a player's death is handed on: the damage's type, and the entity behind it as its source
     * (none for damage no entity caused).
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event)
    {
        EntityPlayer player = playerOf(event.getEntityLiving());
        if (player != null)
        {
            Entity source = event.getSource().func_76346_g();
            PlayerDeathEvent death = new PlayerDeathEvent(player(player), AdapterUtil.toBlockPos(player.func_180425_c()),
                    event.getSource().func_76355_l(), source != null ? source.func_70005_c_() : null);
            cancelIf(event, handle(player.func_130014_f_(), death, player.func_180425_c(), player));
        }
    }

    /**
     * Forge's detonate event cannot be canceled: a handler that cancels keeps every block, and a
     * permission area that forbids breaking keeps its own.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event)
    {
        List<IBlockPos> affected = event.getAffectedBlocks().stream().map(AdapterUtil::toBlockPos).collect(Collectors.toList());
        if (handle(event.getWorld(), new ExplosionDetonateEvent(affected), affected, null))
        {
            event.getAffectedBlocks().clear();
        }
        event.getAffectedBlocks().removeIf(pos -> denied(event.getWorld(), pos, null, PermissionsArea::isBreakBlockAllowed));
    }

    /**
     * A block has changed: the remote view of a hakkun nearby streams it.
     */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event)
    {
        Main.postEventAsync(EventFactory.BlockChangedEvent(event.getWorld(), event.getPos(), event.getState()));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event)
    {
        new GameOption(event.player.func_130014_f_()).initPlayer(event.player);
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event)
    {
        if (!event.getWorld().field_72995_K)
        {
            HealthMonitor.instance().incLoadedChunks();
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event)
    {
        if (!event.getWorld().field_72995_K)
        {
            HealthMonitor.instance().decLoadedChunks();
        }
    }

    /** The mod's event of what a player does to a block, from its position, block id and name and the player. */
    private interface BlockEventFactory
    {
        IEvent create(IBlockPos pos, int blockId, String blockName, IPlayer player);
    }

    private static boolean handleBlock(BlockEventFactory factory, World world, BlockPos pos, IBlockState state, EntityPlayer player,
            Predicate<PermissionsArea> allowed)
    {
        BlockAdapter block = new BlockAdapter(state.func_177230_c());
        IEvent event = factory.create(AdapterUtil.toBlockPos(pos), block.getId(), block.getLocalizedName(), player(player));
        return handleOrDeny(world, event, pos, player, allowed);
    }

    /**
     * The manipulators handle the event at the position; true when a handler cancels it or a
     * permission area does not allow the action there.
     */
    private static boolean handleOrDeny(World world, IEvent event, BlockPos pos, EntityPlayer player, Predicate<PermissionsArea> allowed)
    {
        return handle(world, event, pos, player) || denied(world, pos, player, allowed);
    }

    private static Stream<BlockManipulator> manipulators(World world)
    {
        return ManipulatorsRepository.all().stream().filter(manipulator -> manipulator.getWorldRaw() == world);
    }

    private static boolean handle(World world, IEvent event, BlockPos pos, EntityPlayer player)
    {
        return handle(world, event, Collections.singletonList(AdapterUtil.toBlockPos(pos)), player);
    }

    /**
     * Every manipulator of the world handles the event (none is skipped once one cancels). True when
     * the event ends up canceled.
     */
    private static boolean handle(World world, IEvent event, List<IBlockPos> positions, EntityPlayer player)
    {
        String name = player != null ? player.func_70005_c_() : null;
        boolean canceled = manipulators(world).map(manipulator -> manipulator.handleEventSync(event, positions, name))
                .reduce(false, Boolean::logicalOr);
        return canceled || (event instanceof ICancelableEvent && ((ICancelableEvent) event).isCanceled());
    }

    /**
     * True when a permission area of a manipulator of the world that holds the position for the
     * player (any player when null) does not allow the action.
     */
    private static boolean denied(World world, BlockPos pos, EntityPlayer player, Predicate<PermissionsArea> allowed)
    {
        String name = player != null ? player.func_70005_c_() : null;
        return manipulators(world).anyMatch(manipulator -> manipulator.getPermissionsInVolume(pos, name).anyMatch(allowed.negate()));
    }

    /** Cancels the event when asked to; never takes back a cancel of another subscriber. */
    private static void cancelIf(Event event, boolean cancel)
    {
        if (cancel)
        {
            event.setCanceled(true);
        }
    }

    /** What a game option forbids (building, chat), an op still does, as ops keep their game mode. */
    private static boolean allowedFor(boolean allowed, EntityPlayer player)
    {
        return allowed || HakkunUtil.isRawPlayerOpped(player);
    }

    private static IPlayer player(EntityPlayer player)
    {
        return player != null ? new PlayerAdapter(player) : null;
    }

    private static EntityPlayer playerOf(Entity entity)
    {
        return entity instanceof EntityPlayer ? (EntityPlayer) entity : null;
    }

}
