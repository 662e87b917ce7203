/*
 * Applies classroom-wide game settings for one world and reads them back. Each setter writes to
 * Main.instance.worldStorage, to the world's game rules, or to server flags (some to two of
 * these), then sends a chat notice to the player it was built for. When built from a World it has
 * no player, so notices are dropped. initPlayer applies the stored fly, game mode and
 * student-freeze state to one player; taking flight away moves a player down to standing room
 * through the placeInWorld helpers.
 */
package com.elletra.mc8x9.config;

import com.elletra.mc8x9.IGameOptions;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.messages.CommandMessages;
import com.elletra.mc8x9.runtime.rhino.RhinoEngine;
import com.elletra.mc8x9.util.HakkunUtil;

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

public class GameOption implements IGameOptions {

	/**
	 * Null when built from a World, which makes notice a no-op.
	 */
	private EntityPlayer entityPlayer;
	
	private MinecraftServer server;
	private World worldTarget;
	
	public GameOption(EntityPlayer player){
		this.entityPlayer = player;
		this.worldTarget = this.entityPlayer.func_130014_f_();
		this.server = this.worldTarget.func_73046_m();
	}
	
	public GameOption(World world){
		this.worldTarget = world;
		this.server = this.worldTarget.func_73046_m();
	}
	
	public void notice(String msg){
		if(entityPlayer != null)
			entityPlayer.func_145747_a(new TextComponentString(msg));
	}

	public void setGameMode(int gamemode){
		Main.instance.worldStorage.setGameMode(gamemode);
		// A null player means every player in this world except opped ones gets the stored mode.
		setGameModeToPlayer(null);
		GameType type = GameType.func_77146_a(gamemode);
		notice("Changed gamemode to " + type.func_77149_b());
	}
	
	public Integer getGameMode(){
		Integer mode = Main.instance.worldStorage.getGameMode();
		// With nothing stored, falls back to the server's default game type id.
		if(mode == null){
			mode = server.func_71265_f().func_77148_a();
		}
		return mode;
	}
	
	public void setDifficulty(int difficulty){
		EnumDifficulty type = EnumDifficulty.func_151523_a(difficulty);
		server.func_147139_a(type);
		notice("Changed difficulty to " + type.name());
	}

	public int getDifficulty(){
		return server.func_147135_j().func_151525_a();
	}

	public void setAllowTNT(boolean b){
		Main.instance.worldStorage.setAllowTNT(b);
		// The stored TNT flag is applied through two game rules at once: mobGriefing and
		// doFireTick both follow it.
		worldTarget.func_82736_K().func_82764_b("mobGriefing", Boolean.toString(b));
		worldTarget.func_82736_K().func_82764_b("doFireTick", Boolean.toString(b));
		notice(b ? "Allow TNT" : "Disallow TNT");
	}

	public boolean getAlloTNT(){
		return Main.instance.worldStorage.getAllowTNT();
	}

	public void setWorldLock(boolean b){
		Main.instance.worldStorage.setWorldLock(b);
		// The rules are inverted: locking the world turns the daylight and weather cycles off, and
		// unlocking turns them on.
		worldTarget.func_82736_K().func_82764_b("doDaylightCycle", Boolean.toString(!b));
		worldTarget.func_82736_K().func_82764_b("doWeatherCycle", Boolean.toString(!b));
		notice(b ? "World locked" : "World unlocked");
	}
	
	public boolean getWorldLock(){
		return Main.instance.worldStorage.isWorldLock();
	}
	
	public void setAllowAnimals(boolean b){
		server.func_71251_e(b);
		notice(b ? "Spawn Animals" : "Dispawn Animals");
	}
	
	public boolean getAllowAnimals(){
		return server.func_71268_U();
	}

	public void setAllowVillagers(boolean b){
		server.func_71257_f(b);
		notice(b ? "Spawn Villagers" : "Dispawn Villagers");
	}
	
	public boolean getAllowVillagers(){
		return server.func_71220_V();
	}
	
	public void setAllowMonsters(boolean b){
		Main.instance.worldStorage.setAllowMonsters(b);
		// The monster flag is passed together with the server's current animal flag, which is read
		// fresh on each call.
		worldTarget.func_72891_a(b, server.func_71268_U());
		notice(b ? "Spawn Monsters" : "Dispawn Monsters");
	}

	public boolean getAllowMonsters(){
		return Main.instance.worldStorage.getAllowMonsters();
	}
	
	public void setFreezeHakkun(boolean b){
		RhinoEngine.getInstance().setEngineLocked(b);
		notice(b ? "Locked Hakkuns" : "Unlocked Hakkuns");
	}
	
	public boolean getFreezeHakkun(){
		return RhinoEngine.getInstance().isEngineLocked();
	}
	
	public void setAllowPvp(boolean b){
		server.func_71188_g(b);
		notice(b ? "Allow PVP" : "Disallow PVP");
	}
	
	public boolean getAllowPvp(){
		return server.func_71219_W();
	}
	
	public boolean getFreezeStudents(){
		return Main.instance.worldStorage.getFreezeStudents();
	}
	public void setFreezeStudents(boolean b){
		
		Main.instance.worldStorage.setFreezeStudents(b);
		notice(b ? "Freeze Students" : "UnFreeze Student");
		CommandMessages msg = new CommandMessages(2, Boolean.toString(b));
		// The new value goes to every connected client over the network channel, after the stored
		// value has been updated.
		Main.runNetworkChannel(t->t.sendToAll(msg));
	}
	
