/*
 * Stand-in for Forge 1.12.2's FakePlayer (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 *
 * A player that no one plays: it is in no player list and no world's entity list, has no connection, reads
 * nothing it is sent and may run no command.
 */
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

public class FakePlayer extends EntityPlayerMP {
    public FakePlayer(WorldServer world, GameProfile name) {
        super(world.func_73046_m(), world, name);
    }

    @Override
    public void func_145747_a(ITextComponent component) {
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return false;
    }
}
