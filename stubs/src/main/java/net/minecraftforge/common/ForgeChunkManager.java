/*
 * Stand-in for Forge 1.12.2's ForgeChunkManager (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * Plain bookkeeping: the stand-in world keeps every chunk loaded, so forcing a chunk only records it on the ticket.
 * A mod gets tickets once it has set its loading callback, at most 200 at a time. Tickets are not saved with the
 * world, so the loading callback is kept but has no saved tickets to be called with.
 */
package net.minecraftforge.common;

import com.google.common.collect.ImmutableSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

public class ForgeChunkManager {
    private static final int MAX_TICKETS_PER_MOD = 200;
    private static final Map<Object, LoadingCallback> callbacks = new HashMap<>();
    private static final Map<Object, Set<Ticket>> tickets = new HashMap<>();

    public static synchronized void setForcedChunkLoadingCallback(Object mod, LoadingCallback callback) {
        callbacks.put(mod, callback);
    }

    /** A new ticket of the mod for the world; null when the mod set no callback or holds the most tickets it may. */
    @Nullable
    public static synchronized Ticket requestTicket(Object mod, World world, Type type) {
        if (!callbacks.containsKey(mod)) {
            System.err.println("ForgeChunkManager: a ticket was requested by a mod that set no loading callback: " + mod);
            return null;
        }
        Set<Ticket> held = tickets.computeIfAbsent(mod, m -> new LinkedHashSet<>());
        if (held.size() >= MAX_TICKETS_PER_MOD) {
            return null;
        }
        Ticket ticket = new Ticket(mod);
        held.add(ticket);
        return ticket;
    }

    /** The ticket's chunks are no longer forced and the ticket is gone. */
    public static synchronized void releaseTicket(Ticket ticket) {
        ticket.chunks.clear();
        Set<Ticket> held = tickets.get(ticket.mod);
        if (held != null) {
            held.remove(ticket);
        }
    }

    public static synchronized void forceChunk(Ticket ticket, ChunkPos chunk) {
        ticket.chunks.add(chunk);
    }

    public static synchronized void unforceChunk(Ticket ticket, ChunkPos chunk) {
        ticket.chunks.remove(chunk);
    }

    public static class Ticket {
        private final Object mod;
        private final Set<ChunkPos> chunks = new LinkedHashSet<>();

        Ticket(Object mod) {
            this.mod = mod;
        }

        /** The chunks this ticket forces. */
        public ImmutableSet<ChunkPos> getChunkList() {
            synchronized (ForgeChunkManager.class) {
                return ImmutableSet.copyOf(chunks);
            }
        }
    }

    public enum Type {
        NORMAL
    }

    public interface LoadingCallback {
        void ticketsLoaded(List<Ticket> tickets, World world);
    }
}