	public void setAllowBuilding(boolean b){
		
		Main.instance.worldStorage.setAllowBuildng(b);
		notice(b ? "Enable Building" : "Disable Building");
	}
	public boolean getAllowBuilding(){
		return Main.instance.worldStorage.getAllowBuilding();
	}
	public void setAllowChat(boolean b){
		Main.instance.worldStorage.setAllowChat(b);
		notice(b ? "Allow Chat" : "Disallow Chat");
	}
	public boolean getAllowChat(){
		return Main.instance.worldStorage.getAllowChat();
	}
	public void setKeepInventory(boolean b){
		worldTarget.func_82736_K().func_82764_b("keepInventory", Boolean.toString(b));
		notice(b ? "Enable Keep Inventory" : "Disable Keep Inventory");
	}
	public boolean getKeepInventory(){
		return worldTarget.func_82736_K().func_82766_b("keepInventory");
	}
	public void setAllowFly(boolean b){
		Main.instance.worldStorage.setAllowFly(b);
		notice(b ? "Allow Fly" : "Disallow Fly");
		// Each player currently in this world is re-evaluated; opped players keep flight whatever
		// b is.
		worldTarget.field_73010_i.forEach(player->fly(player, b));
	}
	public Boolean getAllowFly(){
		return Main.instance.worldStorage.getAllowFly();
	}

	public void initPlayer(EntityPlayer player){
		fly(player, Main.instance.worldStorage.getAllowFly());
		setGameModeToPlayer(player);
		CommandMessages msg = new CommandMessages(2, Boolean.toString(this.getFreezeStudents()));
		// The cast requires a server-side player, and the freeze state is sent only to this
		// player.
		Main.runNetworkChannel(t->t.sendTo(msg, (EntityPlayerMP)player));
	}

	private void setGameModeToPlayer(EntityPlayer player){
		Integer value = this.getGameMode();
		if(value != null){
			if(player != null){
				// A single player given here gets the mode even when opped, unlike the all-players
				// path below.
				player.func_71033_a(GameType.func_77146_a(value));
			}
			else {
				worldTarget.field_73010_i.forEach(p -> {
					if(!HakkunUtil.isPlayerOpped(p.func_130014_f_(), p.func_110124_au())) {
						p.func_71033_a(GameType.func_77146_a(value));
					}
				});
			}
		}
	}

	private void fly(EntityPlayer player, Boolean fly){
		// A null setting leaves the player completely unchanged.
		if(fly == null) return;

		// Opped players are always allowed to fly, whatever the stored setting.
		if(HakkunUtil.isPlayerOpped(player.func_130014_f_(), player.func_110124_au())){
			fly = true;
		}

		// The rest runs only when the flag differs from the target, so repeating a call sends no
		// message and does not move the player.
		if(player.field_71075_bZ.field_75101_c != fly){
			player.field_71075_bZ.field_75101_c = fly;
			if(!player.field_70122_E){
				player.field_71075_bZ.field_75100_b = player.field_71075_bZ.field_75101_c;
			}
			// When flight is taken away, the player is repositioned before func_71016_p is called.
			if(!player.field_71075_bZ.field_75101_c){ placeInWorld(player); }
			player.func_71016_p();
			if(player.field_71075_bZ.field_75101_c){
				player.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.fly.allow"));
			}
			else{
				player.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.fly.disallow"));
			}
		}
	}

	/**
	 * Counts the h positions from y upward for which func_176205_b holds and returns true only
	 * when all of them pass; with h = 2, both y and y + 1 must pass.
	 */
	private static boolean isFree(World world, int x, int y, int z, int h){

		int testedH = 0;
		for(int i = 0; i < h; i++){
			Block block = world.func_180495_p(new BlockPos(x, y + i, z)).func_177230_c();
			if(block.func_176205_b(world, new BlockPos(x, y + i, z))) {
				testedH += 1;
			}
		}
		return (testedH == h);
	}

	private static int placeInWorld(World world, int x, int y, int z, int h){
		if(y >= 0 && isFree(world, x, y, z, h)){
			// A free start drops while the spot one lower is also free: starting free at 70, with
			// 69 down to 64 free and 63 not, it stops at 64.
			while(isFree(world, x, y - 1, z, h) && y > 0){ y--; }
		}
		else{
			if(y < 0){ y = 0; }
			// A blocked or negative start climbs from one above it (or from 1) until a free column
			// is found or y + h reaches world.func_72800_K().
			y++;
			while(y + h < world.func_72800_K() && !isFree(world, x, y, z, h)){ y++; }
		}
		// Only the descending branch can reach 0, since climbing starts at 1 or more; a column
		// free all the way down places the player at world.func_72800_K() minus h.
		if(y == 0){ y = world.func_72800_K() - h; }
		return y;
	}

	private static void placeInWorld(EntityPlayer player){
		int y = placeInWorld(
				player.func_130014_f_(), player.func_180425_c().func_177958_n(),
				player.func_180425_c().func_177956_o(), player.func_180425_c().func_177952_p(), 2);
		// x and z are offset by 0.5 so the player stands in the centre of the block, at the height
		// found for a two-block column.
		player.func_70634_a(player.func_180425_c().func_177958_n() + 0.5D, y, player.func_180425_c().func_177952_p() + 0.5D);
	}
}
