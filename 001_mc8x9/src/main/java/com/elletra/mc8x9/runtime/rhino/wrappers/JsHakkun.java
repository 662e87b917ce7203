/*
 * Lets JavaScript code running in Rhino drive a single manipulator: moving, placing, digging,
 * using items, moving inventory, sensing blocks, sending messages and handling events. Most
 * methods build a command object from the inherited commands set and return whatever runCommand
 * yields. Some results are first converted into JS objects with ScriptUtils.javaToJS. Static
 * variable-argument entry points take raw script arguments and handle them in one of two ways:
 * they either prepend a direction or hand and call dispatch by method name to reach the typed
 * overloads, or they branch on the type of the first argument themselves. Named marks live in a
 * per-instance map that teleport and delMark consult before falling back to commands.
 */
package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.google.common.collect.ObjectArrays;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumDirection;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.helpers.EnumHand;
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

/**
 * Instance methods read the inherited manipulator and commands fields. The static entry points
 * reach the same state through manipulator(), commands() and the thisObj they receive.
 */
@SuppressWarnings("serial")
public class JsHakkun extends JavaScriptableObject {

    /**
     * A position and facing captured by mark and replayed by teleport, so a script can return to a
     * spot it recorded earlier.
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
     * Property names in print order; each matches a JSGetter below (getName, getPosition,
     * getFacing). getPrintOrder returns this shared array itself.
     */
    private static final String[] printOrder = { "name", "position", "facing" };
    /**
     * Marks recorded by mark, keyed by name; one map per instance. A second mark with the same
     * name replaces the first, because HashMap.put overwrites.
     */
    private final Map<String, MarkPoint> markPoint = new HashMap<>();

    /**
     * Rhino uses this as the JavaScript class name of the wrapper.
     */
    @Override
    public String getClassName() {
        return "Hakkun";
    }

    @Override
    public String[] getPrintOrder() {
        return printOrder;
    }

    /**
     * Always throws, so a script cannot build its own Hakkun with new; instances must come from
     * the host side.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * Each movement method wraps one command and passes runCommand's Boolean back to the script
     * unchanged.
     */
    @JSFunction
    public Boolean forward() {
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

    /**
     * Uses Rhino's variable-argument form so one script name can accept an item object, a stack, a
     * name or a numeric id. dispatch receives the name "eat" and the untouched arguments.
     */
    @JSFunction
    public static Object eat(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return dispatch("eat", thisObj, args, funObj);
    }

    public Boolean eat(JsItem item) {
        return runCommand(commands.Eat(item.getId(), item.getMeta()));
    }

    public Boolean eat(JsItemStack item) {
        return runCommand(commands.Eat(item.getId(), item.getMeta()));
    }

    /**
     * A name alone means meta 0, so eat("apple") ends up as Eat("apple", 0).
     */
    public Boolean eat(String name) {
        return eat(name, 0);
    }

    /**
     * intValue truncates script numbers, so a meta of 2.9 is sent as 2.
     */
    public Boolean eat(String name, Number meta) {
        return runCommand(commands.Eat(name, meta.intValue()));
    }

    public Boolean eat(Number itemId) {
        return eat(itemId, 0);
    }

    public Boolean eat(Number name, Number meta) {
        return runCommand(commands.Eat(name.intValue(), meta.intValue()));
    }

    @JSFunction
    public Boolean setCreative(boolean creative) {
        return runCommand(commands.SetCreative(creative));
    }

    /**
     * Returns null when the command gives no player. Otherwise the player is wrapped in a JsPlayer
     * and converted with this as the scope.
     */
    @JSFunction
    public JsPlayer getOwner() {
        IPlayer player = runCommand(commands.GetOwner());
        return player == null ? null : ScriptUtils.<JsPlayer> javaToJS(new JsPlayer(player), this);
    }

    /**
     * Prepends FRONT so the argument list lines up with the place overloads below, which take the
     * direction first. For example, place("stone", 1) becomes [FRONT, "stone", 1], which fits
     * place(EnumDirection, String, Number).
     */
    @JSFunction
    public static Object place(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumDirection.FRONT };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("place", thisObj, augmentedArgs, funObj);
    }

