/*
 * Stand-in for Minecraft 1.12.2's PlayerList (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * The players online on a server (in the order they joined) and the operators (by UUID).
 */
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.annotation.Nullable;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<EntityPlayerMP> playerEntityList = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * A player joins: it gets a connection, goes into this list and into its world (at the position and game type
     * it already has).
     */
    public void initializeConnectionToPlayer(EntityPlayerMP player) {
        player.field_71135_a = new NetHandlerPlayServer(server, player);
        playerEntityList.add(player);
        player.field_70170_p.func_72838_d(player);
    }

    /** playerLoggedOut: the player leaves this list and its world. */
    public void func_72367_e(EntityPlayerMP player) {
        playerEntityList.remove(player);
        player.field_70170_p.field_72996_f.remove(player);
        player.field_70170_p.field_73010_i.remove(player);
    }

    /** getPlayers */
    public List<EntityPlayerMP> func_181057_v() {
        return playerEntityList;
    }

    /** getCurrentPlayerCount */
    public int func_72394_k() {
        return playerEntityList.size();
    }

    /** getPlayerByUUID */
    @Nullable
    public EntityPlayerMP func_177451_a(UUID playerUUID) {
        for (EntityPlayerMP player : playerEntityList) {
            if (player.func_110124_au().equals(playerUUID)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayerByUsername */
    @Nullable
    public EntityPlayerMP func_152612_a(String username) {
        for (EntityPlayerMP player : playerEntityList) {
            if (player.func_70005_c_().equalsIgnoreCase(username)) {
                return player;
            }
        }
        return null;
    }

    /** addOp */
    public void func_152605_a(GameProfile profile) {
        ops.add(profile.getId());
    }

    /** canSendCommands: whether the profile is an operator's. */
    public boolean func_152596_g(GameProfile profile) {
        return profile != null && ops.contains(profile.getId());
    }
}
