/*
 * Applies teacher-controlled world settings and reports them back through IGameOptions. Some
 * settings are only stored in Main.instance.worldStorage, some are only set on the server or as
 * world rules, and several do both. Setters confirm each change through notice, which speaks only
 * to the player given to the constructor. setGameMode and setAllowFly push the stored value to
 * every player in the world, while initPlayer reapplies the stored fly, game mode and freeze
 * settings to one player. When a player loses flight, placeInWorld searches their block column for
 * a free standing height.
 */
package com.elletra.mc8x9.config;

import com.elletra.mc8x9.IGameOptions;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.messages.CommandMessages;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.util.HakkunUtil;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.GameType;
import net.minecraft.world.World;

public class GameOption implements IGameOptions{
    private MinecraftServer server;
    private EntityPlayer entityPlayer;
    private World world;

    public GameOption(EntityPlayer player)
    {
        this.entityPlayer = player;
        this.world = this.entityPlayer.func_130014_f_();
        this.server = world.func_73046_m();
    }

    /**
     * With no player, notice has no one to speak to, so setters called on this instance change
     * settings silently.
     */
    public GameOption(World world) {
        this.world = world;
        this.server = this.world.func_73046_m();
    }

    public void notice(String msg)
    {
 	    if(this.entityPlayer != null)
        {
            this.entityPlayer.func_145747_a(new TextComponentString(msg));
        }
    }

    @Override
    public void setGameMode(int gamemode) {
        // The mode is stored first because setGameModeToPlayer reads it back through getGameMode
        // before applying it to every non-op player in the world.
        Main.instance.worldStorage.setGameMode(gamemode);
        setGameModeToPlayer(null);
        GameType type  = GameType.func_77146_a(gamemode);           
        notice("Changed gamemode to "+ type.func_77149_b());
    }

    @Override
    public Integer getGameMode() {
        Integer mode = Main.instance.worldStorage.getGameMode();
        // With no stored mode, the value from the server's func_71265_f is used instead, so
        // callers get a mode even before a teacher has set one.
        if(mode == null){
            mode = this.server.func_71265_f().func_77148_a();
        }
        return mode;
    }

    @Override
    public void setDifficulty(int difficulty) {
        EnumDifficulty type  = EnumDifficulty.func_151523_a(difficulty);
        this.server.func_147139_a(type);
        notice("Changed difficulty to "+type.name());
    }

    @Override
    public int getDifficulty() {
        return  this.server.func_147135_j().func_151525_a();
    }

    @Override
    public void setAllowTNT(boolean enabled) {
        // Turning TNT off also turns off the mobGriefing and doFireTick rules, and turning it on
        // enables both.
        Main.instance.worldStorage.setAllowTNT(enabled);
        world.func_82736_K().func_82764_b("mobGriefing", Boolean.toString(enabled));
        world.func_82736_K().func_82764_b("doFireTick", Boolean.toString(enabled));
        notice(enabled ? "Allow TNT" : "Disallow TNT");
    }

    @Override
    public boolean getAlloTNT() {
        return Main.instance.worldStorage.getAllowTNT();
    }

    @Override
    public void setWorldLock(boolean enabled) {
        Main.instance.worldStorage.setWorldLock(enabled);
        // The rules are written inverted: a locked world gets false for the daylight and weather
        // cycles.
        world.func_82736_K().func_82764_b("doDaylightCycle",Boolean.toString(!enabled));
        world.func_82736_K().func_82764_b("doWeatherCycle",Boolean.toString(!enabled));
        notice(enabled ? "World locked" : "World unlocked");
    }

    @Override
    public boolean getWorldLock() {
        return Main.instance.worldStorage.isWorldLock();
    }


    @Override
    public void setAllowAnimals(boolean enabled) {
        this.server.func_71251_e(enabled);
        notice(enabled ? "Spawn Animals" : "Dispawn Animals");
    }

