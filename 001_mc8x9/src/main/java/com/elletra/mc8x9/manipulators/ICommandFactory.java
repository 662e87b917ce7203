/*
 * Declares one factory method per command a manipulator can run. Each method returns a command
 * object instead of acting directly, and the generic argument is the type that command's getResult
 * yields, with Void where nothing is produced. Most methods return ICommand, some return the
 * IOpCommand subtype, and Sleep alone returns ISleepCommand, so callers can tell these groups
 * apart by type. Many actions have overloads that name an item by int index and metadata, by
 * String name and metadata, or by an IItemStack.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.helpers.BlockOption;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.helpers.EnumHand;
import com.elletra.mc8x9.helpers.Scoreboard;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.interfaces.IInventory;
import com.elletra.mc8x9.interfaces.IItem;
import com.elletra.mc8x9.interfaces.IItemStack;
import com.elletra.mc8x9.interfaces.IPermissionArea;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.runtime.PluginWrapper;

import java.util.List;

public interface ICommandFactory {
	ICommand<Void> AddVelocity(IEntity entity, Vec3d vec3d);
	ICommand<Boolean> Attack(EnumHand hand);
	ICommand<Boolean> AttackDown(EnumHand hand);
	ICommand<Boolean> AttackUp(EnumHand hand);
	ICommand<Boolean> Back();
	/**
	 * The first Craft overload takes an int named count with metadata, where the second takes an
	 * item name; both yield an IItemStack.
	 */
	ICommand<IItemStack> Craft(int count, int metadata);
	ICommand<IItemStack> Craft(String itemName, int metadata);
	ICommand<IPermissionArea> CreatePermissionArea(IBlockPos pos, IBlockPos pos2);
	ICommand<Void> CycleProperty(IBlockPos pos, String name);
	ICommand<IItem> Dig(EnumDirection direction);
	ICommand<Boolean> Down();
	/**
	 * Eat takes the same three item forms as Use and Swap: index with metadata, name with
	 * metadata, or an IItemStack.
	 */
	ICommand<Boolean> Eat(int index, int metadata);
	ICommand<Boolean> Eat(String itemName, int metadata);
	ICommand<Boolean> Eat(IItemStack itemStack);
	/**
	 * Execute yields a Boolean, while FireCommand, which also takes a single String, yields Void.
	 */
	ICommand<Boolean> Execute(String command);
	ICommand<Void> FireCommand(String command);
	ICommand<Boolean> Flick(EnumDirection direction);
	/**
	 * This overload adds a String condition to the direction of the one above.
	 */
	ICommand<Boolean> Flick(EnumDirection direction, String condition);
	ICommand<Boolean> Forward();

	/**
	 * These two return IOpCommand, and their results are a List of IEntity or a single IEntity
	 * chosen by a String target.
	 */
	IOpCommand<List<IEntity>> GetEntities();
	IOpCommand<IEntity> GetEntity(String target);

	ICommand<IInventory> GetInventory();
	ICommand<IItemStack> GetItemAt(int slot);
	ICommand<Integer> GetItemCount(int index, int metadata);
	ICommand<Integer> GetItemCount(String itemName, int metadata);
	ICommand<Integer> GetItemSlotCount(int index);
	IOpCommand<IPlayer> GetPlayer(String name);
	IOpCommand<List<IPlayer>> GetPlayers(IBlockPos position, double radius);
	ICommand<Integer> GetRedstoneInput(String side);
	/**
	 * Inspect yields one IBlockState for a direction, while Scan yields a List of them for the
	 * same argument type.
	 */
	ICommand<IBlockState> Inspect(EnumDirection direction);
	ICommand<List<IBlockState>> Scan(EnumDirection direction);
	ICommand<Boolean> IsBlocked(EnumDirection direction);
	ICommand<Integer> Sonic(EnumDirection direction);
	ICommand<Boolean> Motion(String direction);
	ICommand<IInventory> OpenInventory(EnumDirection direction);
	ICommand<Boolean> PickUpItems();
	/**
	 * Both the index form and the name form of Place have one overload without a BlockOption and
	 * one with it.
	 */
	ICommand<Boolean> Place(EnumDirection offset, int index, int metadata);
	ICommand<Boolean> Place(EnumDirection offset, int index, int metadata, BlockOption options);
	ICommand<Boolean> Place(EnumDirection offset, String itemName, int metadata);
	ICommand<Boolean> Place(EnumDirection offset, String itemName, int metadata, BlockOption options);
	/**
	 * PutItems and TakeItems have the same parameter lists and Boolean result, in both the
	 * int-index and item-name forms.
	 */
	ICommand<Boolean> PutItems(EnumDirection direction, int slot, int index, int itemCount);
	ICommand<Boolean> PutItems(EnumDirection direction, String itemName, int slot, int itemCount);
	ICommand<Boolean> Say(String message);
	/**
	 * SetBlock takes absolute x, y, z ints instead of an EnumDirection, and GetBlock reads a block
	 * from the same three ints.
	 */
	IOpCommand<Void> SetBlock(int index, int metadata, int x, int y, int z, BlockOption options);
	IOpCommand<Void> SetBlock(String name, int metadata, int x, int y, int z, BlockOption options);
	IOpCommand<IBlockState> GetBlock(int x, int y, int z);
	ICommand<Void> SetFacing(EnumFacing facing);
	ICommand<Boolean> SetRedstoneOutput(String side, int level);
	ISleepCommand<Boolean> Sleep(int ticks);
	ICommand<Boolean> Sound(int index, float pitch);
	IOpCommand<IEntity> Spawn(String entityType, int x, int y, int z, String nbtData, boolean isFake);
	ICommand<Boolean> StepLeft();
	ICommand<Boolean> StepRight();
	ICommand<Void> Stop();
	ICommand<Void> Summon(String entityName, IBlockPos pos, String nbtData);
	ICommand<Boolean> Swap(int index, int slot);
	ICommand<Boolean> Swap(int index, int metadata, int slot);
	ICommand<Boolean> Swap(String itemName, int metadata, int index);
	ICommand<Boolean> Swap(IItemStack itemStack, int index);
	ICommand<Boolean> TakeItems(EnumDirection direction, int slot, int index, int itemCount);
	ICommand<Boolean> TakeItems(EnumDirection direction, String itemName, int slot, int itemCount);
	/**
	 * Teleport accepts a position, a position with a facing, or a String name; Remember and
	 * DelMark take the same kind of String name.
	 */
	ICommand<Boolean> Teleport(IBlockPos pos);
	ICommand<Boolean> Teleport(IBlockPos pos, EnumFacing facing);
	ICommand<Boolean> Teleport(String name);
	ICommand<Boolean> DelMark(String name);
	ICommand<Boolean> Remember(String name);
	ICommand<Void> Tell(String message1, String message2);
	ICommand<Void> TitleActionBarJson(String json);
	ICommand<Void> TitleJson(String json);
	ICommand<Void> TitleSubtitleJson(String json);
	ICommand<Void> TitleTimes(double fadeIn, double stay, double fadeOut);
	ICommand<Boolean> TurnLeft();
	ICommand<Boolean> TurnRight();
	ICommand<Boolean> Up();
	ICommand<Boolean> Use(EnumHand hand, EnumDirection direction);
	ICommand<Boolean> Use(EnumHand hand, EnumDirection direction, int index, int metadata);
	ICommand<Boolean> Use(EnumHand hand, EnumDirection direction, String itemName, int metadata);
	ICommand<Boolean> Use(EnumHand hand, EnumDirection direction, IItemStack itemStack);
	/**
	 * UseBlock passes facing and hand as ints, where Use takes an EnumHand.
	 */
	IOpCommand<Void> UseBlock(IBlockPos pos, int facing, int hand, String side);

	IOpCommand<Void> TeleportPlayer(String playerName, IBlockPos playerPos);
	IOpCommand<Void> SetPlayerMode(String playerName, int mode);
	IOpCommand<Void> ClearPlayerChat(String playerName);

	IOpCommand<Void> GivePlayerItem(String playerName, int count, int index, int metadata, String nbtData);
	IOpCommand<Void> PlayerUse(String playerName, int x, int y, IBlockPos blockPos);

	ICommand<Boolean> SetCreative(boolean creative);
	ICommand<IPlayer> GetOwner();

	ICommand<Void> Whisper(String player, String message);
	ICommand<Void> Message(String player, String message);
	IOpCommand<Void> SpreadPlayers(int x, int z, double spreadRange, int teamRange, boolean mode, String selector);
	IOpCommand<Integer> GetTeamCount(String teamName);
	/**
	 * The callback argument is of the nested ScoreboardCommandCallback type.
	 */
	IOpCommand<Void> ScoreboardCommand(String command, ScoreboardCommandCallback callback);

	IOpCommand<Void> SetBlockData(IBlockPos pos, String json);

	IOpCommand<Scoreboard> CreateScoreboard();

	ICommand<PluginWrapper> getPlugin(String name);

	/**
	 * A callback with no arguments and no result; ScoreboardCommand is the only factory method
	 * that takes one.
	 */
	interface ScoreboardCommandCallback {
		void doWork();
	}
}
