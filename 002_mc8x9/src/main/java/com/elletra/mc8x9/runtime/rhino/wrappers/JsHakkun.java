/*
 * Exposes a Rhino script object whose methods turn script calls into commands built by the
 * inherited command factory and run through runCommand, covering movement, placing and digging,
 * item handling, sensing, timing, chat and events. Variadic entry points, the static methods
 * taking Context, thisObj, args and funObj, either prepend a direction and hand the arguments to
 * dispatch, or test the argument types themselves before building a command. Java wrapper results
 * are converted into script objects with ScriptUtils.javaToJS, bound to this object or its
 * top-level scope. Named marks live in a per-instance map that teleport and delMark consult before
 * falling back to commands. The waitFor methods block on waitForEvent, looping until an event
 * matches, while the on methods register handlers with the manipulator.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.google.common.collect.ObjectArrays;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.manipulators.events.BlockChangedEvent;
import com.elletra.mc8x9.manipulators.events.ChatEvent;
import com.elletra.mc8x9.manipulators.events.GenericEvent;
import com.elletra.mc8x9.manipulators.events.InventoryChangedEvent;
import com.elletra.mc8x9.manipulators.events.RedstoneChangedEvent;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsBlockChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsChatEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsInventoryChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.events.JsRedstoneChangedEvent;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.HandlerFactory;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableList;
import com.elletra.mc8x9.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

public class JsHakkun extends JavaScriptableObject {
	/**
	 * In-memory snapshot of a position and facing, recorded by mark and replayed by teleport.
	 */
	private class MarkPoint {
		IBlockPos pos;
		EnumFacing facing;
		MarkPoint(IBlockPos pos, EnumFacing facing) {
			this.pos = pos;
			this.facing = facing;
		}
	}

	/**
	 * Property names shown when the object is printed, in this order; getPrintOrder returns this
	 * shared array itself.
	 */
	private static final String[] printOrder = new String[] {"name", "position", "facing"};
	/**
	 * Marks recorded by mark, keyed by name. Each instance keeps its own map, and reusing a name
	 * overwrites the earlier point.
	 */
	private final Map<String, MarkPoint> markPoint = new HashMap<>();

	@Override
	public String getClassName() {
		// Name reported to Rhino as the script-visible class name.
		return "Hakkun";
	}

	@Override
	public String[] getPrintOrder() {
		return printOrder;
	}

	/*
	 * constructor
	 */
	@JSConstructor
	public void JsConstructor() throws ConstructorNotAllowedException {
		// Always throws, so scripts cannot create this object with new; instances come from the
		// Java side only.
		throw ScriptUtils.contructorNotAllowedError(this);
	}

	/*
	 * motion
	 */
	@JSFunction
	public Boolean forward() {
		// Each motion method builds one command and returns the Boolean produced by runCommand.
		return runCommand(commands.Forward());
	}

	@JSFunction
	public Boolean back() {
		return runCommand(commands.Back());
	}

	@JSFunction
	public Boolean up() {
		return runCommand(commands.Up());
	}

	@JSFunction
	public Boolean down() {
		return runCommand(commands.Down());
	}

	@JSFunction
	public Boolean turnLeft() {
		return runCommand(commands.TurnLeft());
	}

	@JSFunction
	public Boolean turnRight() {
		return runCommand(commands.TurnRight());
	}

	@JSFunction
	public Boolean stepLeft() {
		return runCommand(commands.StepLeft());
	}

	@JSFunction
	public Boolean stepRight() {
		return runCommand(commands.StepRight());
	}

	/*
	 *
	 * action
	 */
	@JSFunction
	public static Object eat(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Passes the untouched script arguments to dispatch under the name eat. The same-named
		// overloads below accept an item, an item stack, a name or a numeric id, with meta
		// defaulting to 0 when omitted.
		return dispatch("eat", thisObj, args, funObj);
	}
	public Boolean eat(final JsItem item) {
		// Item and item stack forms both pass only id and meta, so stack size plays no part here.
		return runCommand(commands.Eat(item.getId(), item.getMeta()));
	}

	public Boolean eat(final JsItemStack item) {
		return runCommand(commands.Eat(item.getId(), item.getMeta()));
	}

	public Boolean eat(final String name) {
		return eat(name, 0);
	}

	public Boolean eat(final String name, final Number meta) {
		return runCommand(commands.Eat(name, meta.intValue()));
	}

	public Boolean eat(final Number itemId) {
		return eat(itemId, 0);
	}

	public Boolean eat(final Number name, final Number meta) {
		return runCommand(commands.Eat(name.intValue(), meta.intValue()));
	}

	/**
	 * Forwards the flag as a single command and returns its Boolean result.
	 */
	@JSFunction
	public Boolean setCreative(final boolean creative) {
		return runCommand(commands.SetCreative(creative));
	}

	@JSFunction
	public JsPlayer getOwner() {
		// The owner may be null, and then null is returned rather than an empty wrapper.
		final IPlayer player = runCommand(commands.GetOwner());
		return player == null ? null : ScriptUtils.javaToJS(new JsPlayer(player), this);
	}

	@JSFunction
	public static Object place(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Prepends FRONT so that the direction becomes the first parameter of the place overloads.
		// For example, place("stone", 1) reaches dispatch as [FRONT, "stone", 1], which fits
		// place(direction, name, meta).
		final Object[] additionalArgs = {EnumDirection.FRONT};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("place", thisObj, augmentedArgs, funObj);
	}

	@JSFunction
	public static Object placeUp(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Same as place, except UP is prepended. placeUp(5) becomes [UP, 5], fitting
		// place(direction, id) with meta 0.
		final Object[] additionalArgs = {EnumDirection.UP};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("place", thisObj, augmentedArgs, funObj);
	}

	@JSFunction
	public static Object placeDown(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Same as place, except DOWN is prepended ahead of the script arguments.
		final Object[] additionalArgs = {EnumDirection.DOWN};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("place", thisObj, augmentedArgs, funObj);
	}

	/**
	 * Overloads without a block option build the four-argument Place command, and those with one
	 * build the five-argument form.
	 */
	public Boolean place(final EnumDirection direction, final JsItem item) {
		return runCommand(commands.Place(direction, item.getId(), item.getMeta()));
	}

	public Boolean place(final EnumDirection direction, final JsItemStack item) {
		return runCommand(commands.Place(direction, item.getId(), item.getMeta()));
	}

	public Boolean place(final EnumDirection direction, final String name) {
		return place(direction, name, 0);
	}

	public Boolean place(final EnumDirection direction, final String name, final Number meta) {
		return runCommand(commands.Place(direction, name, meta.intValue()));
	}

	public Boolean place(final EnumDirection direction, final Number id) {
		return place(direction, id, 0);
	}

	public Boolean place(final EnumDirection direction, final Number id, final Number meta) {
		return runCommand(commands.Place(direction, id.intValue(), meta.intValue()));
	}

	public Boolean place(final EnumDirection direction, final JsItem item, final JsBlockOption option) {
		// A null option is passed on as a null raw value, not dereferenced, so scripts may pass
		// null to mean no option.
		return runCommand(commands.Place(direction, item.getId(), item.getMeta(), option != null ? option.getRaw() : null));
	}

	public Boolean place(final EnumDirection direction, final JsItemStack item, final JsBlockOption option) {
		return runCommand(commands.Place(direction, item.getId(), item.getMeta(), option != null ? option.getRaw() : null));
	}

	public Boolean place(final EnumDirection direction, final String name, final JsBlockOption option) {
		// Name-only form with an option; meta is fixed at 0 before delegating to the full
		// overload.
		return place(direction, name, 0, option);
	}

	public Boolean place(final EnumDirection direction, final String name, final Number meta, final JsBlockOption option) {
		return runCommand(commands.Place(direction, name, meta.intValue(), option != null ? option.getRaw() : null));
	}

	public Boolean place(final EnumDirection direction, final Number id, final JsBlockOption option) {
		// Id-only form with an option; meta is fixed at 0 before delegating.
		return place(direction, id, 0, option);
	}

	public Boolean place(final EnumDirection direction, final Number id, final Number meta, final JsBlockOption option) {
		return runCommand(commands.Place(direction, id.intValue(), meta.intValue(), option != null ? option.getRaw() : null));
	}

	@JSFunction
	public JsItem dig() {
		// The three public dig variants differ only in the direction handed to the private helper.
		return dig(EnumDirection.FRONT);
	}

	@JSFunction
	public JsItem digUp() {
		return dig(EnumDirection.UP);
	}

	@JSFunction
	public JsItem digDown() {
		return dig(EnumDirection.DOWN);
	}

	private JsItem dig(final EnumDirection direction) {
		// The class-typed runCommand returns the result typed as JsItem. No javaToJS conversion is
		// applied here, unlike inspect and craft.
		return runCommand(commands.Dig(direction), JsItem.class);
	}

	@JSFunction
	public Boolean attack() {
		// Each attack variant issues its own command, rather than one command with a direction as
		// dig uses.
		return runCommand(commands.Attack());
	}

	@JSFunction
	public Boolean attackUp() {
		return runCommand(commands.AttackUp());
	}

	@JSFunction
	public Boolean attackDown() {
		return runCommand(commands.AttackDown());
	}

	@JSFunction
	public static void summon(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Dispatches to the summon overloads below and discards their result, so the script always
		// receives undefined.
		dispatch("summon", thisObj, args, funObj);
	}
	public void summon(final String entityName, final NativeObject json) {
		// Object and array data is stringified to JSON text before reaching the string overload.
		summon(entityName, stringify(json));
	}

	public void summon(final String entityName, final NativeArray json) {
		summon(entityName, stringify(json));
	}

	public void summon(final String entityName) {
		// With no data, the empty string is passed as the JSON argument.
		summon(entityName, "");
	}

	public void summon(final String entityName, final String json) {
		// The entity is requested at BlockPos(0,0,1). The place motion then runs, followed by a
		// pause of manipulator.getSpeed() ticks, so each summon takes at least that long.
		runCommand(commands.Summon(entityName, new BlockPos(0,0,1), json));
		motion("place");
		sleepTick(manipulator.getSpeed());
	}

	/*
	 *
	 * handle
	 */
	@JSFunction
	public static Object use(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Prepends FRONT so the use overloads receive a direction first. For example, use("lever")
		// becomes use(FRONT, "lever").
		final Object[] additionalArgs = {EnumDirection.FRONT};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("use", thisObj, augmentedArgs, funObj);
	}

	@JSFunction
	public static Object useUp(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// UP variant of use; the prepended direction is the only difference.
		final Object[] additionalArgs = {EnumDirection.UP};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("use", thisObj, augmentedArgs, funObj);
	}

	@JSFunction
	public static Object useDown(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// DOWN variant of use; the prepended direction is the only difference.
		final Object[] additionalArgs = {EnumDirection.DOWN};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("use", thisObj, augmentedArgs, funObj);
	}

	public Boolean use(final EnumDirection dir) {
		// With no item, the direction-only Use command is built.
		return runCommand(commands.Use(dir));
	}

	public Boolean use(final EnumDirection dir, final Number id) {
		return use(dir, id, 0);
	}

	public Boolean use(final EnumDirection dir, final Number id, final Number meta) {
		return runCommand(commands.Use(dir, id.intValue(), meta.intValue()));
	}

	/**
	 * The item's id and meta are passed. A JsItemStack passes its raw stack instead.
	 */
	public Boolean use(final EnumDirection dir, final JsItem item) {
		return use(dir, item.getId(), item.getMeta());
	}

	public Boolean use(final EnumDirection dir, final JsItemStack item) {
		return runCommand(commands.Use(dir, item.getRaw()));
	}

	public Boolean use(final EnumDirection dir, final String name) {
		// A name is always used with meta 0; no name-and-meta overload exists.
		return runCommand(commands.Use(dir, name, 0));
	}

	@JSFunction
	public Boolean selectSlot(final int slotNo) {
		// Slot number is forwarded unchecked; any range rule is left to the command.
		return runCommand(commands.SelectSlot(slotNo));
	}

	@JSFunction
	public static Object flick(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Prepends FRONT for the flick overloads, which take either no extra argument or a
		// property name.
		final Object[] additionalArgs = {EnumDirection.FRONT};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("flick", thisObj, augmentedArgs, funObj);
	}

	@JSFunction
	public static Object flickUp(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// UP variant of flick; the prepended direction is the only difference.
		final Object[] additionalArgs = {EnumDirection.UP};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("flick", thisObj, augmentedArgs, funObj);
	}

	@JSFunction
	public static Object flickDown(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// DOWN variant of flick; the prepended direction is the only difference.
		final Object[] additionalArgs = {EnumDirection.DOWN};
		final Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
		return dispatch("flick", thisObj, augmentedArgs, funObj);
	}

	public void flick(final EnumDirection direction) {
		// Both flick overloads discard the command's result, so the dispatched call yields nothing
		// useful to the script.
		runCommand(commands.Flick(direction));
	}

	public void flick(final EnumDirection direction, final String propertyName) {
		runCommand(commands.Flick(direction, propertyName));
	}

	@JSFunction
	public static Object grabLeft(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// grabLeft passes 16 and grabRight passes 15 as the target slot to the shared grab helper.
		return grab(args, 16, thisObj);
	}

	@JSFunction
	public static Object grabRight(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return grab(args, 15, thisObj);
	}

	/**
	 * Checks the first argument in order: JsItem, JsItemStack, String, then Number. Returns false
	 * for a missing or unmatched argument, so no command is built in that case.
	 */
	private static Object grab(final Object[] args, final int toSlot, final Scriptable thisObj) {
		if (args != null && args.length > 0) {
			if (args[0] instanceof JsItem) {
				final JsItem item = (JsItem) args[0];
				// For item and item stack, any further arguments are ignored.
				return runCommand(commands().Swap(item.getId(), item.getMeta(), toSlot), thisObj);
			} else if (args[0] instanceof JsItemStack) {
				final JsItemStack item = (JsItemStack) args[0];
				return runCommand(commands().Swap(item.getId(), item.getMeta(), toSlot), thisObj);
			} else if (args[0] instanceof String) {
				final String name = (String) args[0];
				int meta = 0;
				// The optional meta is read only when the second argument is a Number, otherwise
				// it stays 0. For example, grabLeft("wool", 3) swaps name "wool" with meta 3 into
				// slot 16.
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				return runCommand(commands().Swap(name, meta, toSlot), thisObj);
			} else if (args[0] instanceof Number) {
				final int id = ((Number) args[0]).intValue();
				int meta = 0;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				return runCommand(commands().Swap(id, meta, toSlot), thisObj);
			}
		}
		return false;
	}

	@JSFunction
	public Boolean swap(final int slotNo1, final int slotNo2) {
		// Swaps two slots by number; this is distinct from the Swap overloads used by grab, which
		// locate an item.
		return runCommand(commands.Swap(slotNo1, slotNo2));
	}

	/*
	 *
	 *
	 * utility
	 */
	@JSFunction
	public static Object put(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// put, putAbove and putBelow differ only in the direction handed to the shared helper.
		return put(args, EnumDirection.FRONT, thisObj);
	}

	@JSFunction
	public static Object putAbove(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return put(args, EnumDirection.UP, thisObj);
	}

	@JSFunction
	public static Object putBelow(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return put(args, EnumDirection.DOWN, thisObj);
	}

	/**
	 * Slot defaults to -1 when not given. For item and item stack, the second argument is the
	 * slot; for name and id, the second is meta and the third is the slot.
	 */
	private static Object put(final Object[] args, final EnumDirection direction, final Scriptable thisObj) {
		if (args != null && args.length > 0) {
			if (args[0] instanceof JsItem) {
				final JsItem item = (JsItem) args[0];
				// Example: put(item, 4) yields PutItems(FRONT, id, meta, 4), while put(item) keeps
				// slot -1.
				int slotNo = -1;
				if (args.length > 1 && args[1] instanceof Number) {
					slotNo = ((Number) args[1]).intValue();
				}
				return runCommand(commands().PutItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
			} else if (args[0] instanceof JsItemStack) {
				final JsItemStack item = (JsItemStack) args[0];
				int slotNo = -1;
				if (args.length > 1 && args[1] instanceof Number) {
					slotNo = ((Number) args[1]).intValue();
				}
				return runCommand(commands().PutItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
			} else if (args[0] instanceof String) {
				final String name = (String) args[0];
				int meta = 0;
				int slotNo = -1;
				// Example: putAbove("coal", 0, 2) yields meta 0 and slot 2; putAbove("coal") keeps
				// meta 0 and slot -1.
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				if (args.length > 2 && args[2] instanceof Number) {
					slotNo = ((Number) args[2]).intValue();
				}
				return runCommand(commands().PutItems(direction, name, meta, slotNo), thisObj);
			} else if (args[0] instanceof Number) {
				final int id = ((Number) args[0]).intValue();
				int meta = 0;
				int slotNo = -1;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				if (args.length > 2 && args[2] instanceof Number) {
					slotNo = ((Number) args[2]).intValue();
				}
				return runCommand(commands().PutItems(direction, id, meta, slotNo), thisObj);
			}
		}
		// An empty argument list or an unsupported first argument returns false without running a
		// command.
		return false;
	}

	@JSFunction
	public Boolean sweep() {
		// Builds the PickUpItems command with no arguments.
		return runCommand(commands.PickUpItems());
	}

	@JSFunction
	public static Object take(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return take(args, EnumDirection.FRONT, thisObj);
	}

	@JSFunction
	public static Object takeAbove(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return take(args, EnumDirection.UP, thisObj);
	}

	@JSFunction
	public static Object takeBelow(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return take(args, EnumDirection.DOWN, thisObj);
	}

	/**
	 * Mirrors put exactly, including slot -1 as the default, but builds TakeItems commands.
	 */
	private static Object take(final Object[] args, final EnumDirection direction, final Scriptable thisObj) {
		if (args != null && args.length > 0) {
			if (args[0] instanceof JsItem) {
				final JsItem item = (JsItem) args[0];
				int slotNo = -1;
				if (args.length > 1 && args[1] instanceof Number) {
					slotNo = ((Number) args[1]).intValue();
				}
				return runCommand(commands().TakeItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
			} else if (args[0] instanceof JsItemStack) {
				final JsItemStack item = (JsItemStack) args[0];
				int slotNo = -1;
				if (args.length > 1 && args[1] instanceof Number) {
					slotNo = ((Number) args[1]).intValue();
				}
				return runCommand(commands().TakeItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
			} else if (args[0] instanceof String) {
				final String name = (String) args[0];
				int meta = 0;
				int slotNo = -1;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				if (args.length > 2 && args[2] instanceof Number) {
					slotNo = ((Number) args[2]).intValue();
				}
				return runCommand(commands().TakeItems(direction, name, meta, slotNo), thisObj);
			} else if (args[0] instanceof Number) {
				final int id = ((Number) args[0]).intValue();
				int meta = 0;
				int slotNo = -1;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				if(args.length > 2 && args[2] instanceof Number) {
					slotNo = ((Number) args[2]).intValue();
				}
				return runCommand(commands().TakeItems(direction, id, meta, slotNo), thisObj);
			}
		}
		// Returns false when nothing matched, as the other type-switching helpers do.
		return false;
	}

	@JSFunction
	public static Object craft(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// thisObj is cast directly, so craft assumes it is called on a JsHakkun; it needs the
		// instance only for its top-level scope.
		final JsHakkun hakkun = (JsHakkun) thisObj;
		JsItemStack result = null;
		if (args != null && args.length > 0) {
			if (args[0] instanceof JsItem) {
				final JsItem item = (JsItem) args[0];
				// Result is requested typed as JsItemStack and stays null when no branch matches.
				result = runCommand(commands().Craft(item.getId(), item.getMeta()), JsItemStack.class, thisObj);
			} else if (args[0] instanceof JsItemStack) {
				final JsItemStack item = (JsItemStack) args[0];
				result = runCommand(commands().Craft(item.getId(), item.getMeta()), JsItemStack.class, thisObj);
			} else if (args[0] instanceof String) {
				final String name = (String) args[0];
				int meta = 0;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				result = runCommand(commands().Craft(name, meta), JsItemStack.class, thisObj);
			} else if (args[0] instanceof Number) {
				final int id = ((Number) args[0]).intValue();
				int meta = 0;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				result = runCommand(commands().Craft(id, meta), JsItemStack.class, thisObj);
			}
		}
		if (result != null) {
			// Only a non-null result is converted, so a failed or unmatched craft returns null to
			// the script.
			final Scriptable parent = getTopLevelScope(hakkun);
			result = ScriptUtils.javaToJS(result, parent);
		}
		return result;
	}

	/*
	 *
	 * sense
	 */
	@JSFunction
	public Boolean isBlocked() {
		// The three isBlocked variants differ only in direction and return the command's Boolean
		// unchanged.
		return runCommand(commands.IsBlocked(EnumDirection.FRONT));
	}

	@JSFunction
	public Boolean isBlockedUp() {
		return runCommand(commands.IsBlocked(EnumDirection.UP));
	}

	@JSFunction
	public Boolean isBlockedDown() {
		return runCommand(commands.IsBlocked(EnumDirection.DOWN));
	}

	@JSFunction
	public int sonic() {
		// Result is returned as a primitive int, so the command must yield a number for unboxing.
		return runCommand(commands.Sonic(EnumDirection.FRONT));
	}

	@JSFunction
	public int sonicUp() {
		return runCommand(commands.Sonic(EnumDirection.UP));
	}

	@JSFunction
	public int sonicDown() {
		return runCommand(commands.Sonic(EnumDirection.DOWN));
	}

	@JSFunction
	public JsBlockState inspect() {
		// A non-null state is converted in the top-level scope of this object; null is passed
		// through as is.
		JsBlockState result = runCommand(commands.Inspect(EnumDirection.FRONT), JsBlockState.class);
		if (result != null) {
			final Scriptable parent = getTopLevelScope(this);
			result = ScriptUtils.javaToJS(result, parent);
		}
		return result;
	}

	@JSFunction
	public JsBlockState inspectUp() {
		JsBlockState result = runCommand(commands.Inspect(EnumDirection.UP), JsBlockState.class);
		if (result != null) {
			final Scriptable parent = getTopLevelScope(this);
			result = ScriptUtils.javaToJS(result, parent);
		}
		return result;
	}

	@JSFunction
	public JsBlockState inspectDown() {
		JsBlockState result = runCommand(commands.Inspect(EnumDirection.DOWN), JsBlockState.class);
		if (result != null) {
			final Scriptable parent = getTopLevelScope(this);
			result = ScriptUtils.javaToJS(result, parent);
		}
		return result;
	}

	@JSFunction
	public ScriptableList<JsBlockState> scan() {
		final List<IBlockState> list = runCommand(commands.Scan(EnumDirection.FRONT));
		// Each IBlockState is wrapped in a JsBlockState, keeping the list order, and the whole
		// list is converted into a ScriptableList bound to this.
		return ScriptUtils.javaToJSList(list.stream().map(JsBlockState::new).collect(Collectors.toList()), this);
	}

	@JSFunction
	public ScriptableList<JsBlockState> scanUp() {
		final List<IBlockState> list = runCommand(commands.Scan(EnumDirection.UP));
		// UP variant of scan; the rest matches scan.
		return ScriptUtils.javaToJSList(list.stream().map(JsBlockState::new).collect(Collectors.toList()), this);
	}

	@JSFunction
	public ScriptableList<JsBlockState> scanDown() {
		final List<IBlockState> list = runCommand(commands.Scan(EnumDirection.DOWN));
		// DOWN variant of scan; the rest matches scan.
		return ScriptUtils.javaToJSList(list.stream().map(JsBlockState::new).collect(Collectors.toList()), this);
	}

	@JSFunction
	public static Object itemCount(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Same type order as grab, with meta defaulting to 0. The result is the command's count,
		// or false when no argument form matched.
		if (args != null && args.length > 0) {
			if (args[0] instanceof JsItem) {
				final JsItem item = (JsItem) args[0];
				return runCommand(commands().GetItemCount(item.getId(), item.getMeta()), thisObj);
			} else if (args[0] instanceof JsItemStack) {
				final JsItemStack item = (JsItemStack) args[0];
				return runCommand(commands().GetItemCount(item.getId(), item.getMeta()), thisObj);
			} else if (args[0] instanceof String) {
				final String name = (String) args[0];
				int meta = 0;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				return runCommand(commands().GetItemCount(name, meta), thisObj);
			} else if (args[0] instanceof Number) {
				final int id = ((Number) args[0]).intValue();
				int meta = 0;
				if (args.length > 1 && args[1] instanceof Number) {
					meta = ((Number) args[1]).intValue();
				}
				return runCommand(commands().GetItemCount(id, meta), thisObj);
			}
		}
		return false;
	}

	@JSFunction
	public Integer itemSlotCount(final int slotNo) {
		// Counts by slot number instead of by item.
		return runCommand(commands.GetItemSlotCount(slotNo));
	}

	@JSFunction
	public JsItemStack itemAt(final int slotNo) {
		// The scope is fetched before the command runs, and whatever comes back, null included, is
		// passed to javaToJS.
		final Scriptable parent = getTopLevelScope(this);
		final JsItemStack jsItemStack = runCommand(commands.GetItemAt(slotNo), JsItemStack.class);
		return ScriptUtils.javaToJS(jsItemStack, parent);
	}

	/*
	 *
	 * inventory
	 */
	@JSFunction
	public JsInventory openInventory() {
		// Opens the inventory in front; a null result is returned unconverted. The Up and Down
		// variants differ only in direction.
		JsInventory result = runCommand(commands.OpenInventory(EnumDirection.FRONT), JsInventory.class);
		if (result != null) {
			final Scriptable parent = getTopLevelScope(this);
			result = ScriptUtils.javaToJS(result, parent);
		}
		return result;
	}

	@JSFunction
	public JsInventory openInventoryUp() {
		JsInventory result = runCommand(commands.OpenInventory(EnumDirection.UP), JsInventory.class);
		if (result != null) {
			final Scriptable parent = getTopLevelScope(this);
			result = ScriptUtils.javaToJS(result, parent);
		}
		return result;
	}

	@JSFunction
	public JsInventory openInventoryDown() {
		JsInventory result = runCommand(commands.OpenInventory(EnumDirection.DOWN), JsInventory.class);
		if (result != null) {
			final Scriptable parent = getTopLevelScope(this);
			result = ScriptUtils.javaToJS(result, parent);
		}
		return result;
	}

	/*
	 *
	 * system
	 */
	@JSFunction
	public Boolean setRedStoneOutput(final String side,final int level) {
		// Side is passed as a string and level as an int, neither checked here.
		return runCommand(commands.SetRedstoneOutput(side, level));
	}

	@JSFunction
	public Integer getRedStoneInput(final String side) {
		return runCommand(commands.GetRedstoneInput(side));
	}

	@JSFunction
	public Boolean sleep(final int sec) {
		// Zero or negative seconds return true immediately, without a command.
		if (sec <= 0) return true;
		// one tick lasts 0.05 seconds
		final int tick = Math.round(sec/0.05f);
		return runCommand(commands.Sleep(tick));
	}

	@JSFunction
	public Boolean sleepTick(final int tick) {
		// Takes ticks directly; non-positive values return true without a command.
		if (tick <= 0) return true;
		return runCommand(commands.Sleep(tick));
	}

	@JSFunction
	public Boolean say(final String message) {
		// Runs through runCommand and returns its Boolean, unlike whisper and message, which use
		// runCommandAsync and return nothing.
		return runCommand(commands.Say(message));
	}

	@JSFunction
	public void whisper(final String name,final String message) {
		runCommandAsync(commands.Whisper(name, message));
	}

	@JSFunction
	public void message(final String playerId, final String message) {
		runCommandAsync(commands.Message(playerId, message));
	}

	/*
	 * ex
	 */
	@JSFunction
	public Boolean motion(final String name) {
		// Runs a named motion command; summon uses this with "place".
		return runCommand(commands.Motion(name));
	}

	@JSFunction
	public static Object sound(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		int note = 0;
		float delay = 10;
		if (args != null && args.length > 0) {
			// The first argument is parsed from its string form and truncated, then clamped to
			// 0..24. For example, 30.7 becomes 30 and then 24. A non-numeric value makes
			// parseDouble throw NumberFormatException.
			note = (int) Double.parseDouble(args[0].toString());
			note = Math.min(Math.max(note, 0), 24);
			if (args.length > 1) {
				// Delay defaults to 10 and is clamped to 0..3600 when given. For example, a delay
				// of 5000 becomes 3600.
				delay = Float.parseFloat(args[1].toString());
				delay = Math.min(Math.max(delay,0),3600);
			}
		}
		return runCommand(commands().Sound(note, delay), thisObj);
	}

	@JSGetter
	public String getName() {
		// Getters read the manipulator directly instead of running a command.
		return manipulator.getName();
	}

	@JSGetter
	public JsBlockPos getPosition() {
		// A new JsBlockPos wrapper is built on every read, so scripts get a fresh object each
		// time.
		return ScriptUtils.javaToJS(new JsBlockPos(manipulator.getPos()), this);
	}

	@JSGetter
	public JsFacing getFacing() {
		// Facing is rebuilt from its name.
		return ScriptUtils.javaToJS(new JsFacing(manipulator.getFacing().getName()), this);
	}

	@JSSetter
	public void setFacing(final JsFacing facing) {
		// Assigning facing from a script runs a SetFacing command with the wrapper's value.
		runCommand(commands.SetFacing((facing.getValue())));
	}

	@JSFunction
	public JsInventory getInventory() {
		// Returned typed as JsInventory without a javaToJS step.
		return runCommand(commands.GetInventory(), JsInventory.class);
	}

	@JSFunction
	public Boolean teleport(final String name) {
		// A local mark wins over any same-named target, and only unknown names are passed to the
		// name-based Teleport command.
		final MarkPoint point = markPoint.get(name);
		if (point != null) {
			return runCommand(commands.Teleport(point.pos, point.facing));
		}
		return runCommand(commands.Teleport(name));
	}

	@JSFunction
	public boolean pmark(final String name) {
		// Runs the Remember command; unlike mark, it stores nothing in the local map.
		return runCommand(commands.Remember(name));
	}

	@JSFunction
	public boolean mark(final String name) {
		// Captures the current position and facing, converting the facing through its name into an
		// EnumFacing. Always returns true.
		final IBlockPos pos = manipulator.getPos();
		final EnumFacing facing = EnumFacing.byName(manipulator.getFacing().getName());
		markPoint.put(name, new MarkPoint(pos, facing));
		return true;
	}

	@JSFunction
	public boolean delMark(final String name) {
		// Removing a local mark returns true without a command; otherwise the name goes to the
		// DelMark command.
		if (markPoint.remove(name) != null) {
			return true;
		}
		return runCommand(commands.DelMark(name));
	}

	@JSFunction
	public static JsChatEvent waitForChat(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// The dispatched result is cast to JsChatEvent, so every waitForChat overload must return
		// one.
		return (JsChatEvent) dispatch("waitForChat", thisObj, args, funObj);
	}

	private JsChatEvent waitForChat() {
		// Takes the next chat event whatever its sender.
		final ChatEvent event = (ChatEvent) waitForEvent("8x9craft.chat");
		return ScriptUtils.javaToJS(new JsChatEvent(event), this);
	}

	private JsChatEvent waitForChat(final String playerNameOrUuid) {
		ChatEvent event = null;
		boolean eventMatches = false;
		// Discards chat events until the sender's name or UUID equals the argument, so the call
		// blocks until such a message arrives.
		while (!eventMatches) {
			event = (ChatEvent) waitForEvent("8x9craft.chat");
			eventMatches = event.getPlayerName().equals(playerNameOrUuid);
			eventMatches = eventMatches || event.getPlayerUuid().equals(playerNameOrUuid);
		}
		return ScriptUtils.javaToJS(new JsChatEvent(event), this);
	}

	private JsChatEvent waitForChat(final JsPlayer player) {
		ChatEvent event = null;
		boolean eventMatches = false;
		while (!eventMatches) {
			event = (ChatEvent) waitForEvent("8x9craft.chat");
			// A null player accepts the first chat event; otherwise the loop matches by UUID only.
			eventMatches = player == null || event.getPlayerUuid().equals(player.getUuid());
		}
		return ScriptUtils.javaToJS(new JsChatEvent(event), this);
	}

	@JSFunction
	public static Object waitForBlock(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return dispatch("waitForBlock", thisObj, args, funObj);
	}

	private JsBlockChangedEvent waitForBlock() {
		// No direction means the first block-change event is accepted.
		return waitForBlock(null);
	}

	private JsBlockChangedEvent waitForBlock(final String direction) {
		BlockChangedEvent event = null;
		// The loop runs at least once. It keeps waiting while a direction is given and differs
		// exactly, case included, from the event direction's enum name.
		while (event == null || (direction != null && !event.getDirection().name().equals(direction))) {
			event = (BlockChangedEvent) waitForEvent("8x9craft.blockchange");
		}
		return ScriptUtils.javaToJS(new JsBlockChangedEvent(event), this);
	}

	@JSFunction
	public static Object waitForRedstone(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		return dispatch("waitForRedstone", thisObj, args, funObj);
	}

	private JsRedstoneChangedEvent waitForRedstone() {
		return waitForRedstone(null);
	}

	/**
	 * Unlike waitForBlock, the direction comparison ignores case, so "up" and "UP" match the same
	 * events.
	 */
	private JsRedstoneChangedEvent waitForRedstone(final String direction) {
		RedstoneChangedEvent event = null;
		while (event == null || (direction != null && !event.getDirection().name().toUpperCase().equals(direction.toUpperCase()))) {
			event = (RedstoneChangedEvent) waitForEvent("8x9craft.redstonechange");
		}
		// The manipulator's start time is reset to now once a matching event has been taken.
		manipulator().setStartTime(System.currentTimeMillis());
		return ScriptUtils.javaToJS(new JsRedstoneChangedEvent(event), this);
	}


	@JSFunction
	public JsInventoryChangedEvent waitForInventory() {
		// Takes the next inventory-change event without filtering.
		final InventoryChangedEvent event = (InventoryChangedEvent) waitForEvent("8x9craft.inventorychange");
		return ScriptUtils.javaToJS(new JsInventoryChangedEvent(event), this);
	}

	@JSFunction
	public Object waitFor(final String evtName) {
		// Waits on any event name and wraps the result in the generic JsEvent, whatever the
		// event's concrete type.
		IEvent e = waitForEvent(evtName);
		return ScriptUtils.javaToJS(new JsEvent(e), this);
	}

	@JSFunction
	public void onChat(final NativeFunction func) {
		Logger.debug("onChat %s", func);
		// Each on method registers the function under a fixed event name through addListener.
		addListener("8x9craft.chat", func);
	}

	@JSFunction
	public void onBlockChanged(final NativeFunction func) {
		Logger.debug("onBlockChanged %s", func);
		addListener("8x9craft.blockchange", func);
	}

	@JSFunction
	public void onRedstoneChanged(final NativeFunction func) {
		Logger.debug("onRedstone %s", func);
		addListener("8x9craft.redstonechange", func);
	}

	@JSFunction
	public void onInventory(final NativeFunction func) {
		Logger.debug("onInventory %s", func);
		addListener("8x9craft.inventorychange", func);
	}

	@JSFunction
	public void onHttp(final NativeFunction func) {
		Logger.debug("onRedstone %s", func);
		addListener("8x9craft.http", func);
	}

	@JSFunction
	public void addListener(final String eventName, final NativeFunction func) {
		// Null or empty event names are ignored silently.
		if (eventName == null || eventName.length() == 0) return;
		// HandlerFactory builds a handler for the event name. Both the handler and the original
		// function are then given to the manipulator.
		final IEventHandler<IEvent> handler = HandlerFactory.forType(eventName, func);
		manipulator.addEventHandler(handler, func);
	}

	@JSFunction
	public void removeListeners(final String evtName) {
		if (evtName != null && !evtName.isEmpty()) {
			// Removes handlers for the whole event name, since no single function can be targeted;
			// null or empty names do nothing.
			manipulator.removeEventHandlers(evtName);
		}
	}

	@JSFunction
	public void stop() {
		runCommand(commands.Stop());
	}

	@JSFunction
	public static void runAfter(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Dispatches to runAfter(ticks, func) or runAfter(ticks, func, args), and discards the
		// result.
		dispatch("runAfter", thisObj, args, funObj);
	}

	public void runAfter(final int ticks, final NativeFunction func) {
		// The function is evaluated later by the scheduled task, with null as its argument list.
		manipulator.scheduleTask(ticks, () -> evalFunction(func, null));
	}

	public void runAfter(final int ticks, final NativeFunction func, final Object[] args) {
		manipulator.scheduleTask(ticks, () -> evalFunction(func, args));
	}

	@JSFunction
	public static void emit(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Returns silently unless the first argument is a string event name.
		if (args.length == 0 || !(args[0] instanceof String)) return;
		if (args.length == 1) {
			emit((String) args[0]);
		} else {
			// Arguments after the name are copied into their own array. For example, emit("go", 1,
			// 2) sends parameters [1, 2], while emit("go") sends null.
			emit((String) args[0], Arrays.copyOfRange(args, 1, args.length));
		}
	}

	public static void emit(final String msgName) {
		emit(msgName, null);
	}

	public static void emit(final String msgName, final Object[] passedArgs) {
		// The event is offered to the manipulator rather than run through a command.
		final GenericEvent event = new GenericEvent(msgName, passedArgs);
		manipulator().offer(event);
	}

	@JSFunction
	public static void broadcast(final Context cx, final Scriptable thisObj, final Object[] args, final Function funObj) {
		// Same argument handling as emit, but the result is sent through the manipulator's
		// broadcast instead of a queued event.
		if (args.length == 0 || !(args[0] instanceof String)) return;
		if (args.length == 1) {
			broadcast((String) args[0]);
		} else {
			broadcast((String) args[0], Arrays.copyOfRange(args, 1, args.length));
		}
	}

	public static void broadcast(final String msgName) {
		broadcast(msgName, null);
	}

	public static void broadcast(final String msgName, final Object[] params) {
		// Name and parameters go straight to the manipulator; with a single argument, the
		// parameters are null.
		manipulator().broadcast(msgName, params);
	}
}