    @Override
    public boolean getAllowAnimals() {
        return this.server.func_71268_U();
    }

    @Override
    public void setAllowVillagers(boolean enabled) {
        this.server.func_71257_f(enabled);
        notice(enabled ? "Spawn Villagers" : "Dispawn Villagers");
    }

    @Override
    public boolean getAllowVillagers() {
        return this.server.func_71220_V();
    }

    @Override
    public void setAllowMonsters(boolean enabled) {
        Main.instance.worldStorage.setAllowMonsters(enabled);
        // The second argument is the same server value that getAllowAnimals reports, passed
        // alongside the new monster flag.
        this.world.func_72891_a(enabled, this.server.func_71268_U());
        notice(enabled ? "Spawn Monsters" : "Dispawn Monsters");
    }

    @Override
    public boolean getAllowMonsters() {
        return Main.instance.worldStorage.getAllowMonsters();
    }

    @Override
	public void setFreezeHakkun(boolean enabled) {
        // Freezing acts on the Rhino script engine itself and is not written to world storage like
        // the other flags.
        RhinoEngine.getInstance().setEngineLocked(enabled);
        notice(enabled ? "Locked Hakkuns" : "Unlocked Hakkuns");
    }

    /**
     * 現在のHakkunのフリーズ状態を取得
     */
    @Override
	public boolean getFreezeHakkun() {
        return RhinoEngine.getInstance().isEngineLocked();
    }

    @Override
    public void setAllowPvp(boolean enabled) {
        this.server.func_71188_g(enabled);
        notice(enabled ? "Allow PVP" : "Disallow PVP");
    }

    @Override
    public boolean getAllowPvp() {
        return this.server.func_71219_W();
    }

	@Override
	public boolean getFreezeStudents() {
        return Main.instance.worldStorage.getFreezeStudents();
	}

	@Override
	public void setFreezeStudents(boolean enabled) {
        Main.instance.worldStorage.setFreezeStudents(enabled);
        notice(enabled ? "Freeze Students" : "UnFreeze Student");
        // Every connected client gets a CommandMessages with code 2 and the flag as text;
        // initPlayer sends the same message to a single player.
        Main.INSTANCE.sendToAll(new CommandMessages(2,Boolean.toString(enabled)));
	}
    
    @Override
    public void setAllowBuilding(boolean enabled) {
        Main.instance.worldStorage.setAllowBuildng(enabled);
        notice(enabled ? "Enable Building" : "Disable Building");
    }

    @Override
    public boolean getAllowBuilding() {
        return Main.instance.worldStorage.getAllowBuilding();
    }

    @Override
    public void setAllowChat(boolean enabled) {
        Main.instance.worldStorage.setAllowChat(enabled);
        notice(enabled ? "Allow Chat" : "Disallow Chat");
    }

    @Override
    public boolean getAllowChat() {
        return Main.instance.worldStorage.getAllowChat();
    }

    @Override
    public void setKeepInventory(boolean enabled) {
        world.func_82736_K().func_82764_b("keepInventory", Boolean.toString(enabled));
        notice(enabled ? "Enable Keep Inventory" : "Disable Keep Inventory");
    }

    @Override
    public boolean getKeepInventory() {
        return  world.func_82736_K().func_82766_b("keepInventory");
    }

    @Override
    public void setAllowFly(boolean enabled) {
        Main.instance.worldStorage.setAllowFly(enabled);
        notice(enabled ? "Allow Fly" : "Disallow Fly");
        // Flight is pushed to every player currently in the world; a player who joins later gets
        // it through initPlayer.
        world.field_73010_i.forEach(player -> fly(player, enabled));
    }

    @Override
    public Boolean getAllowFly() {
        return Main.instance.worldStorage.getAllowFly();
    }

