/*
 * Stores per-world settings, chunk lists, player keys and license entries in one NBT compound,
 * attached to the world as WorldSavedData named mc8x9_WorldData. func_189551_b writes that
 * compound under the WorldStateDatabase tag, and func_76184_a takes it back from that tag. get
 * returns the instance for a world's per-world storage and creates one when none is found. Each
 * getter tests a fixed key with func_74764_b and returns a fallback when that test fails. Each
 * setter writes its key and then calls func_76186_a(true).
 */
package com.elletra.mc8x9.database;

import com.elletra.mc8x9.utils.GsonHolder;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.JsonUtils;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.StringReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public class WorldStorage extends WorldSavedData {

	private static final String DATA_NAME = "mc8x9_WorldData";
	/**
	 * Static, so every instance shares it. It chooses the index drawn from keyList.
	 */
	private static final SecureRandom KEY_RANDOM = new SecureRandom();
	/**
	 * The no-argument constructor sets this, and func_76184_a replaces it. After the String
	 * constructor it stays null until func_76184_a runs.
	 */
	NBTTagCompound data;
	/**
	 * In-memory copy of the unused key pool. It is null until the first key request and is rebuilt
	 * from indexList whenever it is null or empty.
	 */
	List<Integer> keyList;
	
	public WorldStorage()
	{
		super(DATA_NAME);
		data = new NBTTagCompound();
	}

	/**
	 * The name argument is ignored in favour of DATA_NAME, and data is left null, so no getter or
	 * setter may run before func_76184_a.
	 */
	public WorldStorage(String ignored)
	{
		super(DATA_NAME);
	}
	
    /**
     * When func_75742_a yields null, a new instance with an empty compound is passed to
     * func_75745_a under DATA_NAME and then returned.
     */
    public static WorldStorage get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        WorldStorage instance = (WorldStorage)storage.func_75742_a(WorldStorage.class, DATA_NAME);

        if (instance == null) {
            instance = new WorldStorage();
            storage.func_75745_a(DATA_NAME, instance);
        }
        return instance;
    }

	@Override
	public void func_76184_a(NBTTagCompound nbt) {
		data = nbt.func_74775_l("WorldStateDatabase");
	}

	@Override
	public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
		if(nbt == null)
		{
			nbt = new NBTTagCompound();
		}
		nbt.func_74782_a("WorldStateDatabase", this.data);
		return nbt;
	}

	/**
	 * Returns a boxed value so an unset mode comes back as null and stays distinct from 0.
	 */
	public Integer getGameMode(){
		if(data.func_74764_b("gameMode"))
		{
			return data.func_74762_e("gameMode");
		}
		else
		{
			return null;
		}
	}
	public void setGameMode(int gameMode){
		data.func_74768_a("gameMode", gameMode);
		this.func_76186_a(true);
	}

	public boolean isWorldLock(){
		if(data.func_74764_b("worldlock"))
		{
			return data.func_74767_n("worldlock");
		}
		else
		{
			return false;
		}
	}
	public void setWorldLock(boolean worldlock){
		data.func_74757_a("worldlock", worldlock);
		this.func_76186_a(true);
	}

	public boolean getFreezeStudents(){
		
		if(data.func_74764_b("freezeStudents"))
		{
			return data.func_74767_n("freezeStudents");
		}
		else
		{
			return false;
		}
	}
	public void setFreezeStudents(boolean freezeStudents){
		data.func_74757_a("freezeStudents", freezeStudents);
		this.func_76186_a(true);
	}

	/**
	 * Building, chat, TNT and monsters fall back to true, while world lock and freeze fall back to
	 * false. This getter and setAllowBuildng must keep using the same key string, buidling.
	 */
	public boolean getAllowBuilding(){
		if(data.func_74764_b("buidling"))
		{
			return data.func_74767_n("buidling");
		}
		else
		{
			return true;
		}
	}
	public void setAllowBuildng(boolean allowBuilding){
		data.func_74757_a("buidling", allowBuilding);
		this.func_76186_a(true);
	}
	
	public boolean getAllowChat(){
		if(data.func_74764_b("chat"))
		{
			return data.func_74767_n("chat");
		}
		else
		{
			return true;
		}
	}
	public void setAllowChat(boolean allowChat){
		data.func_74757_a("chat", allowChat);
		this.func_76186_a(true);
	}

	/**
	 * Boxed like getGameMode: null means no fly setting was stored, where the other boolean
	 * getters pick a fixed fallback.
	 */
	public Boolean getAllowFly(){
		
		if(data.func_74764_b("fly"))
		{
			return data.func_74767_n("fly");
		}
		else
		{
			return null;
		}
	}
	public void setAllowFly(boolean allowFly){
		data.func_74757_a("fly", allowFly);
		this.func_76186_a(true);
	}

	public boolean getAllowTNT(){
		if(data.func_74764_b("tnt"))
		{
			return data.func_74767_n("tnt");
		}
		else
		{
			return true;
		}
	}

	public void setAllowTNT(boolean allowTNT){
		data.func_74757_a("tnt", allowTNT);
		this.func_76186_a(true);
	}
	


	public boolean getAllowMonsters(){
		if(data.func_74764_b("monsters"))
		{
			return data.func_74767_n("monsters");
		}
		else
		{
			return true;
		}
	}
	public void setAllowMonsters(boolean allowMonsters){
		data.func_74757_a("monsters", allowMonsters);
		this.func_76186_a(true);
	}

	/**
	 * The whole list replaces the earlier usingChunks JSON string, and each position is also
	 * printed to standard output.
	 */
	public void saveChunkPositions(List<ChunkPos> chunkPositions){
		chunkPositions.stream().forEach(p -> System.out.println("**** chunk save :" + p));
		
		String json = GsonHolder.getGson().toJson(chunkPositions, List.class);

		data.func_74778_a("usingChunks", json);
		this.func_76186_a(true);
	}

	/**
	 * When StringUtils.isNullOrEmpty accepts the stored string, a new empty list is returned
	 * without parsing. Otherwise JsonUtils rebuilds ChunkPos objects from it.
	 */
	public List<ChunkPos> loadChunkPositions(){
		
		String json = data.func_74779_i("usingChunks");
		if(StringUtils.isNullOrEmpty(json))
		{
			return new ArrayList<>();
		}
		
		List<ChunkPos> list = JsonUtils.objectsFromJson(new StringReader(json), ChunkPos.class);
		
		list.stream().forEach(p -> System.out.println("**** chunk load :" + p));

		return list;
	}
	
	

	
	/**
	 * Per-instance monitor guarding the pool draw and key assignment, so callers sharing one
	 * WorldStorage take turns.
	 */
	Object lockKey = new Object();
	
	// Gives each player a key drawn at random from a persisted pool of unused numbers
	public String getPlayerKey(UUID playerUUID)
	{
		// In debug mode every player gets the same fixed key, and nothing is drawn or stored.
		if(Irohani.isDebugMode())
		{
			return "00000";
		}else
		{
			int key = data.func_74762_e(playerUUID.toString());
			// 0 marks a player without a key. Pool values start at 1000, so no assigned key is 0.
			if(key == 0)
			{
				synchronized (lockKey) {
					// Re-read under the lock so two threads serving the same player do not both
					// draw; the later one returns the key the earlier one stored.
					int stored = data.func_74762_e(playerUUID.toString());
					if(stored != 0)
					{
						return Integer.toString(stored);
					}
					if(keyList == null || keyList.size() == 0)
					{
						int[] array = data.func_74759_k("indexList");
						
						// With no stored indexList, the pool becomes 1000 through 99998, because
						// IntStream.range excludes its upper bound. That gives 98999 values.
						if(array.length == 0)
						{
							array = IntStream.range(1000, 99999).toArray();
						}
						Integer[] indexes = Arrays.stream(array).boxed().toArray( Integer[]::new );
						keyList = Arrays.stream(indexes).collect(Collectors.toList());
					}
					
					// Example: with 3 values left, nextInt(3) picks index 0, 1 or 2. That value is
					// removed, and the 2 remaining are written back as indexList, so the draw
					// persists across restarts.
					int n = KEY_RANDOM.nextInt(keyList.size()); 
					Integer v = keyList.remove(n);
					
					int[] indexes = keyList.stream().mapToInt(Integer::intValue).toArray(); 
	
					data.func_74783_a("indexList", indexes);
					// The key is stored under the player's UUID string, in the same compound as
					// the settings and license entries.
					data.func_74768_a(playerUUID.toString(),v);
					
					this.func_76186_a(true);
					
					return Integer.toString(v);
				}
			}
			return Integer.toString(key);
		}
	}
	
	/**
	 * True only for a non-empty name whose stored string is non-empty. removeLicenseKey writes an
	 * empty string, which this method therefore treats as no license.
	 */
	public boolean hasLicenseKey(String licenseKey){
		if(licenseKey != null && licenseKey.length()>0 && data.func_74764_b(licenseKey))
		{
			String k = data.func_74779_i(licenseKey);
			if(k != null && k.length() >0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for a null or empty name, or when func_74764_b rejects it. Otherwise it returns
	 * the stored string, which is empty after removeLicenseKey.
	 */
	public String getLicenseKey(String licenseKey){
		if(licenseKey != null && licenseKey.length()>0 && data.func_74764_b(licenseKey))
		{
			return data.func_74779_i(licenseKey);
		}
		return null;
	}
	
	public void removeLicenseKey(String licenseKey){
		if(licenseKey != null && licenseKey.length()>0 && data.func_74764_b(licenseKey))
		{
			data.func_74778_a(licenseKey,"");
			this.func_76186_a(true);
		}
	}
	
	/**
	 * A null or empty name is ignored, and the license string is stored exactly as given.
	 */
	public void registerLicenseKey(String licenseKey, String license){
		if(licenseKey != null && licenseKey.length()>0)
		{
			data.func_74778_a(licenseKey, license);
			this.func_76186_a(true);
		}
	}
}
