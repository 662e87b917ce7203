/*
 * Builds the command objects a block manipulator's scripts run, one factory method per script
 * operation. Most methods only pass their arguments to a command class and return it. Four methods
 * (CreateScoreboard, GetTeamCount, Message, Stop) define small anonymous commands inline whose
 * bodies act on the World, position and tile entity handed to them. The shared state is the
 * manipulator given at construction. Attack reads it when the command is built. CreateScoreboard
 * and Message read it inside their command bodies. The factory itself changes no world state.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.exceptions.EndScriptException;
import com.elletra.mc8x9.helpers.BlockOption;
import com.elletra.mc8x9.helpers.EnumDirection;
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
import com.elletra.mc8x9.manipulators.commands.AddVelocityCommand;
import com.elletra.mc8x9.manipulators.commands.AttackCommand;
import com.elletra.mc8x9.manipulators.commands.ClearPlayerChatCommand;
import com.elletra.mc8x9.manipulators.commands.CraftCommand;
import com.elletra.mc8x9.manipulators.commands.CreatePermissionAreaCommand;
import com.elletra.mc8x9.manipulators.commands.CyclePropertyCommand;
import com.elletra.mc8x9.manipulators.commands.DelMarkCommand;
import com.elletra.mc8x9.manipulators.commands.DigCommand;
import com.elletra.mc8x9.manipulators.commands.EatCommand;
import com.elletra.mc8x9.manipulators.commands.ExecuteCommand;
import com.elletra.mc8x9.manipulators.commands.FireCommandCommand;
import com.elletra.mc8x9.manipulators.commands.FlickCommand;
import com.elletra.mc8x9.manipulators.commands.GetBlockCommand;
import com.elletra.mc8x9.manipulators.commands.GetEntitiesCommand;
import com.elletra.mc8x9.manipulators.commands.GetEntityCommand;
import com.elletra.mc8x9.manipulators.commands.GetInventoryCommand;
import com.elletra.mc8x9.manipulators.commands.GetItemAtCommand;
import com.elletra.mc8x9.manipulators.commands.GetItemCountCommand;
import com.elletra.mc8x9.manipulators.commands.GetItemSlotCountCommand;
import com.elletra.mc8x9.manipulators.commands.GetOwnerCommand;
import com.elletra.mc8x9.manipulators.commands.GetPlayerCommand;
import com.elletra.mc8x9.manipulators.commands.GetPlayersCommand;
import com.elletra.mc8x9.manipulators.commands.GetPlugin;
import com.elletra.mc8x9.manipulators.commands.GetRedStoneInputCommand;
import com.elletra.mc8x9.manipulators.commands.GivePlayerItemCommand;
import com.elletra.mc8x9.manipulators.commands.ImmediateCommand;
import com.elletra.mc8x9.manipulators.commands.ImmediateOpCommand;
import com.elletra.mc8x9.manipulators.commands.InspectCommand;
import com.elletra.mc8x9.manipulators.commands.IsBlockedCommand;
import com.elletra.mc8x9.manipulators.commands.MotionCommand;
import com.elletra.mc8x9.manipulators.commands.MoveCommand;
import com.elletra.mc8x9.manipulators.commands.OpenInventoryCommand;
import com.elletra.mc8x9.manipulators.commands.PickUpItemsCommand;
import com.elletra.mc8x9.manipulators.commands.PlaceCommand;
import com.elletra.mc8x9.manipulators.commands.PlayerUseCommand;
import com.elletra.mc8x9.manipulators.commands.PutItemsCommand;
import com.elletra.mc8x9.manipulators.commands.RememberCommand;
import com.elletra.mc8x9.manipulators.commands.SayCommand;
import com.elletra.mc8x9.manipulators.commands.ScanCommand;
import com.elletra.mc8x9.manipulators.commands.ScoreboardCmdCommand;
import com.elletra.mc8x9.manipulators.commands.SelectSlotCommand;
import com.elletra.mc8x9.manipulators.commands.SetBlockCommand;
import com.elletra.mc8x9.manipulators.commands.SetBlockDataCommand;
import com.elletra.mc8x9.manipulators.commands.SetCreativeCommand;
import com.elletra.mc8x9.manipulators.commands.SetFacingCommand;
import com.elletra.mc8x9.manipulators.commands.SetPlayerModeCommand;
import com.elletra.mc8x9.manipulators.commands.SetRedStoneOutputCommand;
import com.elletra.mc8x9.manipulators.commands.SleepCommand;
import com.elletra.mc8x9.manipulators.commands.SonicCommand;
import com.elletra.mc8x9.manipulators.commands.SoundCommand;
import com.elletra.mc8x9.manipulators.commands.SpawnCommand;
import com.elletra.mc8x9.manipulators.commands.SpreadPlayersCommand;
import com.elletra.mc8x9.manipulators.commands.SummonCommand;
import com.elletra.mc8x9.manipulators.commands.SwapCommand;
import com.elletra.mc8x9.manipulators.commands.TakeItemsCommand;
import com.elletra.mc8x9.manipulators.commands.TeleportCommand;
import com.elletra.mc8x9.manipulators.commands.TeleportPlayerCommand;
import com.elletra.mc8x9.manipulators.commands.TellCommand;
import com.elletra.mc8x9.manipulators.commands.TitleActionBarJsonCommand;
import com.elletra.mc8x9.manipulators.commands.TitleJsonCommand;
import com.elletra.mc8x9.manipulators.commands.TitleSubtitleCommand;
import com.elletra.mc8x9.manipulators.commands.TitleTimesCommand;
import com.elletra.mc8x9.manipulators.commands.TurnLeftCommand;
import com.elletra.mc8x9.manipulators.commands.TurnRightCommand;
import com.elletra.mc8x9.manipulators.commands.UseBlockCommand;
import com.elletra.mc8x9.manipulators.commands.UseCommand;
import com.elletra.mc8x9.manipulators.commands.WhisperCommand;
import com.elletra.mc8x9.runtime.PluginWrapper;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.WorldUtil;
import com.elletra.mc8x9.utils.Logger;

import java.util.List;

import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class ForgeCommandFactory implements ICommandFactory {

	/**
	 * The manipulator whose facing, name, creative mode and scoreboard creation the commands built
	 * here consult. It is assigned once in the constructor and is never reassigned.
	 */
	private BlockManipulator manipulator;

	/**
	 * Package-private, so only classes in this package can create a factory. The manipulator is
	 * not null-checked. A null value fails with a NullPointerException only when Attack is called,
	 * or when a CreateScoreboard or Message command body runs.
	 */
	ForgeCommandFactory(BlockManipulator manipulator) {
		this.manipulator = manipulator;
	}

	@Override
	public ICommand<Void> AddVelocity(IEntity entity, Vec3d vec) {
		// The constructor takes the vector first and the entity second, the reverse of this
		// method's parameters; keep that order when editing.
		return new AddVelocityCommand(vec, entity);
	}

	@Override
	public ICommand<Boolean> Attack() {
		// The facing is read now, when the command is built, not when it runs. If the manipulator
		// turns between building and running this command, the attack still goes toward the
		// earlier facing.
		return new AttackCommand(this.manipulator.getFacingRaw());
	}

	@Override
	public ICommand<Boolean> AttackDown() {
		// Fixed vertical faces, so AttackDown and AttackUp ignore the manipulator's current
		// facing.
		return new AttackCommand(EnumFacing.DOWN);
	}

	@Override
	public ICommand<Boolean> AttackUp() {
		return new AttackCommand(EnumFacing.UP);
	}

	@Override
	public ICommand<Boolean> Back() {
		// Back, Forward, Up and Down use the one-argument MoveCommand, while StepLeft and
		// StepRight pass an explicit 0.8 as well.
		return new MoveCommand(EnumDirection.BACK);
	}

	@Override
	public IOpCommand<Void> ClearPlayerChat(String playerName) {
		return new ClearPlayerChatCommand(playerName);
	}

	@Override
	public ICommand<IItemStack> Craft(int itemId, int meta) {
		return new CraftCommand(itemId, meta);
	}

	@Override
	public ICommand<IItemStack> Craft(String itemName, int meta) {
		return new CraftCommand(itemName, meta);
	}

	@Override
	public ICommand<IPermissionArea> CreatePermissionArea(IBlockPos from, IBlockPos to) {
		return new CreatePermissionAreaCommand(from, to);
	}

	@Override
	public IOpCommand<Scoreboard> CreateScoreboard() {
		// An inline op command; its result comes from the method named canExecute rather than from
		// a separate execute override.
		return new ImmediateOpCommand<Scoreboard>() {

			@Override
			protected Scoreboard canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
				Logger.debug("createScoreboard");
				// The world, position and tile entity are unused. The scoreboard comes from the
				// manipulator, read through the enclosing factory when the body runs.
				return manipulator.createScoreboard();
			}
		};
	}

	@Override
	public ICommand<PluginWrapper> getPlugin(String name) {
		return new GetPlugin(name);
	}

	@Override
	public ICommand<Void> CycleProperty(IBlockPos pos, String propertyName) {
		return new CyclePropertyCommand(pos, propertyName);
	}

	/**
	 * Unlike Attack, Dig receives the side explicitly and does not read the manipulator's facing.
	 */
	@Override
	public ICommand<IItem> Dig(EnumDirection side) {
		return new DigCommand(side);
	}

	@Override
	public ICommand<Boolean> Down() {
		return new MoveCommand(EnumDirection.DOWN);
	}

	@Override
	public ICommand<Boolean> Eat(String id, int meta) {
		// Eat accepts the item as a string id, a numeric id with meta, or an item stack; each
		// overload maps to the matching EatCommand constructor.
		return new EatCommand(id, meta);
	}

	@Override
	public ICommand<Boolean> Eat(int itemId, int meta) {
		return new EatCommand(itemId, meta);
	}

	@Override
	public ICommand<Boolean> Eat(IItemStack itemStack) {
		return new EatCommand(itemStack);
	}

	@Override
	public ICommand<Boolean> Execute(String command) {
		return new ExecuteCommand(command);
	}

	@Override
	public ICommand<Void> FireCommand(String command) {
		return new FireCommandCommand(command);
	}

	@Override
	public ICommand<Boolean> Flick(EnumDirection side) {
		return new FlickCommand(side);
	}

	@Override
	public ICommand<Boolean> Flick(EnumDirection side, String propertyName) {
		// This overload adds a property name; the one-argument Flick leaves that choice to
		// FlickCommand.
		return new FlickCommand(side, propertyName);
	}

	@Override
	public ICommand<Boolean> Forward() {
		return new MoveCommand(EnumDirection.FRONT);
	}

	@Override
	public IOpCommand<List<IEntity>> GetEntities() {
		return new GetEntitiesCommand();
	}

	@Override
	public IOpCommand<IEntity> GetEntity(String name) {
		return new GetEntityCommand(name);
	}

	@Override
	public ICommand<IInventory> GetInventory() {
		return new GetInventoryCommand();
	}

	@Override
	public ICommand<IItemStack> GetItemAt(int slot) {
		return new GetItemAtCommand(slot);
	}

	@Override
	public ICommand<Integer> GetItemCount(int itemId, int meta) {
		return new GetItemCountCommand(itemId, meta);
	}

	@Override
	public ICommand<Integer> GetItemCount(String registerName, int meta) {
		// Same count as the numeric overload, but the item is identified by its registry name plus
		// meta.
		return new GetItemCountCommand(registerName, meta);
	}

	@Override
	public ICommand<Integer> GetItemSlotCount(int slot) {
		return new GetItemSlotCountCommand(slot);
	}

	@Override
	public ICommand<IPlayer> GetOwner() {
		return new GetOwnerCommand();
	}

	@Override
	public IOpCommand<IPlayer> GetPlayer(String name) {
		return new GetPlayerCommand(name);
	}

	@Override
	public IOpCommand<List<IPlayer>> GetPlayers(IBlockPos pos, double radius) {
		return new GetPlayersCommand(pos, radius);
	}

	@Override
	public ICommand<Integer> GetRedstoneInput(String side) {
		// Redstone sides are plain strings here, not EnumDirection, so the string's format is
		// checked by GetRedStoneInputCommand, not by this factory.
		return new GetRedStoneInputCommand(side);
	}

	@Override
	public IOpCommand<Integer> GetTeamCount(String name) {
		// The team name is captured by the anonymous class, so it is fixed when the command is
		// built.
		return new ImmediateOpCommand<Integer>() {

			@Override
			protected Integer canExecute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
				Logger.debug("getTeamCount");
				// The team is looked up by name in the world's scoreboard, giving a
				// ScorePlayerTeam or null.
				ScorePlayerTeam scoreObjective = world.func_96441_U().func_96508_e(name);

				// A missing team yields 0 instead of a NullPointerException. Otherwise the result
				// is the size of the collection the team returns; for example, a team whose
				// collection holds 3 entries gives 3.
				return scoreObjective == null ? 0 : scoreObjective.func_96670_d().size();
			}
		};
	}

	@Override
	public IOpCommand<Void> GivePlayerItem(String name, int itemID, int subTypeID, int stackSize, String metaData) {
		// The argument order differs from the parameters: id, player name, stack size, subtype,
		// metadata. Swapping name and metaData, or the three ints, would still compile.
		return new GivePlayerItemCommand(itemID, name, stackSize, subTypeID, metaData);
	}

	@Override
	public ICommand<IBlockState> Inspect(EnumDirection side) {
		return new InspectCommand(side);
	}

	@Override
	public ICommand<List<IBlockState>> Scan(EnumDirection side) {
		// Scan returns a list of block states toward one side, where Inspect returns a single
		// state.
		return new ScanCommand(side);
	}

	@Override
	public ICommand<Boolean> IsBlocked(EnumDirection side) {
		return new IsBlockedCommand(side);
	}

	@Override
	public ICommand<Integer> Sonic(EnumDirection side) {
		return new SonicCommand(side);
	}

	@Override
	public ICommand<Void> Message(String receiver, String message) {
		// Runs as a plain command, not an op command, yet it posts a chat command through a fake
		// player.
		return new ImmediateCommand<Void>() {

			@Override
			protected Void execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
				// A new fake player is built on every run, with the manipulator's name and
				// creative mode read at that moment. The cast requires a server world; any other
				// World subclass throws ClassCastException here.
				Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulator.getName(), pos, manipulator.isCreativeMode());
				// Receiver and message are joined with single spaces; for example, receiver
				// "team1" and message "hello" post "/say team1 hello".
				WorldUtil.postCommand(player, "/say " + receiver + " " + message);
				return null;
			}
		};
	}

	@Override
	public ICommand<Boolean> Motion(String name) {
		return new MotionCommand(name);
	}

	@Override
	public ICommand<IInventory> OpenInventory(EnumDirection side) {
		return new OpenInventoryCommand(side);
	}

	@Override
	public ICommand<Boolean> PickUpItems() {
		return new PickUpItemsCommand();
	}

	@Override
	public ICommand<Boolean> Place(EnumDirection direction, int itemId, int meta) {
		// The shorter Place overloads pass a null option, so PlaceCommand must treat null as "no
		// option".
		return new PlaceCommand(direction, itemId, meta, null);
	}

	@Override
	public ICommand<Boolean> Place(EnumDirection direction, int itemId, int meta, BlockOption option) {
		return new PlaceCommand(direction, itemId, meta, option);
	}

	@Override
	public ICommand<Boolean> Place(EnumDirection direction, String itemName, int meta) {
		return new PlaceCommand(direction, itemName, meta, null);
	}

	@Override
	public ICommand<Boolean> Place(EnumDirection direction, String itemName, int meta, BlockOption option) {
		return new PlaceCommand(direction, itemName, meta, option);
	}

	@Override
	public IOpCommand<Void> PlayerUse(String playerName, int itemId, int metadata, IBlockPos pos) {
		// PlayerUseCommand takes the position first and the player name last, the reverse of this
		// method's outer parameters.
		return new PlayerUseCommand(pos, itemId, metadata, playerName);
	}

	@Override
	public ICommand<Boolean> PutItems(EnumDirection side, int itemId, int meta, int toSlot) {
		return new PutItemsCommand(side, itemId, meta, toSlot);
	}

	@Override
	public ICommand<Boolean> PutItems(EnumDirection side, String itemName, int meta, int toSlot) {
		return new PutItemsCommand(side, itemName, meta, toSlot);
	}

	@Override
	public ICommand<Boolean> Say(String message) {
		return new SayCommand(message);
	}

	@Override
	public IOpCommand<Void> ScoreboardCommand(String cmd, ScoreboardCommandCallback callback) {
		// The null check is needed because a method reference on a null callback throws a
		// NullPointerException as soon as it is evaluated. A null callback is passed through as
		// null instead.
		return new ScoreboardCmdCommand(cmd, callback != null ? callback::doWork : null);
	}

	@Override
	public IOpCommand<Void> SetBlock(int id, int damage, int x, int y, int z, BlockOption option) {
		// Coordinates are absolute world values, not offsets from the manipulator; the id or name
		// overload decides how the block is identified.
		return new SetBlockCommand(id, damage, x, y, z, option);
	}

	@Override
	public IOpCommand<Void> SetBlock(String name, int damage, int x, int y, int z, BlockOption option) {
		return new SetBlockCommand(name, damage, x, y, z, option);
	}

	@Override
	public IOpCommand<IBlockState> GetBlock(int x, int y, int z) {
		return new GetBlockCommand(x, y, z);
	}

	@Override
	public IOpCommand<Void> SetBlockData(IBlockPos pos, String dataTag) {
		return new SetBlockDataCommand(pos, dataTag);
	}

	@Override
	public ICommand<Boolean> SetCreative(boolean mode) {
		return new SetCreativeCommand(mode);
	}

	@Override
	public ICommand<Void> SetFacing(com.elletra.mc8x9.helpers.EnumFacing enumFacing) {
		// Uses the mod's own EnumFacing, fully qualified because net.minecraft's EnumFacing is
		// imported for Attack.
		return new SetFacingCommand(enumFacing);
	}

	@Override
	public IOpCommand<Void> SetPlayerMode(String name, int mode) {
		// The mode comes before the name in SetPlayerModeCommand, the reverse of this method's
		// parameters.
		return new SetPlayerModeCommand(mode, name);
	}

	@Override
	public ICommand<Boolean> SetRedstoneOutput(String side, int level) {
		return new SetRedStoneOutputCommand(side, level);
	}

	@Override
	public ISleepCommand<Boolean> Sleep(int tick) {
		// The only method returning ISleepCommand; the tick count is passed as given, with no
		// range check here.
		return new SleepCommand(tick);
	}

	@Override
	public ICommand<Boolean> Sound(int note, float delay) {
		return new SoundCommand(note, delay);
	}

	@Override
	public IOpCommand<IEntity> Spawn(String entityName, int x, int y, int z, String metaData, boolean retain) {
		return new SpawnCommand(entityName, x, y, z, metaData, retain);
	}

	@Override
	public IOpCommand<Void> SpreadPlayers(int centerX, int centerZ, double spreadDist, int maxRange, boolean respectTeams, String players) {
		return new SpreadPlayersCommand(centerX, centerZ, spreadDist, maxRange, respectTeams, players);
	}

	@Override
	public ICommand<Boolean> StepLeft() {
		// Sideways steps pass 0.8 as MoveCommand's second argument, unlike the whole moves that
		// use the default constructor.
		return new MoveCommand(EnumDirection.LEFT, 0.8);
	}

	@Override
	public ICommand<Boolean> StepRight() {
		return new MoveCommand(EnumDirection.RIGHT, 0.8);
	}

	@Override
	public ICommand<Void> Stop() {
		return new ImmediateCommand<Void>() {

			@Override
			protected Void execute(World world, BlockPos pos, TileEntityManipulable tileEntity) {
				// This command never returns normally. Running it always throws
				// EndScriptException, which unwinds to whatever called execute.
				throw new EndScriptException();
			}
		};
	}

	@Override
	public ICommand<Void> Summon(String entityName, IBlockPos pos, String dataTag) {
		return new SummonCommand(entityName, pos, dataTag);
	}

	@Override
	public ICommand<Boolean> Swap(int slot1, int slot2) {
		// Two slot indices; the other overloads name an item plus an int side instead.
		return new SwapCommand(slot1, slot2);
	}

	@Override
	public ICommand<Boolean> Swap(int itemId, int meta, int side) {
		return new SwapCommand(itemId, meta, side);
	}

	@Override
	public ICommand<Boolean> Swap(String itemName, int meta, int side) {
		return new SwapCommand(itemName, meta, side);
	}

	@Override
	public ICommand<Boolean> Swap(IItemStack itemStack, int side) {
		return new SwapCommand(itemStack, side);
	}

	@Override
	public ICommand<Boolean> TakeItems(EnumDirection side, int itemId, int meta, int slotNo) {
		return new TakeItemsCommand(side, itemId, meta, slotNo);
	}

	@Override
	public ICommand<Boolean> TakeItems(EnumDirection side, String itemName, int meta, int slotNo) {
		return new TakeItemsCommand(side, itemName, meta, slotNo);
	}

	@Override
	public ICommand<Boolean> Teleport(String name) {
		// Teleport targets a name, a position, or a position with a facing, each mapped to its own
		// TeleportCommand constructor.
		return new TeleportCommand(name);
	}

	@Override
	public ICommand<Boolean> Teleport(IBlockPos pos) {
		return new TeleportCommand(pos);
	}

	@Override
	public ICommand<Boolean> Teleport(IBlockPos pos, com.elletra.mc8x9.helpers.EnumFacing direction) {
		return new TeleportCommand(pos, direction);
	}

	@Override
	public ICommand<Boolean> Remember(String name) {
		// Remember and DelMark take only a name string; what it refers to is resolved inside those
		// commands.
		return new RememberCommand(name);
	}

	@Override
	public ICommand<Boolean> DelMark(String name) {
		return new DelMarkCommand(name);
	}

	@Override
	public IOpCommand<Void> TeleportPlayer(String name, IBlockPos pos) {
		// The position is passed before the player name, the reverse of this method's parameters.
		return new TeleportPlayerCommand(pos, name);
	}

	@Override
	public ICommand<Void> Tell(String name, String msg) {
		return new TellCommand(name, msg);
	}

	@Override
	public ICommand<Void> TitleActionBarJson(String json) {
		return new TitleActionBarJsonCommand(json);
	}

	@Override
	public ICommand<Void> TitleJson(String json) {
		return new TitleJsonCommand(json);
	}

	@Override
	public ICommand<Void> TitleSubtitleJson(String json) {
		return new TitleSubtitleCommand(json);
	}

	@Override
	public ICommand<Void> TitleTimes(double duration, double durationIn, double durationOut) {
		// The three durations are doubles, passed through with no unit conversion or range check
		// here.
		return new TitleTimesCommand(duration, durationIn, durationOut);
	}

	@Override
	public ICommand<Boolean> TurnLeft() {
		return new TurnLeftCommand();
	}

	@Override
	public ICommand<Boolean> TurnRight() {
		return new TurnRightCommand();
	}

	@Override
	public ICommand<Boolean> Up() {
		return new MoveCommand(EnumDirection.UP);
	}

	@Override
	public ICommand<Boolean> Use(EnumDirection side) {
		// The Use overloads act toward a side with the current item, an item given by id or
		// registry name plus metadata, or a given stack.
		return new UseCommand(side);
	}

	@Override
	public ICommand<Boolean> Use(EnumDirection side, int itemId, int metadata) {
		return new UseCommand(side, itemId, metadata);
	}

	@Override
	public ICommand<Boolean> Use(EnumDirection side, String registerName, int metadata) {
		return new UseCommand(side, registerName, metadata);
	}

	@Override
	public ICommand<Boolean> Use(EnumDirection side, IItemStack itemStack) {
		return new UseCommand(side, itemStack);
	}

	@Override
	public ICommand<Boolean> SelectSlot(int slotNo) {
		return new SelectSlotCommand(slotNo);
	}

	@Override
	public IOpCommand<Void> UseBlock(IBlockPos pos, int id, int meta, String playerUuid) {
		// Identifies the acting player by a UUID string, whereas PlayerUse uses a player name.
		return new UseBlockCommand(pos, id, meta, playerUuid);
	}

	@Override
	public ICommand<Void> Whisper(String handle, String message) {
		return new WhisperCommand(handle, message);
	}

}
