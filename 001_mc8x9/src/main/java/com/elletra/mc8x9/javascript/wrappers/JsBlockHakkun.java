/*
 * Gives scripts running under Rhino a "Hakkun" object whose functions drive a block manipulator:
 * moving, turning, digging, placing, using and moving items, crafting, redstone, chat and sound.
 * Most functions build one BlockManipulator command, hand it to runCommand and return its result.
 * Returned Java objects are wrapped for the script with ScriptUtils.javaToJS. Varargs entry points
 * either prepend a hand or direction and route through dispatch to private overloads, or parse the
 * argument array themselves into an id or name, a meta and a slot. Event waits go through waitFor,
 * which blocks on the manipulator's queue between waitStart and waitStop; httpGet and readFile
 * queue a worker on the RhinoEngine, then wait for the event it returns.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.google.common.collect.ObjectArrays;
import com.elletra.mc8x9.Logger;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.javascript.EndScriptException;
import com.elletra.mc8x9.javascript.JavascriptEngine;
import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.javascript.rhino.InterruptibleContext;
import com.elletra.mc8x9.javascript.rhino.RhinoEngine;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorCache;
import com.elletra.mc8x9.manipulators.ManipulatorsRepository;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.util.WorldUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.StringUtils;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;
import org.mozilla.javascript.annotations.JSSetter;

/**
 * State held here is the mark map and the worker future; everything else is read or changed
 * through commands, ManipulatorCache or manipulator().
 */
public class JsBlockHakkun extends JavaScriptableObject {

    /**
     * Saved position and facing for one mark name; teleport replays both together.
     */
    private class MarkPoint {
        BlockPos pos;
        EnumFacing facing;
        MarkPoint(BlockPos pos, EnumFacing facing) {
            this.pos = pos;
            this.facing = facing;
        }
    }

    /**
     * Property names handed out by getPrintOrder, in this order.
     */
    private static final String[] printOrder = {
            "name",
            "position",
            "facing"
    };
    /**
     * Maps each mark name to its saved point. Being an instance field, marks belong to this
     * wrapper object only and are not shared with other Hakkun objects.
     */
    private final Map<String,MarkPoint> markPoint = new HashMap<>();

    @Override
    public String getClassName() {
        return "Hakkun";
    }

    @Override
    public String[] getPrintOrder() {
        return printOrder;
    }

