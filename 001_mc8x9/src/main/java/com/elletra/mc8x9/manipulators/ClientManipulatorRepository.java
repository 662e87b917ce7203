/*
 * Keeps one process-wide map from uuid strings to ClientManipulator records, reached only through
 * static methods. set moves an existing record in place or creates a new one in the "stopped"
 * state. find returns empty for a null or unknown uuid.
 */
package com.elletra.mc8x9.manipulators;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.math.BlockPos;

public class ClientManipulatorRepository {

    private static Map<String, ClientManipulator> manipulators;

    static {
        manipulators = new ConcurrentHashMap<>();
    }

    public static void set(String uuid, BlockPos pos) {
        ClientManipulator existing = manipulators.get(uuid);
        if(existing != null) {
            ClientManipulator manipulator = existing;
            // Only the position changes here, so a known manipulator keeps its current state
            // across position updates.
            manipulator.setPos(pos);
        } else {
            ClientManipulator manipulator =  new ClientManipulator(pos);
            manipulators.put(uuid, manipulator);
        }
    }

    public static void remove(String uuid) {
        manipulators.remove(uuid);
    }

    public static Optional<ClientManipulator> find(String uuid) {
        // ConcurrentHashMap.get throws on a null key, so a null uuid is turned into an empty
        // result here instead.
        if(uuid == null) return Optional.empty();
        return Optional.ofNullable(manipulators.get(uuid));
    }
}
