/*
 * Keeps every registered BlockManipulator in static, process-wide maps, indexed both by block
 * position and by uuid string. It also keeps the 3x3 chunks around each manipulator force-loaded
 * through a Forge chunk ticket. add registers a manipulator and requests its ticket, update
 * re-keys it after a move and shifts the forced chunks, remove drops it and releases its ticket,
 * and clear releases all tickets and empties every map. The position and uuid maps are written
 * together in add, update, remove and clear, so lookups by either key agree. HealthMonitor's count
 * rises in add and falls whenever a manipulator is dropped.
 */
package com.elletra.mc8x9.manipulators;

import com.google.common.collect.ImmutableSet;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.monitor.HealthMonitor;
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
     * This is the position-keyed index. As a ConcurrentHashMap it rejects null keys, which is why
     * get guards against a null position.
     */
    private static Map<BlockPos, BlockManipulator> manipulators = new ConcurrentHashMap<>();
    /**
     * Holds the same manipulators, keyed by getUniqueId().toString().
     */
    private static Map<String, BlockManipulator> manipulatorsByUUID = new ConcurrentHashMap<>();

    /**
     * Holds one Forge ticket per manipulator uuid. An entry is absent when requestTicket returned
     * null or threw.
     */
    private static final Map<String, ForgeChunkManager.Ticket> tickets = new ConcurrentHashMap<>();
    /**
     * Holds the centre chunk last forced for each uuid, which forceChunks uses to work out which
     * chunks changed.
     */
    private static final Map<String, ChunkPos> forceChunkPos = new ConcurrentHashMap<>();

    /**
     * Scans every entry linearly, comparing keys with equals. It returns the same manipulator as
     * find(uuid), and an empty Optional for a null uuid because no key equals null.
     */
    public static Optional<BlockManipulator> getBlockManipulatorByUuid(String uuid) {
        return manipulatorsByUUID
                .entrySet()
                .stream()
                .filter(entry -> entry.getKey().equals(uuid))
                .findFirst()
                .map(Map.Entry::getValue);
    }

    public static boolean contains(BlockPos pos) {
        return manipulators.containsKey(pos);
    }

    public static boolean add(BlockManipulator virtual) {
        BlockPos pos = virtual.getPosRawSafe();
        String uuid = virtual.getUniqueId().toString();
        World world = virtual.getWorldRaw();
        Logger.debug("[Debug] ManipulatorsRepository: add %s [%s]", pos, uuid);

        // Only the position is checked for a clash. If a manipulator is already registered there,
        // nothing is stored and no ticket is requested.
        Optional<BlockManipulator> currentManipulator = get(pos);

        if (currentManipulator.isPresent()) {
            String currentUuid = currentManipulator.get().getUniqueId().toString();
            Logger.error("Trying to add a manipulator, but there is already one registered [%s].", currentUuid);
            return false;
        }

        manipulators.put(pos, virtual);
        manipulatorsByUUID.put(uuid, virtual);
        // The manipulator is registered and counted before the ticket is requested. So it stays
        // registered, and add still returns true, even when no ticket is available or the chunk
        // calls throw.
        HealthMonitor.instance().incHakkunsCount();

        try {
            ForgeChunkManager.Ticket ticket = ForgeChunkManager.requestTicket(Main.instance, world, ForgeChunkManager.Type.NORMAL);
            if (ticket == null) {
                Logger.error("No more tickets available! Hakkun will not have chunks forced.");
            } else {
                tickets.put(uuid, ticket);
            }
            // With no ticket stored, forceChunks logs an error and returns without forcing
            // anything.
            forceChunks(uuid, pos);
        } catch (Exception e) {
            Logger.info("Failed to read chunk. A System is trying to read a different world of MODID.", e);
        }

        return true;
    }

    /**
     * Forces only the difference between the old and new 3x3 areas. For example, moving from chunk
     * (0,0) to (1,0): the old area spans x -1..1 and the new one x 0..2, so the three chunks at
     * x=-1 are unforced, the three at x=2 are forced, and the six shared ones are left alone. With
     * no previous centre, all nine chunks are forced.
     */
    private static void forceChunks(String uuid, BlockPos pos) {
        ChunkPos newChunkPos = new ChunkPos(pos);
        ChunkPos currentChunkPos = forceChunkPos.get(uuid);
        ForgeChunkManager.Ticket ticket = tickets.get(uuid);

        if (ticket == null) {
            Logger.error("Tried to force chunks but Hakkun doesn't have a ticket! [%s]", uuid);
            return;
        }

        // Staying in the same chunk changes nothing, because ChunkPos equals compares coordinates.
        // A null current position is never equal, so the first call always proceeds.
        if (newChunkPos.equals(currentChunkPos)) {
            return;
        }

        Set<ChunkPos> currentChunks = currentChunkPos == null ? new HashSet<>() : chunksToForce(currentChunkPos);
        Set<ChunkPos> newChunks = chunksToForce(newChunkPos);

        Set<ChunkPos> chunksToUnforce = new HashSet<>(currentChunks);
        chunksToUnforce.removeAll(newChunks);

        Set<ChunkPos> chunksToForce = new HashSet<>(newChunks);
        chunksToForce.removeAll(currentChunks);

        chunksToUnforce.forEach(chunk -> {
            Logger.info("************ unforceChunk %d %d [%s]", chunk.field_77276_a, chunk.field_77275_b, uuid);
            ForgeChunkManager.unforceChunk(ticket, chunk);
        });

        chunksToForce.forEach(chunk -> {
            Logger.info("************ forceChunk %d %d [%s]", chunk.field_77276_a, chunk.field_77275_b, uuid);
            ForgeChunkManager.forceChunk(ticket, chunk);
        });

        // The centre is recorded only after the ticket calls, so the next move diffs against this
        // chunk.
        forceChunkPos.put(uuid, newChunkPos);
    }

    // The 3x3 block of chunks centred on the given chunk
    private static Set<ChunkPos> chunksToForce(ChunkPos chunkPos) {
        Set<ChunkPos> set = new HashSet<>();

        for (int i = -1; i <= 1; i += 1) {
            for (int j = -1; j <= 1; j += 1) {
                set.add(new ChunkPos(chunkPos.field_77276_a + i, chunkPos.field_77275_b + j));
            }
        }

        return set;
    }

    /**
     * Unforces every chunk the ticket lists, not just the recorded 3x3, and forgets the centre
     * chunk. It neither releases the ticket nor removes it from tickets; callers do that
     * afterwards.
     */
    private static void unforceChunks(String uuid) {
        ForgeChunkManager.Ticket ticket = tickets.get(uuid);

        if (ticket == null) {
            Logger.warn("Tried to unforce chunks but Hakkun doesn't have a ticket (its chunks were not forced). [%s]", uuid);
            return;
        }

        ImmutableSet<ChunkPos> chunks = ticket.getChunkList();
        chunks.forEach(chunk -> {
            Logger.info("************ unforceChunk %d %d [%s]", chunk.field_77276_a, chunk.field_77275_b, uuid);
            ForgeChunkManager.unforceChunk(ticket, chunk);
        });

        forceChunkPos.remove(uuid);
    }

    /**
     * The manipulator is looked up by the old key and must already report its new position through
     * getPosRawSafe. Nothing happens if no manipulator was at previousPos or if the position has
     * not changed.
     */
    public static void update(BlockPos previousPos) {
        BlockManipulator manipulator = get(previousPos).orElse(null);

        if (manipulator == null) {
            return;
        }

        BlockPos newPos = manipulator.getPosRawSafe();
        String uuid = manipulator.getUniqueId().toString();

        // This is read before the old entries are removed. Since the positions differ by then,
        // removing previousPos cannot affect it.
        Optional<BlockManipulator> currentManipulator = get(newPos);
        String currentUuid = get(newPos).map(BlockManipulator::getUniqueId).map(UUID::toString).orElse("");

        if (previousPos.compareTo(newPos) == 0) {
            return;
        }

        Logger.debug("[Debug] ManipulatorsRepository: update %s -> %s [%s]", previousPos, newPos, uuid);
        manipulators.remove(previousPos);
        manipulatorsByUUID.remove(uuid);

        // If newPos is free, the manipulator is re-keyed and its forced chunks are shifted. If
        // another manipulator is already there, the moved one is dropped from both maps, its
        // chunks are unforced, its ticket is released and the count is decremented, while the one
        // at newPos stays.
        if (!currentManipulator.isPresent()) {
            manipulators.put(newPos, manipulator);
            manipulatorsByUUID.put(uuid, manipulator);
            forceChunks(uuid, newPos);
        } else {
            Logger.error("Trying to update a manipulator, but there is already one registered [%s].", currentUuid);
            unforceChunks(uuid);
            ForgeChunkManager.Ticket ticket = tickets.remove(uuid);
            if (ticket != null) {
                ForgeChunkManager.releaseTicket(ticket);
            }
            forceChunkPos.remove(uuid);
            HealthMonitor.instance().decHakkunsCount();
        }
    }

    /**
     * Returns the removed manipulator, or null if none was at pos, in which case no other state
     * changes.
     */
    public static BlockManipulator remove(BlockPos pos) {
        Logger.debug("[Debug] ManipulatorsRepository: remove %s", pos.toString());
        BlockManipulator manipulator = manipulators.remove(pos);

        if (manipulator != null) {
            String uuid = manipulator.getUniqueId().toString();
            // The ticket is fetched before unforceChunks, which leaves it in the map, and is
            // released afterwards.
            ForgeChunkManager.Ticket ticket = tickets.get(uuid);
            unforceChunks(uuid);
            ForgeChunkManager.releaseTicket(ticket);
            manipulatorsByUUID.remove(uuid);
            forceChunkPos.remove(uuid);
            tickets.remove(uuid);
            HealthMonitor.instance().decHakkunsCount();
        }

        return manipulator;
    }

    public static Optional<BlockManipulator> get(BlockPos pos) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so a null position is
        // turned into an empty Optional here.
        if (pos == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(manipulators.get(pos));
        }
    }

    /**
     * The short code shown for a manipulator (crab and teacher lists, entity updates): the first
     * group of its uuid, e.g. "3f2a9c1e" for "3f2a9c1e-7b4d-...". A null uuid gives null.
     */
    public static String getCode(String uuid) {
        if (uuid == null) {
            return null;
        }
        int dash = uuid.indexOf('-');
        // The dash must come after index 0, so a uuid with no dash, or one starting with a dash,
        // is returned whole rather than as an empty string.
        return dash > 0 ? uuid.substring(0, dash) : uuid;
    }

    public static Optional<BlockManipulator> find(String uuid) {
        if (uuid == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(manipulatorsByUUID.get(uuid));
        }
    }

    /**
     * Returns the first match in the map's iteration order, which is unspecified, so with
     * duplicate names any one of them may come back.
     */
    public static Optional<BlockManipulator> findByName(String name) {
        if (name == null) {
            return Optional.empty();
        } else {
            return manipulators.values().stream().filter(t -> t.getName().equals(name)).findFirst();
        }
    }

    /**
     * Returns a live view of the map's values rather than a copy, so it reflects later adds and
     * removes.
     */
    public static Collection<BlockManipulator> all() {
        return manipulators.values();
    }

    /**
     * Keeps those of the world's manipulators for which a one-block box at their position passes
     * func_72326_a against aabb.
     */
    public static Collection<BlockManipulator> allWithinAAAB(World world, AxisAlignedBB aabb) {
        return forWorld(world)
                .stream()
                .filter(t -> new AxisAlignedBB(t.getPosRawSafe()).func_72326_a(aabb))
                .collect(Collectors.toList());
    }

    /**
     * A null world yields a new empty list. Otherwise the result is a newly collected list of the
     * manipulators for which sameWorld is true.
     */
    public static Collection<BlockManipulator> forWorld(World world) {
        if (world == null) {
            return new ArrayList<>();
        }
        return all().stream().filter(manipulator -> manipulator.sameWorld(world)).collect(Collectors.toList());
    }

    public static Collection<BlockManipulator> forPlayer(UUID playerUuid) {
        final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // Each manipulator's isOwner receives a value obtained from the server through playerUuid,
        // together with the uuid itself.
        final EntityPlayer player = server.func_184103_al().func_177451_a(playerUuid);

        return all()
                .stream()
                .filter(manipulator -> manipulator.isOwner(player.func_130014_f_(), playerUuid))
                .collect(Collectors.toList());
    }

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string.
     */
    public static Collection<BlockManipulator> forPlayer(String playerUuid) {
        return forPlayer(UUID.fromString(playerUuid));
    }

    /**
     * Manipulators with no tile entity, or with one that is not a TileEntityManipulable, are left
     * out.
     */
    public static List<TileEntityManipulable> tileEntitiesForPlayer(String uniqueID) {
        return forPlayer(uniqueID)
                .stream()
                .map(te -> te.getTileEntitySafe().orElse(null))
                .filter(Objects::nonNull)
                .filter(te -> te instanceof TileEntityManipulable)
                .map(te -> (TileEntityManipulable) te)
                .collect(Collectors.toList());
    }

    public static List<TileEntityManipulable> tileEntitiesForPlayer(UUID playerUuid) {
        return tileEntitiesForPlayer(playerUuid.toString());
    }

    /**
     * Each stored ticket is released before the maps are cleared, since after clearing the tickets
     * could no longer be found.
     */
    public static void clear() {
        Logger.info("Releasing %d force chunks tickets.", tickets.size());
        tickets.forEach((uuid, ticket) -> ForgeChunkManager.releaseTicket(ticket));
        tickets.clear();
        forceChunkPos.clear();

        manipulators.clear();
        manipulatorsByUUID.clear();
    }
}
