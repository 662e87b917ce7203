/*
 * Stand-in for Minecraft 1.12.2's EntityPlayerMP (README: stand-ins): only the members the mod calls, with plain
 * working behaviour written from the mod's calls.
 *
 * A player on the server: its game type sets its capabilities; what it is sent is printed as "[to NAME] text"; it
 * may run a command when it is an operator (see PlayerList) or the command is one every player may use.
 */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer {
    /** connection: set when the player joins (PlayerList), null for a player that never joined. */
    public NetHandlerPlayServer field_71135_a;
    /** mcServer */
    public final MinecraftServer field_71133_b;

    private GameType gameType = GameType.SURVIVAL;

    public EntityPlayerMP(MinecraftServer server, WorldServer worldIn, GameProfile profile) {
        super(worldIn, profile);
        this.field_71133_b = server;
    }

    /** setGameType: the capabilities follow the game type. */
    @Override
    public void func_71033_a(GameType gameType) {
        this.gameType = gameType;
        boolean creative = gameType == GameType.CREATIVE;
        boolean spectator = gameType == GameType.SPECTATOR;
        field_71075_bZ.field_75098_d = creative;
        field_71075_bZ.field_75101_c = creative || spectator;
        field_71075_bZ.field_75100_b = spectator || (creative && field_71075_bZ.field_75100_b);
        field_71075_bZ.field_75102_a = creative || spectator;
        field_71075_bZ.field_75099_e = gameType == GameType.SURVIVAL || creative;
        func_71016_p();
    }

    @Override
    public boolean func_184812_l_() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean func_175149_v() {
        return gameType == GameType.SPECTATOR;
    }

    public MinecraftServer func_184102_h() {
        return field_71133_b;
    }

    /** getServerWorld */
    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    /**
     * attackEntityFrom: nothing while the capabilities turn damage off (creative, spectator); a player whose health
     * runs out is back at the world's spawn point with full health.
     */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_71075_bZ.field_75102_a) {
            return false;
        }
        boolean hurt = super.func_70097_a(source, amount);
        if (field_70128_L) {
            field_70128_L = false;
            func_70606_j(Float.MAX_VALUE);
            BlockPos spawn = field_70170_p.func_175694_M();
            func_70012_b(spawn.func_177958_n() + 0.5D, spawn.func_177956_o(), spawn.func_177952_p() + 0.5D, 0.0F, 0.0F);
        }
        return hurt;
    }

    /** sendMessage: printed to stdout as "[to NAME] text". */
    public void func_145747_a(ITextComponent component) {
        System.out.println("[to " + func_70005_c_() + "] " + component.func_150260_c());
    }

    /** canUseCommand: tell, help, me and trigger are every player's; the rest need an operator. */
    public boolean func_70003_b(int permLevel, String commandName) {
        if ("tell".equals(commandName) || "help".equals(commandName) || "me".equals(commandName) || "trigger".equals(commandName)) {
            return true;
        }
        return field_71133_b != null && field_71133_b.func_184103_al().func_152596_g(func_146103_bH());
    }
}
