/*
 * Builds, without running them, the command objects a manipulator queues. Each method returns an
 * ICommand, IOpCommand or ISleepCommand, and its type argument is the result that command yields.
 * IManipulator.commandFactory() hands out this factory, and IManipulator.addCommand takes an
 * ICommand<T> with a Consumer<T> for the result and a Consumer<Throwable> for failures. So the
 * type argument chosen here fixes what the result handler receives. Many operations come as
 * overloads that name the same item or block either by numeric id or by String name, with damage
 * or metadata alongside.
 */
package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.helpers.BlockOption;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.helpers.EnumFacing;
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
    ICommand<Void> AddVelocity(IEntity entity, Vec3d velocity);
    ICommand<Boolean> Attack();
    ICommand<Boolean> AttackDown();
    ICommand<Boolean> AttackUp();
    ICommand<Boolean> Back();
    /**
     * Craft is overloaded on how the item is named: numeric id here and String name below. Both
     * take a count and yield the crafted IItemStack.
     */
    ICommand<IItemStack> Craft(int itemId, int count);

    ICommand<IItemStack> Craft(String itemName, int count);
    ICommand<IPermissionArea> CreatePermissionArea(IBlockPos pos1, IBlockPos pos2);
    ICommand<Void> CycleProperty(IBlockPos pos, String propertyName);

    ICommand<IItem> Dig(EnumDirection enumDirection);
    ICommand<Boolean> Down();
    /**
     * Eat accepts the food as numeric id plus damage, as name plus damage, or as an existing
     * IItemStack. Every form yields a Boolean.
     */
    ICommand<Boolean> Eat(int itemId, int itemDamage);

    ICommand<Boolean> Eat(String itemName, int itemDamage);
    ICommand<Boolean> Eat(IItemStack itemStack);
    ICommand<Boolean> Execute(String entity);
    ICommand<Void> FireCommand(String command);
    ICommand<Boolean> Flick(EnumDirection enumDirection);
    ICommand<Boolean> Flick(EnumDirection enumDirection, String itemName);
    ICommand<Boolean> Forward();
    /**
     * Methods typed IOpCommand, such as the entity and player lookups, SetBlock, Spawn and the
     * player-targeted ones, return a separate command type from the ICommand methods, so callers
     * must hold their results through that type.
     */
    IOpCommand<List<IEntity>> GetEntities();
    IOpCommand<IEntity> GetEntity(String name);

    ICommand<IInventory> GetInventory();
    ICommand<IItemStack> GetItemAt(int slotId);
    /**
     * The count queries return Integer: GetItemCount is keyed by item id or name together with
     * damage, while GetItemSlotCount takes a single slot index.
     */
    ICommand<Integer> GetItemCount(int itemId, int itemDamage);

    ICommand<Integer> GetItemCount(String itemName, int itemDamage);
    ICommand<Integer> GetItemSlotCount(int slot);
    IOpCommand<IPlayer> GetPlayer(String name);
    IOpCommand<List<IPlayer>> GetPlayers(IBlockPos pos, double range);
    ICommand<Integer> GetRedstoneInput(String side);

    ICommand<IBlockState> Inspect(EnumDirection enumDirection);
    ICommand<List<IBlockState>> Scan(EnumDirection radius);

    ICommand<Boolean> IsBlocked(EnumDirection enumDirection);
    ICommand<Integer> Sonic(EnumDirection dir);
    ICommand<Boolean> Motion(String type);
    ICommand<IInventory> OpenInventory(EnumDirection enumDirection);
    ICommand<Boolean> PickUpItems();

    /**
     * There are four Place overloads: the block is given by id or by name, each with or without a
     * BlockOption passed as attachToSide. All of them take metadata and return a Boolean.
     */
    ICommand<Boolean> Place(EnumDirection enumDirection, int blockId, int metadata);

    ICommand<Boolean> Place(EnumDirection enumDirection, int blockId, int metadata, BlockOption attachToSide);

    ICommand<Boolean> Place(EnumDirection enumDirection, String blockName, int metadata);

    ICommand<Boolean> Place(EnumDirection enumDirection, String blockName, int metadata, BlockOption attachToSide);

    /**
     * PutItems and TakeItems mirror each other, taking the same direction, item (id or name),
     * damage and count parameters.
     */
    ICommand<Boolean> PutItems(EnumDirection enumDirection, int itemId, int itemDamage, int itemCount);

    ICommand<Boolean> PutItems(EnumDirection enumDirection, String itemName, int itemDamage, int itemCount);

    ICommand<Boolean> Say(String message);
    IOpCommand<Void> SetBlock(int x, int y, int z, int id, int meta, BlockOption options);
    IOpCommand<Void> SetBlock(String id, int x, int y, int z, int meta, BlockOption options);
    IOpCommand<IBlockState> GetBlock(int x, int y, int z);
    ICommand<Void> SetFacing(EnumFacing facing);
    ICommand<Boolean> SetRedstoneOutput(String side, int value);
    /**
     * Sleep is the only method typed ISleepCommand, so its command is distinct from the plain
     * ICommand ones.
     */
    ISleepCommand<Boolean> Sleep(int ticks);
    ICommand<Boolean> Sound(int volume, float pitch);
    IOpCommand<IEntity> Spawn(String name, int timeout, int yaw, int maxSpawnRetries, String name1, boolean isAdult);
    ICommand<Boolean> StepLeft();
    ICommand<Boolean> StepRight();
    ICommand<Void> Stop();
    ICommand<Void> Summon(String entityName, IBlockPos position, String jsinNbt);

    /**
     * The Swap overloads take two slots, two slots with an amount, an item given by name and
     * damage together with a slot, or an IItemStack together with a slot.
     */
    ICommand<Boolean> Swap(int slot1, int slot2);

    ICommand<Boolean> Swap(int slot1, int slot2, int amount);

    ICommand<Boolean> Swap(String itemName, int itemDamage, int slot);

    ICommand<Boolean> Swap(IItemStack itemStack, int slot);
    ICommand<Boolean> TakeItems(EnumDirection enumDirection, int itemId, int itemDamage, int itemCount);

    ICommand<Boolean> TakeItems(EnumDirection enumDirection, String itemName, int itemDamage, int itemCount);
    /**
     * Teleport takes a position, a position with an EnumFacing, or a player name.
     */
    ICommand<Boolean> Teleport(IBlockPos pos);
    ICommand<Boolean> Teleport(IBlockPos pos, EnumFacing side);
    ICommand<Boolean> Teleport(String playerName);
    ICommand<Boolean> DelMark(String parseObject);
    ICommand<Boolean> Remember(String name);
    ICommand<Void> Tell(String user, String message);
    ICommand<Void> TitleActionBarJson(String JSON);
    ICommand<Void> TitleJson(String JSON);
    ICommand<Void> TitleSubtitleJson(String JSON);
    ICommand<Void> TitleTimes(double fadeIn, double stay, double fadeOut);
    ICommand<Boolean> TurnLeft();
    ICommand<Boolean> TurnRight();
    ICommand<Boolean> Up();
    /**
     * Use always takes a direction, and either no item or an item named by id, by name or as an
     * IItemStack.
     */
    ICommand<Boolean> Use(EnumDirection dir);

    ICommand<Boolean> Use(EnumDirection dir, int itemId, int damage);

    ICommand<Boolean> Use(EnumDirection dir, String item, int damage);

    ICommand<Boolean> Use(EnumDirection dir, IItemStack item);
    ICommand<Boolean> SelectSlot(int slot);

    IOpCommand<Void> UseBlock(IBlockPos position, int mode, int hand, String side);
    IOpCommand<Void> TeleportPlayer(String name, IBlockPos location);
    IOpCommand<Void> SetPlayerMode(String name, int mode);
    IOpCommand<Void> ClearPlayerChat(String name);
    IOpCommand<Void> GivePlayerItem(String uuid, int id, int damage, int count, String data);

    IOpCommand<Void> PlayerUse(String uuid, int hand, int item, IBlockPos position);
    ICommand<Boolean> SetCreative(boolean creative);
    ICommand<IPlayer> GetOwner();
    ICommand<Void> Whisper(String uuid, String message);

    ICommand<Void> Message(String uuid, String message);
    IOpCommand<Void> SpreadPlayers(int centerX, int centerZ, double distance, int maxRange, boolean respectTeams, String targets);
    IOpCommand<Integer> GetTeamCount(String team);
    /**
     * The data string goes together with a ScoreboardCommandCallback that the command is given to
     * call.
     */
    IOpCommand<Void> ScoreboardCommand(String data, ScoreboardCommandCallback callback);
    IOpCommand<Void> SetBlockData(IBlockPos position, String parseBlock);
    IOpCommand<Scoreboard> CreateScoreboard();
    ICommand<PluginWrapper> getPlugin(String plugin);

    /**
     * It has a single no-argument void method, so a lambda such as "() -> ..." or a method
     * reference can be passed to ScoreboardCommand.
     */
    interface ScoreboardCommandCallback {
        void doWork();
    }
}
