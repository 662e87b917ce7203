/*
 * Keeps a process-wide registry of BlockManipulator objects in static concurrent maps, indexed
 * both by block position and by the string form of each manipulator's UUID; add, update, remove
 * and clear keep the two indexes in step. Registering or removing a manipulator also forces or
 * unforces its chunk through one shared ForgeChunkManager ticket, and moves the HealthMonitor
 * count up or down. Callers that move a manipulator must call update with the position it was
 * stored under. Lookups return Optionals or newly built lists, except all(), which exposes the
 * live map values.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class ManipulatorsRepository {
    /**
     * Primary index; a position holds at most one manipulator, keyed by where it stood when added
     * or last re-keyed by update.
     */
    private static Map<BlockPos, BlockManipulator> manipulators = new ConcurrentHashMap<>();
    /**
     * Secondary index keyed by getUniqueId().toString(), changed alongside manipulators in every
     * mutating method.
     */
    private static Map<String, BlockManipulator> manipulatorsByUUID = new ConcurrentHashMap<>();
    /**
     * Position-to-chunk entries checked before a chunk is unforced; emptied by releaseUsingChunks.
     */
    private static Map<BlockPos, ChunkPos> usingChunks = new ConcurrentHashMap<>();

    public static Optional<BlockManipulator> getBlockManipulatorByUuid(String uuid) {
        // Yields the same entry find(uuid) would, but by scanning every entry rather than a direct
        // map lookup.
        return manipulatorsByUUID.entrySet().stream().filter(stringBlockManipulatorEntry -> stringBlockManipulatorEntry.getKey().equals(uuid)).findFirst().map(Map.Entry::getValue);
    }

    public static boolean contains(BlockPos pos) {
        return manipulators.containsKey(pos);
    }

    static long count = 0;
    public static boolean add(BlockManipulator manipulator) {
        Logger.debug("[Debug] ManipulatorsRepository: add %s", manipulator.getPosRawSafe());
        // An occupied position rejects the call and leaves both maps, the chunks and the counter
        // untouched.
        if (manipulators.containsKey(manipulator.getPosRawSafe())) return false;
        manipulators.put(manipulator.getPosRawSafe(), manipulator);
        updateChunks(manipulator.getWorldRaw(), null, new ChunkPos(manipulator.getPosRawSafe()));
        manipulatorsByUUID.put(manipulator.getUniqueId().toString(), manipulator);

        HealthMonitor.instance().incHakkunsCount();
        return true;
    }

    /**
     * pos must be the old key; work happens only when the manipulator stored there now reports
     * another position. Example: stored at (0,64,0), now at (20,64,0): it is re-keyed, chunk (0,0)
     * is unforced and chunk (1,0) is forced.
     */
    public static void update(BlockPos pos) {
        Logger.debug("[Debug] ManipulatorsRepository: update %s", pos);

        get(pos).filter(manipulator -> manipulator.getPosRawSafe().compareTo(pos) != 0).ifPresent(manipulator -> {
            ChunkPos oldPos = new ChunkPos(pos);
            ChunkPos newPos = null;

            manipulators.remove(pos);
            manipulatorsByUUID.remove(manipulator.getUniqueId().toString());
            // If another manipulator already holds the new position, this one is dropped from both
            // maps and the counter falls, leaving newPos null so only the old chunk is released.
            if (!manipulators.containsKey(manipulator.getPosRawSafe())) {
                manipulators.put(manipulator.getPosRawSafe(), manipulator);
                manipulatorsByUUID.put(manipulator.getUniqueId().toString(), manipulator);
                newPos = new ChunkPos(manipulator.getPosRawSafe());
            } else {
                HealthMonitor.instance().decHakkunsCount();
            }

            // A move within the same chunk skips the chunk update.
            if (oldPos == null || newPos == null || !oldPos.equals(newPos)) {
                updateChunks(manipulator.getWorldRaw(), oldPos, newPos);
            }
        });
    }

    /**
     * Returns the manipulator removed from pos, or null if there was none. The health counter is
     * decremented only when one was removed.
     */
    public static BlockManipulator remove(BlockPos pos) {
        Logger.debug("[Debug] ManipulatorsRepository: remove %s", pos.toString());
        BlockManipulator manipulator = manipulators.remove(pos);

        if (manipulator != null) {
            updateChunks(manipulator.getWorldRaw(), new ChunkPos(pos), null);
            UUID key = manipulator.getUniqueId();
            // A null UUID skips only the UUID-index removal; the counter still drops.
            if (key != null) {
                manipulatorsByUUID.remove(key.toString());
            }
            HealthMonitor.instance().decHakkunsCount();
        }

        return manipulator;
    }

    /**
     * Requested lazily with the world of the first call that needs it, then reused for every later
     * call whatever its world.
     */
    private static ForgeChunkManager.Ticket ticket;

    public static void releaseUsingChunks() {
        usingChunks.clear();
        // Only the reference is dropped, with no Forge call on it; the next updateChunks that gets
        // past its guard requests a new ticket.
        ticket = null;
    }

    public static void updateChunks(World world, ChunkPos oldPos, ChunkPos newPos) {
        int maxSize = Craft8x9WebServer.instance().getLicenseCount();
        // Work happens when a new chunk arrives with a positive license count, or when an old
        // chunk arrives while usingChunks is non-empty; once inside, both steps below run without
        // rechecking the license count.
        if (((maxSize > 0) && newPos != null) || (oldPos != null && !usingChunks.isEmpty())) {
            if (ticket == null) {
                // The loading callback is registered before the first ticket request and only
                // logs.
                ForgeChunkManager.setForcedChunkLoadingCallback(Main.instance, (ForgeChunkManager.LoadingCallback) (tickets, world2) -> Logger.debug("ticketsLoaded"));
                ticket = ForgeChunkManager.requestTicket(Main.instance, world, ForgeChunkManager.Type.NORMAL);
            }

            Set<ChunkPos> chunks = new HashSet<>(usingChunks.values());

            // A chunk still mapped in usingChunks stays forced.
            if(oldPos != null && !chunks.contains(oldPos)) {
                Logger.info("************ unforceChunk %d %d", oldPos.field_77276_a, oldPos.field_77275_b);
                ForgeChunkManager.unforceChunk(ticket, oldPos);
            }

            if(newPos != null) {
                Logger.info("************ forceChunk %d %d", newPos.field_77276_a, newPos.field_77275_b);
                ForgeChunkManager.forceChunk(ticket, newPos);
            }
        }
    }

    public static Optional<BlockManipulator> get(BlockPos pos) {
        if (pos == null) return Optional.empty();
        return Optional.ofNullable(manipulators.get(pos));
    }

    public static Optional<BlockManipulator> find(String uuid) {
        if (uuid == null) return Optional.empty();
        return Optional.ofNullable(manipulatorsByUUID.get(uuid));
    }

    public static Optional<BlockManipulator> findByName(String name) {
        if (name == null) return Optional.empty();
        return manipulators.values().stream().filter(t -> t.getName().equals(name)).findFirst();
    }

    public static Collection<BlockManipulator> all() {
        // Live view of the map values, so it reflects later adds and removes; the other collection
        // methods return new lists.
        return manipulators.values();
    }

    public static Collection<BlockManipulator> allWithinAAAB(World world, AxisAlignedBB aabb) {
        // Narrows to the world first, then tests a unit box built from each manipulator's position
        // against aabb with func_72326_a.
        return forWorld(world).stream().filter(t -> new AxisAlignedBB(t.getPosRawSafe()).func_72326_a(aabb)).collect(Collectors.toList());
    }

    public static Collection<BlockManipulator> forWorld(World world) {
        if (world == null) return new ArrayList<>();
        return all().stream().filter(manipulator -> manipulator.sameWorld(world)).collect(Collectors.toList());
    }

    public static Collection<BlockManipulator> forPlayer(UUID playerUuid) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // Ownership is checked against the world of the EntityPlayer the running server returns
        // for playerUuid.
        EntityPlayer player = server.func_184103_al().func_177451_a(playerUuid);
        return all().stream().filter(manipulator -> manipulator.isOwner(player.func_130014_f_(), playerUuid)).collect(Collectors.toList());
    }

    public static Collection<BlockManipulator> forPlayer(String playerUuid) {
        return forPlayer(UUID.fromString(playerUuid));
    }

    public static List<TileEntityManipulable> tileEntitiesForPlayer(String uniqueID) {
        // Manipulators with no tile entity, or whose tile entity is not a TileEntityManipulable,
        // are left out.
        return forPlayer(uniqueID).stream()
                .map(te -> te.getTileEntitySafe().orElse(null))
                .filter(Objects::nonNull)
                .filter(te -> te instanceof TileEntityManipulable)
                .map(te -> (TileEntityManipulable)te)
                .collect(Collectors.toList());
    }

    public static List<TileEntityManipulable> tileEntitiesForPlayer(UUID playerUuid) {
        return tileEntitiesForPlayer(playerUuid.toString());
    }

    public static void clear() {
        manipulators.clear();
        manipulatorsByUUID.clear();
        releaseUsingChunks();
    }
}
