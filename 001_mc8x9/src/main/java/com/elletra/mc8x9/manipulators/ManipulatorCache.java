/*
 * Keeps static snapshots, in concurrent maps keyed by UUID, of player position, block position and
 * facing, and of manipulator name, position and facing. Forge calls update at the end of each
 * server-side world tick. It refreshes each EntityPlayer that the world's func_175661_b returns
 * for an always-true filter, and then rebuilds an entry for every manipulator from
 * ManipulatorsRepository.all(). The static getters return null for unknown UUIDs, and clear
 * empties both maps.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IBlockPos;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber
public class ManipulatorCache {

    private static final ConcurrentMap<UUID, Player> players = new ConcurrentHashMap<>();
    private static final ConcurrentMap<UUID, Manipulator> manipulators = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void update(TickEvent.WorldTickEvent event) {
        // Client-side ticks and the START phase are skipped, so the cache changes only at the end
        // of a server world tick.
        if (event.side != Side.SERVER || event.phase != TickEvent.Phase.END) {
            return;
        }

        World world = event.world;
        // Only players in the ticking world are refreshed; entries for anyone else keep their last
        // values until clear is called.
        List<EntityPlayer> playerList = world.func_175661_b(EntityPlayer.class, p -> true);
        playerList.forEach(player -> {
            UUID uuid = player.func_110124_au();
            Vec3d position = AdapterUtil.toVec3d(player.func_174791_d());
            IBlockPos blockPos = AdapterUtil.toBlockPos(player.func_180425_c());
            EnumFacing facing = EnumFacing.byName(player.func_174811_aO().func_176610_l());
            // compute keeps one Player object per UUID and updates its volatile fields in place.
            // Because the three writes are separate, a reader may see position and facing from
            // different ticks.
            players.compute(uuid, (key, oldValue) -> {
                if (oldValue == null) {
                    return new Player(position, blockPos, facing);
                }
                oldValue.position = position;
                oldValue.blockPos = blockPos;
                oldValue.facing = facing;
                return oldValue;
            });
        });

        // This runs once per ticking world, so with several worlds every manipulator is refreshed
        // several times per server tick.
        ManipulatorsRepository.all().forEach(ManipulatorCache::updateManipulatorPos);
    }

    public static void updateManipulatorPos(BlockManipulator manipulator) {
        UUID uuid = manipulator.getUniqueId();
        String name = manipulator.getNameRaw();
        IBlockPos pos = AdapterUtil.toBlockPos(manipulator.getPosRawSafe());
        net.minecraft.util.EnumFacing fc = manipulator.getFacingRaw();
        // A null facing from getFacingRaw is stored as EAST.
        EnumFacing facing = fc != null ? EnumFacing.byName(fc.func_176610_l()) : EnumFacing.EAST;
        // Unlike players, each manipulator gets a new Manipulator object on every call, which put
        // swaps in for the old one.
        Manipulator cache = new Manipulator(name, pos, facing);
        manipulators.put(uuid, cache);
    }

    public static Vec3d playerPosition(UUID uuid) {
        Player player = players.get(uuid);
        // Returns null before any tick has seen this UUID, or after clear.
        if (player == null) return null;
        return player.position;
    }

    public static IBlockPos playerBlockPos(UUID uuid) {
        Player player = players.get(uuid);
        if (player == null) return null;
        return player.blockPos;
    }

    public static EnumFacing playerFacing(UUID uuid) {
        Player player = players.get(uuid);
        if (player == null) return null;
        return player.facing;
    }

    public static String manipulatorName(UUID uuid) {
        Manipulator manipulator = manipulators.get(uuid);
        if (manipulator == null) return null;
        return manipulator.name;
    }

    public static IBlockPos manipulatorPos(UUID uuid) {
        Manipulator manipulator = manipulators.get(uuid);
        if (manipulator == null) return null;
        return manipulator.pos;
    }

    public static EnumFacing manipulatorFacing(UUID uuid) {
        Manipulator manipulator = manipulators.get(uuid);
        if (manipulator == null) return null;
        return manipulator.facing;
    }

    public static void clear() {
        players.clear();
        manipulators.clear();
    }

    /**
     * The fields are volatile, so values written on the tick thread become visible to threads that
     * read them through the getters.
     */
    static class Manipulator {
        volatile String name;
        volatile IBlockPos pos;
        volatile EnumFacing facing;

        Manipulator(String name, IBlockPos pos, EnumFacing facing) {
            this.name = name;
            this.pos = pos;
            this.facing = facing;
        }
    }

    static class Player {
        volatile Vec3d position;
        volatile IBlockPos blockPos;
        volatile EnumFacing facing;

        Player(Vec3d position, IBlockPos blockPos, EnumFacing facing) {
            this.position = position;
            this.blockPos = blockPos;
            this.facing = facing;
        }
    }
}