    /**
     * Expects a server-side player, because the player is cast to EntityPlayerMP for the freeze
     * message.
     */
    public void initPlayer(EntityPlayer player) {
        fly(player, Main.instance.worldStorage.getAllowFly());
        setGameModeToPlayer(player);
        Main.INSTANCE.sendTo(new CommandMessages(2, Boolean.toString(this.getFreezeStudents())),  (EntityPlayerMP)player);
    }

    private void setGameModeToPlayer(@Nullable EntityPlayer player) {
        Integer value = this.getGameMode();
        // A specific player always gets the mode, while the all-players pass skips opped players.
        if (value != null) {
            if (player != null) {
                player.func_71033_a(GameType.func_77146_a(value));
            } else {
                world.field_73010_i.forEach(p -> {
                    if(!HakkunUtil.isPlayerOpped(p.func_130014_f_(),p.func_110124_au()))
                    {
                            p.func_71033_a(GameType.func_77146_a(value));
                    }
                });
            }
        }
    }

    private void fly(EntityPlayer player, Boolean fly) {
        // A null flag means nothing has been stored yet, so the player's flight is left unchanged.
        if (fly == null) {
            return;
        }
        // Opped players keep flight whatever the stored setting is.
        if (HakkunUtil.isPlayerOpped(player.func_130014_f_(), player.func_110124_au())) {
            fly = true;
        }
        // Nothing happens, not even a message, when the capability flag already matches.
        // Otherwise, the second flag follows it only while field_70122_E is false, and on a revoke
        // the player is moved to a free spot before func_71016_p is called.
        if (player.field_71075_bZ.field_75101_c != fly) {
            player.field_71075_bZ.field_75101_c = fly;
            if (!player.field_70122_E) {
                player.field_71075_bZ.field_75100_b = player.field_71075_bZ.field_75101_c;
            }
            if(!player.field_71075_bZ.field_75101_c)
                placeInWorld(player);
            player.func_71016_p();
            if (player.field_71075_bZ.field_75101_c) {
                player.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.fly.allow"));
            } else {
                player.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.fly.disallow"));
            }
        }
    }

    
    /**
     * A column is free when func_176205_b holds for all height blocks from y upward; with height 2
     * this checks y and y+1.
     */
    private static boolean isFree(World world, int x, int y, int z, int height) {
        int testedH = 0;
        for (int i = 0; i < height; i++) {
            Block block = world.func_180495_p(new BlockPos(x, y+i, z)).func_177230_c();
            if(block.func_176205_b(world,new BlockPos(x, y+i, z))) {
                testedH++;
            }
        }
        return testedH == height;
    }

    private static int placeInWorld(World world, int x, int y, int z, int height){
        // If the spot is blocked or below 0, y is clamped to 0 and the scan climbs from the next
        // block until a free column is found or y + height reaches func_72800_K. Otherwise y sinks
        // while the column one block lower is also free: with 62 to 65 free and 61 solid, a start
        // of 64 ends at 62.
        if(y < 0 || !isFree(world, x, y, z, height)){
            if(y < 0) y = 0;
            for(y++;y + height < world.func_72800_K() && !isFree(world, x, y, z, height); y++);
        } else {
            for(;isFree(world, x, y - 1, z, height) && y > 0; y--);
        }

        // A result of 0 can only come from the sinking branch, since climbing increments first; it
        // is replaced by func_72800_K minus height.
        if(y == 0) {
            y = world.func_72800_K() - height;
        }
        return y;
    }

    private static void placeInWorld(EntityPlayer player)
    {
        int y = placeInWorld(
            player.func_130014_f_(),
            player.func_180425_c().func_177958_n(),
            player.func_180425_c().func_177956_o(),
            player.func_180425_c().func_177952_p(),
            2
        );
        // Moves the player to the centre of their current block column at the height that was
        // found.
        player.func_70634_a(
            player.func_180425_c().func_177958_n() + 0.5,
            y,
            player.func_180425_c().func_177952_p() + 0.5
        );
    }
	

}