    /**
     * Same as place, but with UP as the leading direction.
     */
    @JSFunction
    public static Object placeUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumDirection.UP };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("place", thisObj, augmentedArgs, funObj);
    }

    /**
     * Same as place, but with DOWN as the leading direction.
     */
    @JSFunction
    public static Object placeDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumDirection.DOWN };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("place", thisObj, augmentedArgs, funObj);
    }

    /**
     * The typed place overloads cover item objects, stacks, names and ids, each with or without
     * meta and a block option.
     */
    public Boolean place(EnumDirection direction, JsItem item) {
        return runCommand(commands.Place(direction, item.getId(), item.getMeta()));
    }

    public Boolean place(EnumDirection direction, JsItemStack item) {
        return runCommand(commands.Place(direction, item.getId(), item.getMeta()));
    }

    /**
     * Meta defaults to 0 when only a name is given.
     */
    public Boolean place(EnumDirection direction, String name) {
        return place(direction, name, 0);
    }

    public Boolean place(EnumDirection direction, String name, Number meta) {
        return runCommand(commands.Place(direction, name, meta.intValue()));
    }

    /**
     * Meta defaults to 0 when only an id is given.
     */
    public Boolean place(EnumDirection direction, Number id) {
        return place(direction, id, 0);
    }

    public Boolean place(EnumDirection direction, Number id, Number meta) {
        return runCommand(commands.Place(direction, id.intValue(), meta.intValue()));
    }

    /**
     * A null option sends null instead of calling getRaw, so the option argument may be omitted or
     * null.
     */
    public Boolean place(EnumDirection direction, JsItem item, JsBlockOption option) {
        return runCommand(commands.Place(direction, item.getId(), item.getMeta(), (option != null) ? option.getRaw() : null));
    }

    public Boolean place(EnumDirection direction, JsItemStack item, JsBlockOption option) {
        return runCommand(commands.Place(direction, item.getId(), item.getMeta(), (option != null) ? option.getRaw() : null));
    }

    public Boolean place(EnumDirection direction, String name, JsBlockOption option) {
        return place(direction, name, 0, option);
    }

    public Boolean place(EnumDirection direction, String name, Number meta, JsBlockOption option) {
        return runCommand(commands.Place(direction, name, meta.intValue(), (option != null) ? option.getRaw() : null));
    }

    public Boolean place(EnumDirection direction, Number id, JsBlockOption option) {
        return place(direction, id, 0, option);
    }

    public Boolean place(EnumDirection direction, Number id, Number meta, JsBlockOption option) {
        return runCommand(commands.Place(direction, id.intValue(), meta.intValue(), (option != null) ? option.getRaw() : null));
    }

    /**
     * dig, digUp and digDown differ only in the direction they pass to the shared private dig.
     */
    @JSFunction
    public JsItem dig() {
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

    /**
     * Asks runCommand for a JsItem result and returns it as is, with no javaToJS conversion,
     * unlike inspect or craft.
     */
    private JsItem dig(EnumDirection direction) {
        return runCommand(commands.Dig(direction), JsItem.class);
    }

    /**
     * Attacks with the main hand; the off-hand variants below send the same commands with
     * OFF_HAND.
     */
    @JSFunction
    public Boolean attack() {
        return runCommand(commands.Attack(EnumHand.MAIN_HAND));
    }

    @JSFunction
    public Boolean attackUp() {
        return runCommand(commands.AttackUp(EnumHand.MAIN_HAND));
    }

    @JSFunction
    public Boolean attackDown() {
        return runCommand(commands.AttackDown(EnumHand.MAIN_HAND));
    }

    @JSFunction
    public Boolean attackOffHand() {
        return runCommand(commands.Attack(EnumHand.OFF_HAND));
    }

    @JSFunction
    public Boolean attackOffHandUp() {
        return runCommand(commands.AttackUp(EnumHand.OFF_HAND));
    }

    @JSFunction
    public Boolean attackOffHandDown() {
        return runCommand(commands.AttackDown(EnumHand.OFF_HAND));
    }

    /**
     * Returns nothing to the script. The overloads below turn every form into a name plus a JSON
     * string.
     */
    @JSFunction
    public static void summon(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        dispatch("summon", thisObj, args, funObj);
    }

    /**
     * The object is converted to text with stringify before the String overload runs.
     */
    public void summon(String entityName, NativeObject json) {
        summon(entityName, stringify(json));
    }

    public void summon(String entityName, NativeArray json) {
        summon(entityName, stringify(json));
    }

    /**
     * With no data, an empty string is sent as the JSON.
     */
    public void summon(String entityName) {
        summon(entityName, "");
    }

    /**
     * Three steps run in order. First the Summon command is sent with the fixed BlockPos(0, 0, 1),
     * and its result is discarded. Then the "place" motion plays. Finally the wrapper sleeps for
     * the manipulator's speed in ticks, and sleepTick skips the sleep when that speed is 0 or
     * less.
     */
    public void summon(String entityName, String json) {
        runCommand(commands.Summon(entityName, new BlockPos(0, 0, 1), json));
        motion("place");
        sleepTick(manipulator.getSpeed());
    }

    /**
     * Prepends MAIN_HAND and FRONT, so use("bucket") becomes [MAIN_HAND, FRONT, "bucket"] and
     * reaches use(EnumHand, EnumDirection, String).
     */
    @JSFunction
    public static Object use(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumHand.MAIN_HAND, EnumDirection.FRONT };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("use", thisObj, augmentedArgs, funObj);
    }

    @JSFunction
    public static Object useUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumHand.MAIN_HAND, EnumDirection.UP };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("use", thisObj, augmentedArgs, funObj);
    }

    @JSFunction
    public static Object useDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumHand.MAIN_HAND, EnumDirection.DOWN };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("use", thisObj, augmentedArgs, funObj);
    }

    /**
     * The off-hand entries prepend OFF_HAND with the same three directions as the main-hand ones.
     */
    @JSFunction
    public static Object useOffHand(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumHand.OFF_HAND, EnumDirection.FRONT };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("use", thisObj, augmentedArgs, funObj);
    }

    @JSFunction
    public static Object useOffHandUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumHand.OFF_HAND, EnumDirection.UP };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("use", thisObj, augmentedArgs, funObj);
    }

    @JSFunction
    public static Object useOffHandDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumHand.OFF_HAND, EnumDirection.DOWN };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("use", thisObj, augmentedArgs, funObj);
    }

    /**
     * With no item, the hand is used on the block in that direction as it is.
     */
    public Boolean use(EnumHand hand, EnumDirection dir) {
        return runCommand(commands.Use(hand, dir));
    }

    /**
     * Meta defaults to 0 when only an id is given.
     */
    public Boolean use(EnumHand hand, EnumDirection dir, Number id) {
        return use(hand, dir, id, 0);
    }

    public Boolean use(EnumHand hand, EnumDirection dir, Number id, Number meta) {
        return runCommand(commands.Use(hand, dir, id.intValue(), meta.intValue()));
    }

    /**
     * A JsItem goes through the id and meta overload, while a JsItemStack sends its whole raw
     * stack in one command.
     */
    public Boolean use(EnumHand hand, EnumDirection dir, JsItem item) {
        return use(hand, dir, item.getId(), item.getMeta());
    }

    public Boolean use(EnumHand hand, EnumDirection dir, JsItemStack item) {
        return runCommand(commands.Use(hand, dir, item.getRaw()));
    }

    /**
     * A name has no meta overload here, so meta is fixed at 0.
     */
    public Boolean use(EnumHand hand, EnumDirection dir, String name) {
        return runCommand(commands.Use(hand, dir, name, 0));
    }

    /**
     * Prepends the direction so flick(), flick("prop") and the Up/Down forms all reach the
     * overloads below.
     */
    @JSFunction
    public static Object flick(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumDirection.FRONT };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("flick", thisObj, augmentedArgs, funObj);
    }

    @JSFunction
    public static Object flickUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumDirection.UP };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("flick", thisObj, augmentedArgs, funObj);
    }

    @JSFunction
    public static Object flickDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = { EnumDirection.DOWN };
        Object[] augmentedArgs = ObjectArrays.concat(additionalArgs, args, Object.class);
        return dispatch("flick", thisObj, augmentedArgs, funObj);
    }
    
    /**
     * The command's result is discarded.
     */
    public void flick(EnumDirection direction) {
        runCommand(commands.Flick(direction));
    }
    
    /**
     * The property name is passed through unchanged.
     */
    public void flick(EnumDirection direction, String propertyName) {
        runCommand(commands.Flick(direction, propertyName));
    }    

    /**
     * grabLeft passes target slot 16 and grabRight passes 15; the shared grab does the rest.
     */
    @JSFunction
    public static Object grabLeft(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return grab(args, 16, thisObj);
    }

    @JSFunction
    public static Object grabRight(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return grab(args, 15, thisObj);
    }

    /**
     * Returns false when there are no arguments or the first one is an unrecognized type. For item
     * objects, id and meta come from the object and args[1] is ignored. For names and ids, args[1]
     * is read as meta only when it is a Number, otherwise meta stays 0. For example,
     * grabRight("torch", 2) sends Swap("torch", 2, 15).
     */
    private static Object grab(Object[] args, int toSlot, Scriptable thisObj) {
        if (args == null || args.length <= 0) {
            return false;
        }
        if (args[0] instanceof JsItem) {
            JsItem item = (JsItem) args[0];
            return runCommand(commands().Swap(item.getId(), item.getMeta(), toSlot), thisObj);
        } else if (args[0] instanceof JsItemStack) {
            JsItemStack item = (JsItemStack) args[0];
            return runCommand(commands().Swap(item.getId(), item.getMeta(), toSlot), thisObj);
        } else if (args[0] instanceof String) {
            String name = (String) args[0];
            int meta = 0;
            if (args.length > 1 && args[1] instanceof Number) {
                meta = ((Number) args[1]).intValue();
            }
            return runCommand(commands().Swap(name, meta, toSlot), thisObj);
        } else if (args[0] instanceof Number) {
            int id = ((Number) args[0]).intValue();
            int meta = 0;
            if (args.length > 1 && args[1] instanceof Number) {
                meta = ((Number) args[1]).intValue();
            }
            return runCommand(commands().Swap(id, meta, toSlot), thisObj);
        }
        return false;
    }

    /**
     * Swaps the two slot numbers given by the script.
     */
    @JSFunction
    public Boolean swap(int slotNo1, int slotNo2) {
        return runCommand(commands.Swap(slotNo1, slotNo2));
    }

    /**
     * put, putAbove and putBelow differ only in the direction passed to the shared put.
     */
    @JSFunction
    public static Object put(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return put(args, EnumDirection.FRONT, thisObj);
    }

    @JSFunction
    public static Object putAbove(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return put(args, EnumDirection.UP, thisObj);
    }

    @JSFunction
    public static Object putBelow(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return put(args, EnumDirection.DOWN, thisObj);
    }

    /**
     * The slot defaults to -1 when not given. Argument positions depend on the first argument. For
     * item objects, args[1] is the slot. For names and ids, args[1] is meta and args[2] is the
     * slot. For example, put("stone", 2, 5) sends PutItems(FRONT, "stone", 2, 5), put(item, 5)
     * uses slot 5, and put("stone") uses meta 0 and slot -1.
     */
    private static Object put(Object[] args, EnumDirection direction, Scriptable thisObj) {
        if (args == null || args.length <= 0) {
            return false;
        }
        if (args[0] instanceof JsItem) {
            JsItem item = (JsItem) args[0];
            int slotNo = -1;
            if (args.length > 1 && args[1] instanceof Number) {
                slotNo = ((Number) args[1]).intValue();
            }
            return runCommand(commands().PutItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
        } else if (args[0] instanceof JsItemStack) {
            JsItemStack item = (JsItemStack) args[0];
            int slotNo = -1;
            if (args.length > 1 && args[1] instanceof Number) {
                slotNo = ((Number) args[1]).intValue();
            }
            return runCommand(commands().PutItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
        } else if (args[0] instanceof String) {
            String name = (String) args[0];
            int meta = 0;
            int slotNo = -1;
            if (args.length > 1 && args[1] instanceof Number) {
                meta = ((Number) args[1]).intValue();
            }
            if (args.length > 2 && args[2] instanceof Number) {
                slotNo = ((Number) args[2]).intValue();
            }
            return runCommand(commands().PutItems(direction, name, meta, slotNo), thisObj);
        } else if (args[0] instanceof Number) {
            int id = ((Number) args[0]).intValue();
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
        return false;
    }

    /**
     * Sends PickUpItems and returns its Boolean.
     */
    @JSFunction
    public Boolean sweep() {
        return runCommand(commands.PickUpItems());
    }

    /**
     * take, takeAbove and takeBelow differ only in the direction passed to the shared take.
     */
    @JSFunction
    public static Object take(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return take(args, EnumDirection.FRONT, thisObj);
    }

    @JSFunction
    public static Object takeAbove(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return take(args, EnumDirection.UP, thisObj);
    }

    @JSFunction
    public static Object takeBelow(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return take(args, EnumDirection.DOWN, thisObj);
    }

    /**
     * Uses the same argument layout as put but builds TakeItems. For example, takeBelow(4, 0, 3)
     * sends TakeItems(DOWN, 4, 0, 3). Returns false for empty or unrecognized input.
     */
    private static Object take(Object[] args, EnumDirection direction, Scriptable thisObj) {
        if (args == null || args.length <= 0) {
            return false;
        }
        if (args[0] instanceof JsItem) {
            JsItem item = (JsItem) args[0];
            int slotNo = -1;
            if (args.length > 1 && args[1] instanceof Number) {
                slotNo = ((Number) args[1]).intValue();
            }
            return runCommand(commands().TakeItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
        } else if (args[0] instanceof JsItemStack) {
            JsItemStack item = (JsItemStack) args[0];
            int slotNo = -1;
            if (args.length > 1 && args[1] instanceof Number) {
                slotNo = ((Number) args[1]).intValue();
            }
            return runCommand(commands().TakeItems(direction, item.getId(), item.getMeta(), slotNo), thisObj);
        } else if (args[0] instanceof String) {
            String name = (String) args[0];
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
            int id = ((Number) args[0]).intValue();
            int meta = 0;
            int slotNo = -1;
            if (args.length > 1 && args[1] instanceof Number) {
                meta = ((Number) args[1]).intValue();
            }
            if (args.length > 2 && args[2] instanceof Number) {
                slotNo = ((Number) args[2]).intValue();
            }
            return runCommand(commands().TakeItems(direction, id, meta, slotNo), thisObj);
        }
        return false;
    }

    /**
     * thisObj is cast to JsHakkun so its top-level scope can be found for the result. Unlike grab
     * or itemCount, an empty or unrecognized argument leaves result null, so the script receives
     * null rather than false.
     */
    @JSFunction
    public static Object craft(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        JsHakkun hakkun = (JsHakkun) thisObj;
        JsItemStack result = null;
        if (args != null && args.length > 0) {
            if (args[0] instanceof JsItem) {
                JsItem item = (JsItem) args[0];
                result = runCommand(commands().Craft(item.getId(), item.getMeta()), JsItemStack.class, thisObj);
            } else if (args[0] instanceof JsItemStack) {
                JsItemStack item = (JsItemStack) args[0];
                result = runCommand(commands().Craft(item.getId(), item.getMeta()), JsItemStack.class, thisObj);
            } else if (args[0] instanceof String) {
                String name = (String) args[0];
                int meta = 0;
                if (args.length > 1 && args[1] instanceof Number) {
                    meta = ((Number) args[1]).intValue();
                }
                result = runCommand(commands().Craft(name, meta), JsItemStack.class, thisObj);
            } else if (args[0] instanceof Number) {
                int id = ((Number) args[0]).intValue();
                int meta = 0;
                if (args.length > 1 && args[1] instanceof Number) {
                    meta = ((Number) args[1]).intValue();
                }
                result = runCommand(commands().Craft(id, meta), JsItemStack.class, thisObj);
            }
        }

        // Only a non-null stack is converted into a JS object under the top-level scope.
        if (result != null) {
            Scriptable parent = getTopLevelScope(hakkun);
            result = ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    /**
     * Each check sends IsBlocked for one direction and returns its Boolean.
     */
    @JSFunction
    public Boolean isBlocked() {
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

    /**
     * Returns the command's numeric result for the given direction as a primitive int.
     */
    @JSFunction
    public int sonic() {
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

    /**
     * The block state is converted under the top-level scope only when present; a null result is
     * returned to the script as null.
     */
    @JSFunction
    public JsBlockState inspect() {
        JsBlockState result = runCommand(commands.Inspect(EnumDirection.FRONT), JsBlockState.class);
        if (result != null) {
            Scriptable parent = getTopLevelScope(this);
            result = ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsBlockState inspectUp() {
        JsBlockState result = runCommand(commands.Inspect(EnumDirection.UP), JsBlockState.class);
        if (result != null) {
            Scriptable parent = getTopLevelScope(this);
            result = ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsBlockState inspectDown() {
        JsBlockState result = runCommand(commands.Inspect(EnumDirection.DOWN), JsBlockState.class);
        if (result != null) {
            Scriptable parent = getTopLevelScope(this);
            result = ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    /**
     * Each IBlockState in the command's list is wrapped in a new JsBlockState, keeping its order.
     * The list is then converted into a ScriptableList with this as the scope.
     */
    @JSFunction
    public ScriptableList<JsBlockState> scan() {
        List<IBlockState> list = runCommand(commands.Scan(EnumDirection.FRONT));
        return ScriptUtils.<ScriptableList<JsBlockState>> javaToJSList(list.stream().map(JsBlockState::new).collect(Collectors.toList()), this);
    }

    @JSFunction
    public ScriptableList<JsBlockState> scanUp() {
        List<IBlockState> list = runCommand(commands.Scan(EnumDirection.UP));
        return ScriptUtils.<ScriptableList<JsBlockState>> javaToJSList(list.stream().map(JsBlockState::new).collect(Collectors.toList()), this);
    }

    @JSFunction
    public ScriptableList<JsBlockState> scanDown() {
        List<IBlockState> list = runCommand(commands.Scan(EnumDirection.DOWN));
        return ScriptUtils.<ScriptableList<JsBlockState>> javaToJSList(list.stream().map(JsBlockState::new).collect(Collectors.toList()), this);
    }

    /**
     * Uses the same type branching as grab, with meta taken from args[1] for names and ids.
     * Returns false for no argument or an unrecognized type, and otherwise the count from
     * GetItemCount.
     */
    @JSFunction
    public static Object itemCount(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        if (args == null || args.length <= 0) {
            return false;
        }
        if (args[0] instanceof JsItem) {
            JsItem item = (JsItem) args[0];
            return runCommand(commands().GetItemCount(item.getId(), item.getMeta()), thisObj);
        } else if (args[0] instanceof JsItemStack) {
            JsItemStack item = (JsItemStack) args[0];
            return runCommand(commands().GetItemCount(item.getId(), item.getMeta()), thisObj);
        } else if (args[0] instanceof String) {
            String name = (String) args[0];
            int meta = 0;
            if (args.length > 1 && args[1] instanceof Number) {
                meta = ((Number) args[1]).intValue();
            }
            return runCommand(commands().GetItemCount(name, meta), thisObj);
        } else if (args[0] instanceof Number) {
            int id = ((Number) args[0]).intValue();
            int meta = 0;
            if (args.length > 1 && args[1] instanceof Number) {
                meta = ((Number) args[1]).intValue();
            }
            return runCommand(commands().GetItemCount(id, meta), thisObj);
        }
        return false;
    }

    @JSFunction
    public Integer itemSlotCount(int slotNo) {
        return runCommand(commands.GetItemSlotCount(slotNo));
    }

    /**
     * The top-level scope is looked up first. The JsItemStack from the command is then passed
     * straight to javaToJS.
     */
    @JSFunction
    public JsItemStack itemAt(int slotNo) {
        Scriptable parent = getTopLevelScope(this);
        JsItemStack jsItemStack = runCommand(commands.GetItemAt(slotNo), JsItemStack.class);
        return ScriptUtils.javaToJS(jsItemStack, parent);
    }

    /**
     * Follows the inspect pattern: the inventory is converted under the top-level scope only when
     * non-null. The Up and Down forms change only the direction.
     */
    @JSFunction
    public JsInventory openInventory() {
        JsInventory result = runCommand(commands.OpenInventory(EnumDirection.FRONT), JsInventory.class);
        if (result != null) {
            Scriptable parent = getTopLevelScope(this);
            result = ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsInventory openInventoryUp() {
        JsInventory result = runCommand(commands.OpenInventory(EnumDirection.UP), JsInventory.class);
        if (result != null) {
            Scriptable parent = getTopLevelScope(this);
            result = ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsInventory openInventoryDown() {
        JsInventory result = runCommand(commands.OpenInventory(EnumDirection.DOWN), JsInventory.class);
        if (result != null) {
            Scriptable parent = getTopLevelScope(this);
            result = ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    /**
     * The side string and level are passed on unchecked.
     */
    @JSFunction
    public Boolean setRedStoneOutput(String side, int level) {
        return runCommand(commands.SetRedstoneOutput(side, level));
    }

    @JSFunction
    public Integer getRedStoneInput(String side) {
        return runCommand(commands.GetRedstoneInput(side));
    }

    /**
     * Converts seconds to ticks at 0.05 s per tick, so 3 seconds gives round(60.0) = 60 ticks.
     * Zero or negative seconds return true without sending a command.
     */
    @JSFunction
    public Boolean sleep(int sec) {
        if (sec <= 0) {
            return true;
        }

        int tick = Math.round(sec / 0.05f);
        return runCommand(commands.Sleep(tick));
    }

    /**
     * Uses the same guard as sleep: zero or negative ticks return true at once.
     */
    @JSFunction
    public Boolean sleepTick(int tick) {
        if (tick <= 0) {
            return true;
        }

        return runCommand(commands.Sleep(tick));
    }

    @JSFunction
    public Boolean say(String message) {
        return runCommand(commands.Say(message));
    }

    /**
     * Sent through runCommandAsync, and nothing is returned to the script.
     */
    @JSFunction
    public void whisper(String playerName, String message) {
        runCommandAsync(commands.Whisper(playerName, message));
    }

    /**
     * Also sent asynchronously, with no result.
     */
    @JSFunction
    public void message(String playerName, String message) {
        runCommandAsync(commands.Message(playerName, message));
    }

    @JSFunction
    public Boolean motion(String name) {
        return runCommand(commands.Motion(name));
    }

    /**
     * Reads raw arguments through toString. The note is parsed as a double, truncated and clamped
     * to 0..24. The optional delay defaults to 10 and is clamped to 0..3600 (60 * 60). For
     * example, sound(30, 5000) gives note 24 and delay 3600, and sound("7.9") gives note 7 and
     * delay 10.
     */
    @JSFunction
    public static Object sound(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        int note = 0;
        float delay = 10;
        if (args != null && args.length > 0) {
            note = (int) Double.parseDouble(args[0].toString());
            note = Math.min(Math.max(note, 0), 24);

            if (args.length > 1) {
                delay = Float.parseFloat(args[1].toString());
                delay = Math.min(Math.max(delay, 0), 60 * 60);
            }
        }
        return runCommand(commands().Sound(note, delay), thisObj);
    }

    /**
     * Read-only property that comes straight from the manipulator.
     */
    @JSGetter
    public String getName() {
        return manipulator.getName();
    }

    /**
     * Builds a new JsBlockPos from the manipulator's current position on each read.
     */
    @JSGetter
    public JsBlockPos getPosition() {
        return ScriptUtils.<JsBlockPos> javaToJS(new JsBlockPos(manipulator.getPos()), this);
    }

    /**
     * Wraps the facing's name in a new JsFacing on each read.
     */
    @JSGetter
    public JsFacing getFacing() {
        return ScriptUtils.<JsFacing> javaToJS(new JsFacing(manipulator.getFacing().getName()), this);
    }

    /**
     * Assigning facing from a script sends SetFacing with the JsFacing's value rather than
     * changing state here.
     */
    @JSSetter
    public void setFacing(JsFacing facing) {
        runCommand(commands.SetFacing(facing.getValue()));
    }

    /**
     * Returns the command's JsInventory without a javaToJS conversion, unlike openInventory.
     */
    @JSFunction
    public JsInventory getInventory() {
        return runCommand(commands.GetInventory(), JsInventory.class);
    }

    /**
     * A local mark from mark takes priority. Any name not in markPoint is sent to the
     * Teleport(String) command.
     */
    @JSFunction
    public Boolean teleport(String name) {
        MarkPoint m = markPoint.get(name);
        if (m != null) {
            return runCommand(commands.Teleport(m.pos, m.facing));
        } else {
            return runCommand(commands.Teleport(name));
        }
    }

    /**
     * Sends Remember and does not store anything in markPoint. teleport and delMark therefore
     * reach such names only through their command fallbacks.
     */
    @JSFunction
    public boolean pmark(String name) {
        return runCommand(commands.Remember(name));
    }

    /**
     * Records the current position and facing under name, replacing any earlier local mark with
     * that name. The facing is turned into an EnumFacing by its name. Always returns true.
     */
    @JSFunction
    public boolean mark(String name) {
        IBlockPos pos = manipulator.getPos();
        EnumFacing facing = EnumFacing.byName(manipulator.getFacing().getName());
        markPoint.put(name, new MarkPoint(pos, facing));
        return true;
    }

    /**
     * Removing a local mark returns true without sending a command. Only names that are not local
     * go to DelMark.
     */
    @JSFunction
    public boolean delMark(String name) {
        if(markPoint.remove(name) != null) {
          return true;
        } else {
          return runCommand(commands.DelMark(name));
        }
    }

    // Events

    @JSFunction
    public static JsChatEvent waitForChat(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        // dispatch chooses among the waitForChat overloads by name, and its result is cast to
        // JsChatEvent for the script.
        return (JsChatEvent) dispatch("waitForChat", thisObj, args, funObj);
    }

    /**
     * Returns the first chat event of any player.
     */
    private JsChatEvent waitForChat() {
        ChatEvent ev = (ChatEvent) waitForEvent("8x9craft.chat");
        return ScriptUtils.javaToJS(new JsChatEvent(ev), this);
    }

    /**
     * Loops until an event's player name or UUID equals the argument. Events that do not match are
     * discarded by this loop.
     */
    private JsChatEvent waitForChat(String playerNameOrUuid) {
        ChatEvent ev = null;
      
        boolean eventMatches = false;
        while (!eventMatches) {
          ev = (ChatEvent) waitForEvent("8x9craft.chat");
          eventMatches = eventMatches || ev.getPlayerName().equals(playerNameOrUuid);
          eventMatches = eventMatches || ev.getPlayerUuid().equals(playerNameOrUuid);
        }

        return ScriptUtils.javaToJS(new JsChatEvent(ev), this);
    }
    
    /**
     * A null player accepts the first event. Otherwise only an event with the same UUID ends the
     * loop.
     */
    private JsChatEvent waitForChat(JsPlayer player) {
      ChatEvent ev = null;

      boolean eventMatches = false;
      while (!eventMatches) {
        ev = (ChatEvent) waitForEvent("8x9craft.chat");
        eventMatches = player == null || ev.getPlayerUuid().equals(player.getUuid());
      }

      return ScriptUtils.javaToJS(new JsChatEvent(ev), this);
    }

    @JSFunction
    public static Object waitForBlock(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        // Called with no arguments or with a side name; dispatch selects the matching private
        // overload.
        return dispatch("waitForBlock", thisObj, args, funObj);
    }

    /**
     * A null side accepts a block change from any direction.
     */
    private JsBlockChangedEvent waitForBlock() {
        return waitForBlock(null);
    }

    /**
     * Keeps waiting until an event arrives and, when a side is given, until the direction's name()
     * equals it exactly. The letter case must therefore match the constant name.
     */
    private JsBlockChangedEvent waitForBlock(String side) {
        BlockChangedEvent ev = null;
        while (ev == null || (side != null && !ev.getDirection().name().equals(side))) {
            ev = (BlockChangedEvent) waitForEvent("8x9craft.blockchange");
        }
        return ScriptUtils.javaToJS(new JsBlockChangedEvent(ev), this);
    }

    @JSFunction
    public static Object waitForRedstone(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return dispatch("waitForRedstone", thisObj, args, funObj);
    }

    private JsRedstoneChangedEvent waitForRedstone() {
        return waitForRedstone(null);
    }

    /**
     * Unlike waitForBlock, both names are upper-cased before comparing, so the side is matched
     * regardless of case. After a match, the manipulator's start time is set to the current
     * milliseconds before the event is returned.
     */
    private JsRedstoneChangedEvent waitForRedstone(String side) {
        RedstoneChangedEvent ev = null;
        while (ev == null || (side != null && !ev.getDirection().name().toUpperCase().equals(side.toUpperCase()))) {
            ev = (RedstoneChangedEvent) waitForEvent("8x9craft.redstonechange");
        }
        manipulator().setStartTime(System.currentTimeMillis());
        return ScriptUtils.javaToJS(new JsRedstoneChangedEvent(ev), this);
    }

    /**
     * Returns the first inventory change event, wrapped for scripts.
     */
    @JSFunction
    public JsInventoryChangedEvent waitForInventory() {
        InventoryChangedEvent ev = (InventoryChangedEvent) waitForEvent("8x9craft.inventorychange");
        return ScriptUtils.javaToJS(new JsInventoryChangedEvent(ev), this);
    }

    /**
     * Waits for any event type named by the script and wraps it in a generic JsEvent.
     */
    @JSFunction
    public Object waitFor(String eventType) {
      IEvent e = waitForEvent(eventType);
      return ScriptUtils.javaToJS(new JsEvent(e), this);
    }

    /**
     * Each on* method registers func under a fixed event name through addListener.
     */
    @JSFunction
    public void onChat(NativeFunction func) {
        Logger.debug("onChat %s", func);
        addListener("8x9craft.chat", func);
    }

    @JSFunction
    public void onBlockChanged(NativeFunction func) {
        Logger.debug("onBlockChanged %s", func);
        addListener("8x9craft.blockchange", func);
    }

    @JSFunction
    public void onRedstoneChanged(NativeFunction func) {
        Logger.debug("onRedstone %s", func);
        addListener("8x9craft.redstonechange", func);
    }

    @JSFunction
    public void onInventory(NativeFunction func) {
        Logger.debug("onInventory %s", func);
        addListener("8x9craft.inventorychange", func);
    }

    @JSFunction
    public void onHttp(NativeFunction func) {
        Logger.debug("onRedstone %s", func);
        addListener("8x9craft.http", func);
    }

    /**
     * A null or empty name is ignored silently. Otherwise a handler is built by HandlerFactory for
     * the name and function and registered with the manipulator together with func.
     */
    @JSFunction
    public void addListener(String eventName, NativeFunction func) {
        if (eventName == null || eventName.length() == 0) {
            return;
        }

        IEventHandler<IEvent> handler = HandlerFactory.<IEvent> forType(eventName, func);
        manipulator.addEventHandler(handler, func);
    }

    /**
     * Removes every handler registered under the name; a null or empty name does nothing.
     */
    @JSFunction
    public void removeListeners(String eventName) {
        if (eventName != null && !eventName.isEmpty()) {
            manipulator.removeEventHandlers(eventName);
        }
    }

    /**
     * Sends Stop and discards its result.
     */
    @JSFunction
    public void stop() {
        runCommand(commands.Stop());
    }

    /**
     * dispatch picks the two-argument or three-argument runAfter below.
     */
    @JSFunction
    public static void runAfter(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        dispatch("runAfter", thisObj, args, funObj);
    }

    /**
     * Schedules func to run after the given ticks, evaluated with null arguments. The lambda
     * captures func, so the function outlives this call.
     */
    public void runAfter(int ticks, final NativeFunction func) {
        this.manipulator.scheduleTask(ticks, () -> evalFunction(func, null));
    }

    /**
     * Same as the two-argument form, but the captured args array is passed to func when it runs.
     */
    public void runAfter(int ticks, final NativeFunction func, Object[] args) {
        this.manipulator.scheduleTask(ticks, () -> evalFunction(func, args));
    }

    /**
     * Does nothing unless the first argument is a String. The remaining arguments become the
     * payload, so emit("done", 1, 2) produces GenericEvent("done", [1, 2]) and emit("done") passes
     * null.
     */
    @JSFunction
    public static void emit(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        if (args.length == 0 || !(args[0] instanceof String)) {
            return;
        }
        if (args.length == 1) {
            emit((String) args[0]);
        } else {
            emit((String) args[0], Arrays.copyOfRange(args, 1, args.length));
        }
    }

    public static void emit(String msgName) {
        emit(msgName, null);
    }

    /**
     * The event is handed to manipulator().offer rather than sent through a command.
     */
    public static void emit(String msgName, Object[] passedArgs) {
        GenericEvent ev = new GenericEvent(msgName, passedArgs);
        manipulator().offer(ev);
    }

    /**
     * Uses the same argument checks as emit: broadcast("tick", 5) passes the name "tick" and the
     * array [5], and broadcast("tick") passes null.
     */
    @JSFunction
    public static void broadcast(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        if (args.length == 0 || !(args[0] instanceof String)) {
            return;
        }
        if (args.length == 1) {
            broadcast((String) args[0]);
        } else {
            broadcast((String) args[0], Arrays.copyOfRange(args, 1, args.length));
        }
    }

    public static void broadcast(String msgName) {
        broadcast(msgName, null);
    }

    /**
     * Goes to manipulator().broadcast directly rather than creating a GenericEvent.
     */
    public static void broadcast(String msgName, Object[] params) {
        manipulator().broadcast(msgName, params);
    }
}
