/*
 * Wraps an online player for scripts. Name and UUID are captured once at construction, while
 * position and facing are read live through the manipulator. Positions move between the world and
 * the manipulator's own frame: getPosition turns the player's world position into coordinates
 * relative to the manipulator's position and facing, and distance and teleport turn script
 * coordinates back into world positions. Actions such as teleport, gamemode, clear, give, use and
 * tell build a command and hand it to runCommandAsync.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.helpers.Vec3d;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsPlayer extends JavaScriptableObject {
	@Override
	public String getClassName() {
		return "Player";
	}

	@Override
	public String[] getPrintOrder() {
		return printOrder;
	}

	private static final String[] printOrder = new String[]{
		"name",
		"position",
		"facing"
	};

	private final String playerName;
	private final String playerUuid;
	/**
	 * Package-private, so other wrappers in this package can read it.
	 */
	final IPlayer player;

	public JsPlayer() {
		this.playerName = null;
		this.playerUuid = null;
		this.player = null;
	}

	public JsPlayer(IPlayer player)
	{
		this.playerName = player.getName();
		this.playerUuid = player.getUniqueID().toString();
		this.player = player;
	}

	IPlayer getPlayer() {
		return player;
	}

	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	@JSGetter
	public String getName() {
		return playerName;
	}

	@JSGetter
	public String getUuid() {
		return playerUuid;
	}

	@JSGetter
	public JsBlockPos getPosition() {
		Vec3d entityPos = manipulator.getPlayerPos(player);
		// Converts the world position into a block position, then into the manipulator-relative
		// frame.
		IBlockPos pos = new BlockPos(entityPos).relativeTo(manipulator.getPos(), manipulator.getFacing());

		return ScriptUtils.javaToJS(new JsBlockPos(pos), this);
	}

	@JSGetter
	public JsFacing getFacing() {
		EnumFacing facing = manipulator.getPlayerFacing(player);
		return ScriptUtils.javaToJS(new JsFacing(facing.getName()), this);
	}

	/**
	 * Like teleport, the given relative coordinates are turned back into a world position before
	 * measuring from the player's world position.
	 */
	@JSFunction
	public double distance(JsBlockPos pos) {
		JsBlockPos worldPos = new JsBlockPos(manipulator.getPos().offsetRelative(pos.getRaw(), manipulator.getFacing()));
		return manipulator.getPlayerPos(player).distanceTo(new Vec3d(worldPos.getX(), worldPos.getY(), worldPos.getZ()));
	}

	@JSFunction
	public void teleport(JsBlockPos pos) {
		IBlockPos relPos = manipulator.getPos().offsetRelative(pos.getRaw(), manipulator.getFacing());
		// Script coordinates are relative, so they are offset from the manipulator's position
		// along its facing to get the world target.
		runCommandAsync(commands.TeleportPlayer(playerName, relPos));
	}

	@JSFunction
	public void gamemode(int mode) {
		runCommandAsync(commands.SetPlayerMode(playerName, mode));
	}

	@JSFunction
	public void clear() {
		runCommandAsync(commands.ClearPlayerChat(playerName));
	}

	@JSFunction
	public static void give(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		dispatch("give", thisObj, args, funObj);
	}

	public void give(Number itemId, Number meta, Number amount) {
		// The null json is cast to String so the call resolves to the string overload and not the
		// NativeObject one.
		give(itemId, meta, amount, (String)null);
	}

	public void give(Number itemId, Number meta, Number amount, NativeObject json) {
		// The script object is passed through stringify to get the text the command takes.
		give(itemId, meta, amount, stringify(json));
	}

	public void give(Number itemId, Number meta, Number amount, String json) {
		// Script numbers arrive as Number, so each one is cut to an int here, dropping any
		// fraction; for example, an amount of 2.7 becomes 2.
		runCommandAsync(commands.GivePlayerItem(playerName, itemId.intValue(), meta.intValue(), amount.intValue(), json));
	}

	@JSFunction
	public static void use(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		dispatch("use", thisObj, args, funObj);
	}

	public void use(JsBlockPos pos, Number itemId) {
		use(pos, itemId, 0);
	}

	public void use(JsBlockPos pos, Number itemId, Number itemMeta) {
		// Unlike teleport, the position is passed on as given, with no conversion from relative
		// coordinates.
		runCommandAsync(commands.PlayerUse(playerName, itemId.intValue(), itemMeta.intValue(), pos.getRaw()));
	}

	@JSFunction
	public static void tell(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		dispatch("tell", thisObj, args, funObj);
	}

	public void tell(String message) {
		tell(message, false);
	}

	public void tell(String message, boolean autoLink) {
		runCommandAsync(commands.Tell(player.getName(), message));
	}
}