    @JSConstructor
    public void JsConstructor() {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    @JSFunction
    public Boolean forward() {
        return runCommand(new BlockManipulator.CommandForward());
    }

    @JSFunction
    public Boolean back() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandBack());
    }

    @JSFunction
    public Boolean up() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandUp());
    }

    @JSFunction
    public Boolean down() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandDown());
    }

    @JSFunction
    public Boolean turnLeft() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandTurnLeft());
    }

    @JSFunction
    public Boolean turnRight() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandTurnRight());
    }

    @JSFunction
    public Boolean stepLeft() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandStepLeft());
    }

    @JSFunction
    public Boolean stepRight() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandStepRight());
    }

    @JSFunction
    public static Object eat(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return dispatch("eat", thisObj, args, funObj);
    }

    private Boolean eat(JsItem item) {
        // Item and stack forms both reduce to id and meta for CommandEat.
        return runCommand(new BlockManipulator.CommandEat(item.getId(), item.getMeta()));
    }

    private Boolean eat(JsItemStack item) {
        return runCommand(new BlockManipulator.CommandEat(item.getId(), item.getMeta()));
    }

    /**
     * A name without meta uses meta 0.
     */
    private Boolean eat(String name) {
        return eat(name, 0);
    }

    private Boolean eat(String name, Number meta) {
        return runCommand(new BlockManipulator.CommandEat(name, meta.intValue()));
    }

    /**
     * A numeric id without meta uses meta 0.
     */
    private Boolean eat(Number itemId) {
        return eat(itemId, 0);
    }

    private Boolean eat(Number name, Number meta) {
        return runCommand(new BlockManipulator.CommandEat(name.intValue(), meta.intValue()));
    }

    @JSFunction
    public Boolean setCreative(final boolean b) {
        Boolean ret = runCommand(new BlockManipulator.Command<Boolean>() {
            @Override
            protected BlockPos execute(
                    World world,
                    BlockPos pos,
                    IBlockState blockState,
                    TileEntityManipulable tileEntity,
                    BlockManipulator manipulator) {
                EntityPlayer player = WorldUtil.findPlayer(world, manipulator.getOwnerId());
                if (player != null && HakkunUtil.isPlayerOpped(player)) {
                    manipulator.setCreativeMode(b);
                    setResult(true);
                } else {
                    setResult(false);
                }
                return pos;
            }

            @Override
            public int getTime() {
                return 0;
            }
        });
        // A null result from runCommand is turned into false, so the script always gets a boolean.
        return (ret != null ? ret.booleanValue() : false);
    }

    @JSFunction
    public JsEntityPlayer getOwner() {
        EntityPlayer entityPlayer = runCommand(new BlockManipulator.Command<EntityPlayer>() {
            @Override
            protected BlockPos execute(
                    World world,
                    BlockPos pos,
                    IBlockState blockState,
                    TileEntityManipulable tileEntity,
                    BlockManipulator manipulator) {
                EntityPlayer player = WorldUtil.findPlayer(world, manipulator.getOwnerId());
                if (player == null) {
                    player = new Fake8x9Player((WorldServer) world, manipulator);
                }
                setResult(player);
                return pos;
            }
        });
        if (entityPlayer != null) {
            return (JsEntityPlayer) ScriptUtils.javaToJS(new JsEntityPlayer(entityPlayer), this);
        }
        return null;
    }

    @JSFunction
    public static Object place(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                HakkunUtil.Direction.FRONT
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("place", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    @JSFunction
    public static Object placeUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                HakkunUtil.Direction.UP
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("place", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    @JSFunction
    public static Object placeDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                HakkunUtil.Direction.DOWN
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("place", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    /**
     * Item and stack forms without an option forward with a null JsBlockOption.
     */
    private Boolean place(HakkunUtil.Direction direction, JsItem item) {
        return place(direction, item, null);
    }

    private Boolean place(HakkunUtil.Direction direction, JsItemStack item) {
        return place(direction, item, null);
    }

    /**
     * A name without meta defaults to meta 0 and then to a null option.
     */
    private Boolean place(HakkunUtil.Direction direction, String name) {
        return place(direction, name, 0);
    }

    private Boolean place(HakkunUtil.Direction direction, String name, Number meta) {
        return place(direction, name, meta, null);
    }

    private Boolean place(HakkunUtil.Direction direction, Number id) {
        return place(direction, id, 0);
    }

    private Boolean place(HakkunUtil.Direction direction, Number id, Number meta) {
        return place(direction, id, meta, null);
    }

    private Boolean place(HakkunUtil.Direction direction, JsItem item, JsBlockOption option) {
        return runCommand(new BlockManipulator.CommandPlace(direction, item.getId(), item.getMeta(), option));
    }

    private Boolean place(HakkunUtil.Direction direction, JsItemStack item, JsBlockOption option) {
        return runCommand(new BlockManipulator.CommandPlace(direction, item.getId(), item.getMeta(), option));
    }

    /**
     * A name with an option but no meta uses meta 0.
     */
    private Boolean place(HakkunUtil.Direction direction, String name, JsBlockOption option) {
        return place(direction, name, 0, option);
    }

    private Boolean place(HakkunUtil.Direction direction, String name, Number meta, JsBlockOption option) {
        return runCommand(new BlockManipulator.CommandPlace(direction, name, meta.intValue(), option));
    }

    private Boolean place(HakkunUtil.Direction direction, Number id, JsBlockOption option) {
        return place(direction, id, 0, option);
    }

    /**
     * Number id and meta are cut to ints with intValue, so 1.9 becomes 1.
     */
    private Boolean place(HakkunUtil.Direction direction, Number id, Number meta, JsBlockOption option) {
        return runCommand(new BlockManipulator.CommandPlace(direction, id.intValue(), meta.intValue(), option));
    }

    @JSFunction
    public JsItem dig() throws InterruptedException {
        return dig(HakkunUtil.Direction.FRONT);
    }

    @JSFunction
    public JsItem digUp() throws InterruptedException {
        return dig(HakkunUtil.Direction.UP);
    }

    @JSFunction
    public JsItem digDown() throws InterruptedException {
        return dig(HakkunUtil.Direction.DOWN);
    }

    /**
     * The dug item is wrapped in the top-level scope so the script gets a JS object; a null result
     * passes through as null.
     */
    private JsItem dig(HakkunUtil.Direction direction) {
        JsItem item = runCommand(new BlockManipulator.CommandDig(direction));
        if (item != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(this);
            return (JsItem) ScriptUtils.javaToJS(item, parent);
        }
        return null;
    }

    @JSFunction
    public Boolean attack() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandAttackFoward(EnumHand.MAIN_HAND));
    }

    @JSFunction
    public Boolean attackUp() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandAttackUp(EnumHand.MAIN_HAND));
    }

    @JSFunction
    public Boolean attackDown() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandAttackDown(EnumHand.MAIN_HAND));
    }

    @JSFunction
    public Boolean attackOffHand() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandAttackFoward(EnumHand.OFF_HAND));
    }

    @JSFunction
    public Boolean attackOffHandUp() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandAttackUp(EnumHand.OFF_HAND));
    }

    @JSFunction
    public Boolean attackOffHandDown() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandAttackDown(EnumHand.OFF_HAND));
    }

    @JSFunction
    public static void summon(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        dispatch("summon", thisObj, args, funObj);
    }

    /**
     * JSON objects and arrays from the script are turned into text with TextUtil.objectToString
     * before summoning.
     */
    private void summon(String entityName, NativeObject json) {
        summon(entityName, TextUtil.objectToString(json));
    }

    private void summon(String entityName, NativeArray json) {
        summon(entityName, TextUtil.objectToString(json));
    }

    /**
     * Without JSON the summon gets an empty string.
     */
    private void summon(String entityName) {
        summon(entityName, "");
    }

    void summon(String entityName, String json) {
        // Reads the script's world property from the parent scope; if it resolves to null no
        // entity is summoned, but the motion and pause below still run.
        JsWorld world = (JsWorld) ScriptableObject.getProperty(getParentScope(), "world");
        if (world != null) {
            world.summon(entityName, new JsBlockPos(0,0,1), json);
        }
        // Plays the place motion, then pauses ModConfig.speed ticks, so each summon lasts at least
        // that pause; sleepTick skips the pause when speed is 0 or less.
        motion("place");
        sleepTick(ModConfig.speed);
    }

    @JSFunction
    public static Object use(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                EnumHand.MAIN_HAND,
                HakkunUtil.Direction.FRONT
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("use", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    @JSFunction
    public static Object useUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                EnumHand.MAIN_HAND,
                HakkunUtil.Direction.UP
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("use", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    @JSFunction
    public static Object useDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                EnumHand.MAIN_HAND,
                HakkunUtil.Direction.DOWN
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("use", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    @JSFunction
    public static Object useOffHand(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                EnumHand.OFF_HAND,
                HakkunUtil.Direction.FRONT
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("use", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    @JSFunction
    public static Object useOffHandUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                EnumHand.OFF_HAND,
                HakkunUtil.Direction.UP
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("use", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    @JSFunction
    public static Object useOffHandDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Object[] additionalArgs = new Object[] {
                EnumHand.OFF_HAND,
                HakkunUtil.Direction.DOWN
        };
        Object[] augmentedArgs = (Object[]) ObjectArrays.concat(additionalArgs, args, Object.class);
        Object result = dispatch("use", thisObj, augmentedArgs, funObj);
        return ScriptUtils.javaToJS(result, thisObj);
    }

    private Boolean use(EnumHand hand, HakkunUtil.Direction dir) {
        return runCommand(new BlockManipulator.CommandUse(hand, dir));
    }

    private Boolean use(EnumHand hand, HakkunUtil.Direction dir, Number id, Number meta) {
        return runCommand(new BlockManipulator.CommandUse(hand, id.intValue(), meta.intValue(), dir));
    }

    /**
     * An id without meta uses meta 0.
     */
    private Boolean use(EnumHand hand, HakkunUtil.Direction dir, Number id) {
        return use(hand, dir, id, 0);
    }

    /**
     * A JsItem is reduced to its id and meta, while a JsItemStack is passed to CommandUse whole.
     */
    private Boolean use(EnumHand hand, HakkunUtil.Direction dir, JsItem item) {
        return use(hand, dir, item.getId(), item.getMeta());
    }

    private Boolean use(EnumHand hand, HakkunUtil.Direction dir, JsItemStack item) {
        return runCommand(new BlockManipulator.CommandUse(hand, item, dir));
    }

    /**
     * The name form always uses meta 0.
     */
    private Boolean use(EnumHand hand, HakkunUtil.Direction dir, String name) {
        return runCommand(new BlockManipulator.CommandUse(hand, name, 0, dir));
    }

    @JSFunction
    public static Object flick(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return flick(null, args);
    }

    @JSFunction
    public static Object flickUp(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return flick(EnumFacing.UP, args);
    }

    @JSFunction
    public static Object flickDown(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return flick(EnumFacing.DOWN, args);
    }

    private static Object flick(EnumFacing facing, Object[] args) {
        String propertyName;
        // Only a String first argument is taken as the property name; anything else, or no
        // argument, passes null.
        if (args.length > 0 && (args[0] instanceof String)) {
            propertyName = (String) args[0];
        } else {
            propertyName = null;
        }
        return runCommand(new BlockManipulator.CommandFlick(facing, propertyName));
    }

    @JSFunction
    public static Object grabLeft(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return grab(args, 16);
    }

    @JSFunction
    public static Object grabRight(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return grab(args, 15);
    }

    /**
     * Accepts an item, a stack, a name with optional meta, or an id with optional meta as the
     * first argument; grabLeft("torch", 2) swaps into slot 16 with meta 2. A missing or
     * unsupported first argument returns false without running a command.
     */
    private static Object grab(Object[] args, int toSlot) {
        if (args != null && args.length > 0) {
            if (args[0] instanceof JsItem) {
                JsItem item = (JsItem) args[0];
                return runCommand(new BlockManipulator.CommandSwap(item.getId(), item.getMeta(), toSlot));
            }
            else if (args[0] instanceof JsItemStack) {
                JsItemStack item = (JsItemStack) args[0];
                return runCommand(new BlockManipulator.CommandSwap(item.getId(), item.getMeta(), toSlot));
            }
            else if (args[0] instanceof String) {
                String name = (String)args[0];
                int meta = 0;
                if (args.length>1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommandSwap(name, meta, toSlot));
            }
            else if (args[0] instanceof Number) {
                int id = ((Number)args[0]).intValue();
                int meta = 0;
                if (args.length>1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommandSwap(id, meta, toSlot));
            }
        }
        return false;
    }

    @JSFunction
    public Boolean swap(int slotNo1, int slotNo2) throws InterruptedException {
        return runCommand(new BlockManipulator.CommandSwap(slotNo1, slotNo2));
    }

    @JSFunction
    public static Object put(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return put(args, HakkunUtil.Direction.FRONT);
    }

    @JSFunction
    public static Object putAbove(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return put(args, HakkunUtil.Direction.UP);
    }

    @JSFunction
    public static Object putBelow(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return put(args, HakkunUtil.Direction.DOWN);
    }

    /**
     * Parses slot-targeted put arguments. For an item or stack the optional slot is args[1]; for a
     * name or id, args[1] is the meta and args[2] the slot, so put("stone", 1, 3) means meta 1,
     * slot 3. Meta defaults to 0 and slot to -1, non-numbers in those places are ignored, and an
     * unsupported first argument returns false.
     */
    private static Object put(Object[] args, HakkunUtil.Direction direction) {
        if (args != null && args.length > 0) {
            if (args[0] instanceof JsItem) {
                JsItem item = (JsItem) args[0];
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    slotNo = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommonPutItems(direction, item.getId(), item.getMeta(), slotNo));
            }
            else if (args[0] instanceof JsItemStack) {
                JsItemStack item = (JsItemStack) args[0];
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    slotNo = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommonPutItems(direction, item.getId(), item.getMeta(), slotNo));
            }
            else if (args[0] instanceof String) {
                String name = (String)args[0];
                int meta = 0;
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                if (args.length > 2 && (args[2] instanceof Number)) {
                    slotNo = ((Number)args[2]).intValue();
                }
                return runCommand(new BlockManipulator.CommonPutItems(direction, name, meta, slotNo));
            }
            else if (args[0] instanceof Number) {
                int id = ((Number)args[0]).intValue();
                int meta = 0;
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                if (args.length > 2 && (args[2] instanceof Number)) {
                    slotNo = ((Number)args[2]).intValue();
                }
                return runCommand(new BlockManipulator.CommonPutItems(direction, id, meta, slotNo));
            }
        }
        return false;
    }

    @JSFunction
    public Boolean sweep() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandPickUpItems());
    }

    @JSFunction
    public static Object take(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return take(args, HakkunUtil.Direction.FRONT);
    }

    @JSFunction
    public static Object takeAbove(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return take(args, HakkunUtil.Direction.UP);
    }

    @JSFunction
    public static Object takeBelow(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        return take(args, HakkunUtil.Direction.DOWN);
    }

    /**
     * Parses arguments just like put, with the same defaults of meta 0 and slot -1, but builds a
     * take command.
     */
    private static Object take(Object[] args, HakkunUtil.Direction direction) {
        if (args != null && args.length > 0) {
            if (args[0] instanceof JsItem) {
                JsItem item = (JsItem) args[0];
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    slotNo = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommanTakeItems(direction, item.getId(), item.getMeta(), slotNo));
            }
            else if (args[0] instanceof JsItemStack) {
                JsItemStack item = (JsItemStack) args[0];
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    slotNo = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommanTakeItems(direction, item.getId(), item.getMeta(), slotNo));
            }
            else if (args[0] instanceof String) {
                String name = (String)args[0];
                int meta = 0;
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                if (args.length > 2 && (args[2] instanceof Number)) {
                    slotNo = ((Number)args[2]).intValue();
                }
                return runCommand(new BlockManipulator.CommanTakeItems(direction, name, meta, slotNo));
            }
            else if (args[0] instanceof Number) {
                int id = ((Number)args[0]).intValue();
                int meta = 0;
                int slotNo = -1;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                if (args.length > 2 && (args[2] instanceof Number)) {
                    slotNo = ((Number)args[2]).intValue();
                }
                return runCommand(new BlockManipulator.CommanTakeItems(direction, id, meta, slotNo));
            }
        }
        return false;
    }

    @JSFunction
    public static Object craft(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        // thisObj is cast only to reach its top-level scope when wrapping the crafted stack.
        JsBlockHakkun hakkun = (JsBlockHakkun)thisObj;
        // Stays null when no usable first argument is given, so no command runs and the script
        // gets null.
        JsItemStack result = null;
        if (args != null && args.length > 0) {
            if (args[0] instanceof JsItem) {
                JsItem item = (JsItem) args[0];
                result = runCommand(new BlockManipulator.CommandCraft(item.getId(), item.getMeta()));
            }
            else if (args[0] instanceof JsItemStack) {
                JsItemStack item = (JsItemStack) args[0];
                result = runCommand(new BlockManipulator.CommandCraft(item.getId(), item.getMeta()));
            }
            else if (args[0] instanceof String) {
                String name = (String)args[0];
                int meta = 0;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                result = runCommand(new BlockManipulator.CommandCraft(name, meta));
            }
            else if (args[0] instanceof Number) {
                int id = ((Number)args[0]).intValue();
                int meta = 0;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                result = runCommand(new BlockManipulator.CommandCraft(id, meta));
            }
        }
        // Only a non-null crafted stack is converted to a JS object.
        if (result != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(hakkun);
            result = (JsItemStack) ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public Boolean isBlocked() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandIsBlocked(HakkunUtil.Direction.FRONT));
    }

    @JSFunction
    public Boolean isBlockedUp() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandIsBlocked(HakkunUtil.Direction.UP));
    }

    @JSFunction
    public Boolean isBlockedDown() throws InterruptedException {
        return runCommand(new BlockManipulator.CommandIsBlocked(HakkunUtil.Direction.DOWN));
    }

    @JSFunction
    public JsBlockState inspect() throws InterruptedException {
        JsBlockState result = runCommand(new BlockManipulator.CommandInspect(HakkunUtil.Direction.FRONT));
        if (result != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(this);
            result = (JsBlockState) ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsBlockState inspectUp() throws InterruptedException {
        JsBlockState result = runCommand(new BlockManipulator.CommandInspect(HakkunUtil.Direction.UP));
        if (result != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(this);
            result = (JsBlockState) ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsBlockState inspectDown() throws InterruptedException {
        JsBlockState result = runCommand(new BlockManipulator.CommandInspect(HakkunUtil.Direction.DOWN));
        if (result != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(this);
            result = (JsBlockState) ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public static Object itemCount(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        if (args != null && args.length > 0) {
            if (args[0] instanceof JsItem) {
                JsItem item = (JsItem) args[0];
                return runCommand(new BlockManipulator.CommandGetItemCount(item.getId(), item.getMeta()));
            }
            else if (args[0] instanceof JsItemStack) {
                JsItemStack item = (JsItemStack) args[0];
                return runCommand(new BlockManipulator.CommandGetItemCount(item.getId(), item.getMeta()));
            }
            else if (args[0] instanceof String) {
                String name = (String)args[0];
                int meta = 0;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommandGetItemCount(name, meta));
            }
            else if (args[0] instanceof Number) {
                int id = ((Number)args[0]).intValue();
                int meta = 0;
                if (args.length > 1 && (args[1] instanceof Number)) {
                    meta = ((Number)args[1]).intValue();
                }
                return runCommand(new BlockManipulator.CommandGetItemCount(id, meta));
            }
        }
        return false;
    }

    @JSFunction
    public Integer itemSlotCount(int slotNo) throws InterruptedException {
        return runCommand(new BlockManipulator.CommandGetItemSlotCount(slotNo));
    }

    @JSFunction
    public JsItemStack itemAt(int slotNo) throws InterruptedException {
        Scriptable parent = ScriptableObject.getTopLevelScope(this);
        JsItemStack jsItemStack = runCommand(new BlockManipulator.CommandGetItemAt(slotNo));
        return (JsItemStack) ScriptUtils.javaToJS(jsItemStack, parent);
    }

    @JSFunction
    public JsInventory openInventory() throws InterruptedException {
        // The opened inventory is wrapped in the top-level scope; null passes through for the
        // script to test.
        JsInventory result = runCommand(new BlockManipulator.CommandOpenInventory(HakkunUtil.Direction.FRONT));
        if (result != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(this);
            result = (JsInventory) ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsInventory openInventoryUp() throws InterruptedException {
        JsInventory result = runCommand(new BlockManipulator.CommandOpenInventory(HakkunUtil.Direction.UP));
        if (result != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(this);
            result = (JsInventory) ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public JsInventory openInventoryDown() throws InterruptedException {
        JsInventory result = runCommand(new BlockManipulator.CommandOpenInventory(HakkunUtil.Direction.DOWN));
        if (result != null) {
            Scriptable parent = ScriptableObject.getTopLevelScope(this);
            result = (JsInventory) ScriptUtils.javaToJS(result, parent);
        }
        return result;
    }

    @JSFunction
    public Boolean setRedStoneOutput(String side, int level) throws InterruptedException {
        return runCommand(new BlockManipulator.CommandSetRedStoneOutput(side, level));
    }

    @JSFunction
    public Integer getRedStoneInput(String side) throws InterruptedException {
        return runCommand(new BlockManipulator.CommandGetRedStoneInput(side));
    }

    @JSFunction
    public Boolean sleep(int sec) throws InterruptedException {
        if (sec <= 0) {
            return true;
        }
        int tick = Math.round(sec / 0.05f);
        return runCommand(new BlockManipulator.CommandSleep(tick));
    }

    @JSFunction
    public Boolean sleepTick(int tick) {
        // Non-positive tick counts return true without a command; summon relies on this when
        // ModConfig.speed is 0 or less.
        if (tick <= 0) {
            return true;
        }
        return runCommand(new BlockManipulator.CommandSleep(tick));
    }

    @JSFunction
    public Boolean say(String message) throws InterruptedException {
        return runCommand(new BlockManipulator.CommandSay(message));
    }

    @JSFunction
    public void whisper(String playerName, String message) {
        runCommandAsync(new BlockManipulator.Command<Void>() {
            @Override
            protected BlockPos execute(
                    World world,
                    BlockPos pos,
                    IBlockState blockState,
                    TileEntityManipulable tileEntity,
                    BlockManipulator manipulator) {
                Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulator.getName(), pos, manipulator.isCreativeMode());
                WorldUtil.postCommand(player, "/tell " + playerName + " " + message);
                return pos;
            }

            @Override
            public int getTime() {
                return 0;
            }
        }, this);
    }

    @JSFunction
    public void message(String playerName, String message) {
        runCommandAsync(new BlockManipulator.Command<Void>() {
            @Override
            protected BlockPos execute(
                    World world,
                    BlockPos pos,
                    IBlockState blockState,
                    TileEntityManipulable tileEntity,
                    BlockManipulator manipulator) {
                Fake8x9Player player = new Fake8x9Player((WorldServer) world, manipulator.getName(), pos, manipulator.isCreativeMode());
                WorldUtil.postCommand(player, "/say " + playerName + " " + message);
                return pos;
            }

            @Override
            public int getTime() {
                return 0;
            }
        }, this);
    }

    @JSFunction
    public Boolean motion(String name) {
        return runCommand(new BlockManipulator.CommandMotion(name));
    }

    @JSFunction
    public static Object sound(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        // Without arguments the note is 0 and the delay 10. Arguments are turned into strings and
        // read through HakkunUtil with bounds 0 to 24 for the note and 0 to 3600 for the delay.
        int note = 0;
        float delay = 10f;
        if (args != null && args.length > 0) {
            note = HakkunUtil.getInteger(args[0].toString(), 0, 24);
            if (args.length > 1) {
                delay = HakkunUtil.getFloat(args[1].toString(), 0, 3600);
            }
        }
        return runCommand(new BlockManipulator.CommandSound(note, delay));
    }

    @JSGetter
    public String getName() throws InterruptedException {
        return ManipulatorCache.manipulatorName(this.manipulator().getUniqueId());
    }

    @JSGetter
    public JsBlockPos getPosition() throws InterruptedException {
        Scriptable parent = ScriptableObject.getTopLevelScope(this);
        BlockPos pos = ManipulatorCache.manipulatorPos(this.manipulator().getUniqueId());
        // A missing cached position yields a null JsBlockPos before conversion.
        JsBlockPos jsPos = pos == null ? null : new JsBlockPos(pos);
        return (JsBlockPos) ScriptUtils.javaToJS(jsPos, parent);
    }

    @JSGetter
    public JsFacing getFacing() throws InterruptedException {
        EnumFacing facing = ManipulatorCache.manipulatorFacing(this.manipulator().getUniqueId());
        // A missing cached facing yields null; otherwise a JsFacing is built from the facing's
        // func_176610_l value.
        JsFacing jsFacing = facing == null ? null : new JsFacing(facing.func_176610_l());
        return (JsFacing) ScriptUtils.javaToJS(jsFacing, this);
    }

    @JSSetter
    public void setFacing(JsFacing facing) throws InterruptedException {
        runCommand(new BlockManipulator.CommandSetFacing(facing));
    }

    @JSFunction
    public JsInventory getInventory() throws InterruptedException {
        // Reads the tile entity directly, not through a command; returns null when
        // getTileEntitySafe is empty.
        if (this.manipulator().getTileEntitySafe().isPresent()) {
            TileEntityManipulable tileEntityManipulable = (TileEntityManipulable) this.manipulator().getTileEntitySafe().get();
            return (JsInventory) ScriptUtils.javaToJS(new JsInventory(tileEntityManipulable), this);
        }
        return null;
    }

    @JSFunction
    public Boolean teleport(String name) throws InterruptedException {
        MarkPoint point = markPoint.get(name);
        if (point != null) {
            return runCommand(new BlockManipulator.CommandTeleport(point.pos, point.facing));
        }
        return false;
    }

    @JSFunction
    public boolean mark(String name) throws InterruptedException {
        markPoint.put(name, new MarkPoint(this.manipulator().getPos(), this.manipulator().getFacing()));
        return true;
    }

    @JSFunction
    public boolean delMark(String name) throws InterruptedException {
        return markPoint.remove(name) != null;
    }

    @JSFunction
    public static Object waitForChat(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        JsEntityPlayer player = null;
        if (args != null && args.length > 0) {
            if (args[0] instanceof JsEntityPlayer) {
                player = (JsEntityPlayer) args[0];
            }
            else if (args[0] instanceof String) {
                player = new JsEntityPlayer((String) args[0]);
            }
        }
        return waitFor(cx, thisObj, new Object[]{Event.EVENT_CHAT, player}, funObj);
    }

    @JSFunction
    public static Object waitForBlock(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        String side = null;
        if (args != null && args.length > 0) {
            if (args[0] instanceof String) {
                side = (String) args[0];
            }
        }
        return waitFor(cx, thisObj, new Object[]{Event.EVENT_BLOCKCHANGED, side}, funObj);
    }

    @JSFunction
    public static Object waitForRedstone(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        String side = null;
        if (args != null && args.length > 0 && (args[0] instanceof String)) {
            side = (String) args[0];
        }
        Object ret = waitFor(cx, thisObj, new Object[]{Event.EVENT_REDSTONECHANGED, side}, funObj);
        // After the wait returns, the manipulator's start time is reset to the current time in
        // milliseconds.
        manipulator().setStartTime(System.currentTimeMillis());
        return ret;
    }

    @JSFunction
    public static Object waitForInventory(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        // Waits for the next inventory change with no filter.
        return waitFor(cx, thisObj, new Object[]{Event.EVENT_INVENTORYCHANGED}, funObj);
    }

    /**
     * Not a script function; returns the payload that waitFor packs from the HTTP event, or null
     * when HTTP is disabled in ModConfig.
     */
    public Object httpGet(Context cx, final String strGetUrl, final boolean isText) {
        if (!ModConfig.enableHttp) {
            // With HTTP disabled, the localized message goes to the script logger when one is
            // present and to the mod Logger, and no request is made.
            manipulator().getTileEntitySafe().ifPresent(te -> {
                String msg = HakkunUtil.sayTextLocalized(te, "entity.mc8x9.hakkun.disablehttp");
                if (logger() != null) {
                    logger().crab(msg);
                }
                Logger.info(msg);
            });
        } else {
            // The request runs in a worker queued on the RhinoEngine, while the script thread
            // blocks in waitFor on EVENT_HTTP_GET for the event doWork returns.
            runWorker(new JavascriptEngine.Worker(manipulator()) {
                @Override
                public Event doWork() {
                    // Only URLs that pass the StringUtils check and start with "http" are
                    // requested, which takes in https too; others are logged and yield the empty
                    // event.
                    if (!StringUtils.func_151246_b(strGetUrl) && strGetUrl.startsWith("http")) {
                        HttpURLConnection con = null;
                        try {
                            final URL url = new URL(strGetUrl);
                            con = (HttpURLConnection) url.openConnection();
                            con.setRequestMethod("GET");
                            con.connect();
                            // Text mode decodes the body as UTF-8 one char at a time; otherwise
                            // the raw bytes are sent as a single array argument.
                            if (isText) {
                                Charset encoding = Charset.forName("UTF-8");
                                StringBuilder result = new StringBuilder();
                                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), encoding));
                                int c;
                                while ((c = br.read()) != -1) {
                                    result.append((char) c);
                                }
                                return new Event(Event.EVENT_HTTP_GET, result.toString());
                            } else {
                                final byte[] buffer = ServerUtils.readBuffer(con.getInputStream());
                                return new Event(Event.EVENT_HTTP_GET, new Object[]{buffer});
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (con != null) {
                                try {
                                    con.disconnect();
                                } catch (Exception e) {
                                    // NOP
                                }
                            }
                        }
                    } else {
                        Logger.info("This url is invalid:" + strGetUrl);
                    }
                    // Payload-free event for invalid URLs and failed requests, so waitFor still
                    // returns.
                    return new Event(Event.EVENT_HTTP_GET);
                }
            });
            return JsBlockHakkun.waitFor(cx, this, new String[]{Event.EVENT_HTTP_GET}, null);
        }
        return null;
    }

    /**
     * Not a script function; reads a file from the player's source folder in a worker and waits
     * for EVENT_READ_FILE the same way httpGet waits for its event.
     */
    public Object readFile(Context cx, final String playerUuid, final String fileName, final boolean isText) {
        runWorker(new JavascriptEngine.Worker(manipulator()) {
            @Override
            public Event doWork() {
                // The source folder is looked up by the given player UUID, and fileName is
                // resolved against it.
                File sourceFolder = ServerUtils.getSourceFolder(playerUuid);
                File file = new File(sourceFolder, fileName);
                // A name with no dot that does not exist is retried with .js appended, so "hello"
                // can read hello.js; "a.txt" is never retried.
                if (!file.exists() && fileName.indexOf(".") == -1) {
                    file = new File(sourceFolder, fileName + ".js");
                }
                // The file must exist and resolve inside the source folder, so a name like ../x is
                // refused and yields the empty event.
                if (file.exists() && isInsideFolder(sourceFolder, file)) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(file);
                        // Text is decoded as UTF-8; binary data is passed as one byte-array
                        // argument.
                        if (isText) {
                            StringBuilder result = new StringBuilder();
                            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            int c;
                            while ((c = br.read()) != -1) {
                                result.append((char) c);
                            }
                            return new Event(Event.EVENT_READ_FILE, result.toString());
                        } else {
                            final byte[] rawData = ServerUtils.readBuffer(is);
                            return new Event(Event.EVENT_READ_FILE, new Object[]{rawData});
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                // Empty event when the file is missing, outside the folder or unreadable, so the
                // waiting script still wakes.
                return new Event(Event.EVENT_READ_FILE);
            }
        });
        // Only the event name is passed, so waitFor applies no filter.
        return JsBlockHakkun.waitFor(cx, this, new Object[]{Event.EVENT_READ_FILE}, null);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, against the folder path plus
     * a trailing separator. With folder /srv/src, /srv/src/a.js passes while /srv/src2/a.js and
     * /srv/a.js fail, and so does the folder itself. A null folder means the working directory;
     * any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = (folder != null ? folder : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSFunction
    public static Object waitFor(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        JsBlockHakkun hakkun = (JsBlockHakkun)thisObj;

        String msgName = null;
        if (args != null && args.length>0) {
            // Only a String first argument names the event; the callers in this class always put
            // the name at index 0.
            if (args[0] instanceof String) {
                msgName = (String) args[0];
            }
        }
        if (msgName == null) {
            return null;
        }
        try {
            InterruptibleContext scriptContext = (InterruptibleContext) Context.getCurrentContext();
            Scriptable scriptScope = ScriptableObject.getTopLevelScope(hakkun);

            // Registers the wait before taking events; the finally block calls waitStop whether
            // the method returns, throws or is interrupted.
            manipulator().waitStart(msgName);
            while (!Thread.currentThread().isInterrupted() && manipulator().isScriptRunning()) {
                // The interruption timer is stopped around the blocking takeWait and restarted
                // before the event is handled, so time spent blocked there is not run under it.
                scriptContext.stopInterruptionTimer();
                final Event event = manipulator().takeWait();
                scriptContext.startInterruptionTimer(true);
                // A null event or one of another type is skipped and the loop takes the next one.
                if (event != null && event.type.equals(msgName)) {
                    Object[] eventArgs = event.getArgs();
                    if (event.type.equals(Event.EVENT_CHAT)) {
                        // Chat with no player filter returns the first chat event.
                        if (args.length == 1 || args[1] == null) {
                            return event.packArgs(scriptScope);
                        }
                        JsEntityPlayer argPlayer = (JsEntityPlayer) args[1];
                        // An online player is matched by its func_110124_au value in string form
                        // against the log's UUID; otherwise the stored name is tried first and
                        // then the stored UUID.
                        if (argPlayer.getPlayer() != null) {
                            if (argPlayer.getPlayer().func_110124_au().toString().equals(((JsChatLog) eventArgs[0]).getPlayerUuid())) {
                                return event.packArgs(scriptScope);
                            }
                        } else {
                            if (argPlayer.getName().equals(((JsChatLog) eventArgs[0]).getPlayerName())) {
                                return event.packArgs(scriptScope);
                            } else if (argPlayer.getUuid().equals(((JsChatLog) eventArgs[0]).getPlayerUuid())) {
                                return event.packArgs(scriptScope);
                            }
                        }
                    } else if (event.type.equals(Event.EVENT_REDSTONECHANGED) || event.type.equals(Event.EVENT_BLOCKCHANGED)) {
                        if (args.length == 1 || args[1] == null) {
                            return event.packArgs(scriptScope);
                        }
                        // A side filter matches when its upper-cased text equals the direction
                        // name held in the event's JsNeighborChanged, e.g. "north" against NORTH.
                        String side = (String) args[1];
                        if (side == null) {
                            event.packArgs(scriptScope);
                        } else if (side.toUpperCase().equals(((JsNeighborChanged) eventArgs[0]).direction.name())) {
                            return event.packArgs(scriptScope);
                        }
                    } else {
                        // Other event types have no filter, so the first event of the awaited type
                        // returns.
                        return event.packArgs(scriptScope);
                    }
                }
            }
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Interruption reaches Rhino as a WrappedException carrying a new
            // InterruptedException.
            throw new WrappedException(new InterruptedException());
        } finally {
            manipulator().waitStop();
        }
    }

    @JSFunction
    public void onChat(NativeFunction func) throws InterruptedException {
        // Each on* function registers the callback under a fixed event name through addListener
        // and logs the function at debug level.
        Logger.debug("onChat %s", func);
        addListener(Event.EVENT_CHAT, func);
    }

    @JSFunction
    public void onBlockChanged(NativeFunction func) throws InterruptedException {
        Logger.debug("onBlockChanged %s", func);
        addListener(Event.EVENT_BLOCKCHANGED, func);
    }

    @JSFunction
    public void onRedstoneChanged(NativeFunction func) throws InterruptedException {
        Logger.debug("onRedstone %s", func);
        addListener(Event.EVENT_REDSTONECHANGED, func);
    }

    @JSFunction
    public void onInventory(NativeFunction func) throws InterruptedException {
        Logger.debug("onInventory %s", func);
        addListener(Event.EVENT_INVENTORYCHANGED, func);
    }

    @JSFunction
    public void on(String eventName, NativeFunction callback) {
        // Alias of addListener under a shorter name.
        addListener(eventName, callback);
    }

    @JSFunction
    public void addListener(String eventName, NativeFunction callback) {
        // Null or empty event names are ignored.
        if (eventName != null && eventName.length() > 0) {
            manipulator().addEventHandler(eventName, callback);
        }
    }

    @JSFunction
    public void removeListener(String eventName) {
        if (eventName != null && eventName.length() > 0) {
            // Removes handling registered for that name; null or empty names are ignored.
            manipulator().removeHandling(eventName);
        }
    }

    @JSFunction
    public void stop() throws EndScriptException {
        // Ends the script through the command path: the command sets an EndScriptException as its
        // exception instead of a result.
        runCommand(new BlockManipulator.Command<Void>() {
            @Override
            protected BlockPos execute(
                    World world,
                    BlockPos pos,
                    IBlockState blockState,
                    TileEntityManipulable tileEntity,
                    BlockManipulator manipulator) {
                setException(new EndScriptException());
                return pos;
            }

            @Override
            public int getTime() {
                return 0;
            }
        });
    }

    @JSFunction
    public void runAfter(int ticks, NativeFunction func) {
        // Schedules func on the manipulator after the given number of ticks.
        manipulator().scheduleEvent(ticks, func);
    }

    @JSFunction
    public static Object emit(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        // Needs a String event name first; any further arguments become the payload, so emit("go",
        // 1, 2) offers an Event named "go" with [1, 2] to this manipulator. Without a name it
        // returns null and offers nothing.
        if (args.length == 0 || (!(args[0] instanceof String))) {
            return null;
        }
        if (args.length == 1) {
            return emit((String)args[0]);
        }
        return emit((String)args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    private static Object emit(String msgName) {
        // A name alone is sent with a null payload.
        return emit(msgName, null);
    }

    private static Object emit(String msgName, Object[] passedArgs) {
        Event event = new Event(msgName, passedArgs);
        manipulator().offer(event);
        return null;
    }

    @JSFunction
    public static Object broadcast(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        // Parses like emit, but the event goes to every other registered manipulator instead of
        // this one.
        if (args.length == 0 || (!(args[0] instanceof String))) {
            return null;
        }
        if (args.length == 1) {
            return broadcast((String)args[0]);
        }
        return broadcast((String)args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    private static Object broadcast(String msgName) {
        return broadcast(msgName, null);
    }

    private static Object broadcast(String msgName, Object params) {
        // Recipients are every manipulator in ManipulatorsRepository except the one running this
        // script, compared with equals; each recipient gets its own Event instance.
        List<BlockManipulator> recipients = ManipulatorsRepository.all()
                .stream()
                .filter(p -> !p.equals(manipulator()))
                .collect(Collectors.toList());
        recipients.forEach(manipulator -> {
            manipulator.offer(new Event(msgName, params));
        });
        return null;
    }

    /**
     * Future that stopWorker cancels; nothing happens while it is null or already done.
     */
    private Future<?> future = null;

    /**
     * Cancels any pending worker future before queuing the new worker on the shared RhinoEngine
     * instance.
     */
    private void runWorker(JavascriptEngine.Worker worker) {
        stopWorker();
        RhinoEngine.getInstance().addWorker(worker);
    }

    private void stopWorker() {
        // Cancels with interruption only a future that is still running, then clears the field.
        if (future != null && !future.isDone()) {
            future.cancel(true);
            future = null;
        }
    }
}
