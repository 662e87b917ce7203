/*
 * Wraps a game player entity behind IPlayer, so callers can read identity, mode, position and
 * permissions and send chat without using game types. A wrapper is built either from an entity
 * directly or by resolving a string in a world, first as a UUID and then as a name. Every method
 * reads or writes through the public value field, so that field must be non-null before any call.
 */
package com.elletra.mc8x9.manipulators.adapters;

import com.elletra.mc8x9.adapters.AdapterUtil;
import com.elletra.mc8x9.helpers.GameType;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.ITextComponent;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.TextUtil;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class PlayerAdapter implements IPlayer {
    public EntityPlayer value;

    public PlayerAdapter(EntityPlayer value) {
        this.value = value;
    }

    /**
     * If the string is not a valid UUID, or no player has that UUID, the name lookup runs; if both
     * lookups fail, value is left null.
     */
    public PlayerAdapter(World world, String playerNameOrUUID) {
        EntityPlayer player = null;
        try {
            player = world.func_152378_a(UUID.fromString(playerNameOrUUID));
        } catch (IllegalArgumentException e) {
            // not a UUID; the name lookup below handles it
        }
        if (player == null) {
            player = world.func_72924_a(playerNameOrUUID);
        }
        this.value = player;
    }

    @Override
    public UUID getUniqueID() {
        return value.func_110124_au();
    }

    @Override
    public String getName() {
        return value.func_70005_c_();
    }

    @Override
    public void sendMessage(ITextComponent message) {
        // Auto-linked messages are built by TextUtil.newChatWithLinks; all others become a single
        // plain TextComponentString holding the raw text.
        if (message.getAutoLink()) {
            value.func_145747_a(TextUtil.newChatWithLinks(message.getValue()));
        } else {
            value.func_145747_a(new TextComponentString(message.getValue()));
        }
    }

    @Override
    public boolean isOp() {
        // The operator check asks HakkunUtil with the player's own world and UUID.
        return HakkunUtil.isPlayerOpped(value.func_130014_f_(), value.func_110124_au());
    }

    @Override
    public boolean isCreative() {
        return value.func_184812_l_();
    }

    @Override
    public boolean isSpectator() {
        return value.func_175149_v();
    }

    @Override
    public IBlockPos getPos() {
        return AdapterUtil.toBlockPos(value.func_180425_c());
    }

    @Override
    public boolean isAllowEdit() {
        return value.func_175142_cm();
    }

    @Override
    public void setGameType(GameType type) {
        // Only the three mapped modes are applied; any other GameType value leaves the player's
        // mode unchanged.
        if(type == GameType.CREATIVE) {
            value.func_71033_a(net.minecraft.world.GameType.CREATIVE);
        } else if (type == GameType.SPECTATOR) {
            value.func_71033_a(net.minecraft.world.GameType.SPECTATOR);
        } else if (type == GameType.SURVIVAL) {
            value.func_71033_a(net.minecraft.world.GameType.SURVIVAL);
        }
    }
}
