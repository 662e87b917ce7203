/*
 * Exposes a Minecraft world to Rhino scripts as the JavaScript class World. Weather and time
 * getters read the world directly. The other members wrap their work in BlockManipulator commands
 * and hand them to runCommand, whose return value comes back to the script, or to runCommandAsync,
 * which returns nothing. Many script functions are static Rhino varargs entry points that pass the
 * raw arguments to dispatch under their own name, beside private overloads of that name that widen
 * short forms into one full form. Positions given by scripts are JsBlockPos values resolved inside
 * each command against the manipulator's position and facing, and server commands are posted by a
 * fake player standing at that position.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.Logger;
import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.beans.DetectionsArea;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

/**
 * Rhino host object whose instances are created on the Java side, since the script-side
 * constructor always throws.
 */
public class JsWorld extends JavaScriptableObject {

  @Override
  public String getClassName() {
    return "World";
  }

  /**
   * Null when the no-argument constructor was used; the getters, isRainingAt and the two player
   * lookups check for that and fall back to 0, false or null instead of touching the world.
   */
  private final World world;

  /**
   * Rhino's defineClass needs a public zero-argument constructor; an instance made this way has no
   * world attached.
   */
  public JsWorld() {
    this.world = null;
  }

  public JsWorld(World world) {
    this.world = world;
  }

  /**
   * Bound as the script constructor, so new World() in a script fails with the error built by
   * ScriptUtils instead of producing an instance.
   */
  @JSConstructor
  public void JsConstructor() {
    throw ScriptUtils.contructorNotAllowedError(this);
  }

  @JSGetter
  public long getWorldTime() {
    // Returns 0 when no world is attached, so an unattached wrapper reads the same as world time
    // zero.
    return world == null ? 0 : world.func_72820_D();
  }

  @JSGetter
  public boolean getIsRaining() {
    return world != null && world.func_72896_J();
  }

  @JSFunction
  public boolean isRainingAt(int x, int y, int z) {
    // The three coordinates are used as absolute world coordinates here; unlike the command-based
    // methods, they are not resolved against the manipulator.
    return world != null && world.func_175727_C(new BlockPos(x, y, z));
  }

  @JSGetter
  public boolean getIsDaytime() {
    return world != null && world.func_72935_r();
  }

  @JSGetter
  public boolean getIsThunderstorm() {
    return world != null && world.func_72911_I();
  }

  /**
   * Varargs entry point: with no world attached it returns null before dispatching; otherwise it
   * passes the raw arguments to dispatch under the name getPlayers and turns the Java list into a
   * script list.
   */
  @JSFunction
  public static Object getPlayers(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    if (((JsWorld) thisObj).world == null)
      return null;
    Object result = dispatch("getPlayers", thisObj, args, funObj);
    return ScriptUtils.javaToJSList(result, thisObj);
  }

  private List<JsEntityPlayer> getPlayers() {
    // Range -1 makes the filter in the full overload skip the distance test, so every player in
    // the world's player list is returned.
    return getPlayers(new JsBlockPos(), -1);
  }

  private List<JsEntityPlayer> getPlayers(Number range) {
    // Distance is measured from a default JsBlockPos resolved against the manipulator; intValue
    // truncates a fractional range, so 2.9 becomes 2.
    return getPlayers(new JsBlockPos(), range.intValue());
  }

  private List<JsEntityPlayer> getPlayers(JsBlockPos jsPos) {
    return getPlayers(jsPos, -1);
  }

  private List<JsEntityPlayer> getPlayers(JsBlockPos jsPos, int range) {
    // Runs synchronously through runCommand, and the value comes back only because canExecute
    // stores it with setResult.
    List<JsEntityPlayer> result = runCommand(new WorldCommand<List<JsEntityPlayer>>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        // The script position is relative, so it is resolved against the manipulator position and
        // the tile entity's facing before any distance is measured.
        BlockPos p2 = jsPos.getPosByWorld(pos, tileEntity.getFacing());
        List<JsEntityPlayer> result = world.field_73010_i.stream()
            .filter(player -> {
              BlockPos p1 = player.func_180425_c();
              // A player is dropped only when its distance from p2 is strictly greater than range,
              // so with range 3 a player 3.0 away is kept and one 3.1 away is dropped; -1 turns
              // the test off.
              if (range != -1
                  && p2.func_185332_f(p1.func_177958_n(), p1.func_177956_o(), p1.func_177952_p()) > range)
                return false;
              return true;
            })
            .map(player -> new JsEntityPlayer(player))
            .collect(Collectors.toList());
        setResult(result);
        // Each command in this class returns the position it was handed.
        return pos;
      }
    });
    return result;
  }

  @JSFunction
  public static Object getPlayer(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // With no world attached it returns null before dispatching; the single player that dispatch
    // returns is then passed through javaToJSList.
    if (((JsWorld) thisObj).world == null)
      return null;
    Object result = dispatch("getPlayer", thisObj, args, funObj);
    return ScriptUtils.javaToJSList(result, thisObj);
  }

  private JsEntityPlayer getPlayer(String name) {
    // Looks the player up by name through CommandGetPlayer, then converts the Java wrapper into
    // its script form.
    JsEntityPlayer result = runCommand(new BlockManipulator.CommandGetPlayer(name));
    return (JsEntityPlayer) ScriptUtils.javaToJS(result, this);
  }

  private JsEntityPlayer getPlayer(JsBlockPos jsPos) {
    // The default range of 1 keeps only players within distance 1 of the resolved position.
    return getPlayer(jsPos, 1);
  }

  private JsEntityPlayer getPlayer(JsBlockPos jsPos, int range) {
    JsEntityPlayer result = runCommand(new WorldCommand<JsEntityPlayer>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        BlockPos p2 = jsPos.getPosByWorld(pos, tileEntity.getFacing());
        // Uses the same filter as getPlayers, but findFirst keeps only the first match in the
        // world's player list order.
        Optional<JsEntityPlayer> result = world.field_73010_i.stream()
            .filter(player -> {
              BlockPos p1 = player.func_180425_c();
              if (range != -1
                  && p2.func_185332_f(p1.func_177958_n(), p1.func_177956_o(), p1.func_177952_p()) > range)
                return false;
              return true;
            })
            .map(player -> new JsEntityPlayer(player))
            .findFirst();
        // When no player matches, null is stored, so the script receives no player rather than an
        // error.
        if (result.isPresent())
          setResult(result.get());
        else
          setResult(null);
        return pos;
      }
    });
    return (JsEntityPlayer) ScriptUtils.javaToJS(result, this);
  }

  @JSFunction
  public void fireCommand(String command) throws InterruptedException {
    // Queued with runCommandAsync, so this returns before the command runs and the script learns
    // nothing about whether it succeeded.
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        // The fake player stands at the manipulator's position with its creative-mode flag; a
        // world that is not a WorldServer makes this cast throw ClassCastException.
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, pos, manipulator.isCreativeMode());
        WorldUtil.postCommand(player, command);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public static void summon(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // The overloads below turn object or array data into text first, and a call without data
    // passes an empty string.
    dispatch("summon", thisObj, args, funObj);
  }

  private void summon(String entityName, JsBlockPos pos, NativeObject json) {
    summon(entityName, pos, TextUtil.objectToString(json));
  }

  private void summon(String entityName, JsBlockPos pos, NativeArray json) {
    summon(entityName, pos, TextUtil.objectToString(json));
  }

  private void summon(String entityName, JsBlockPos pos) {
    summon(entityName, pos, "");
  }

  /**
   * Package-private full form, so other classes in this package can summon with ready-made data
   * text. The entity name and resolved position go straight into the command line.
   */
  void summon(String entityName, JsBlockPos pos, String json) {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, manipulatorPos,
            manipulator.isCreativeMode());
        // The script's JsBlockPos is relative and is resolved here against the manipulator
        // position and the manipulator's facing.
        BlockPos bp = pos.getPosByWorld(manipulatorPos, manipulator.getFacing());
        String jsonStr = json;
        // Empty data produces a tag holding only Facing, built by string concatenation as "{
        // Facing:" plus the facing value plus "}".
        if (jsonStr.length() == 0) {
          jsonStr = new StringBuffer("{ Facing:")
              .append(HakkunUtil.getEntityFacing(manipulator.getFacing()))
              .append("}")
              .toString();
        } else {
          // Non-empty data is parsed so that Facing can be added only when the script did not set
          // it; a script-given Facing is kept.
          JsonObject j = TextUtil.stringToJsonObject(json);
          if (!j.has("Facing"))
            j.addProperty("Facing", HakkunUtil.getEntityFacing(manipulator.getFacing()));
          // The tag is re-serialised through Gson, so the data sent keeps its content but not the
          // script's original spacing.
          jsonStr = j.toString();
        }
        // The regex inserts "I;" after a "[" that opens a list of whole numbers, e.g. "[1,2,3]"
        // becomes "[I;1,2,3]". Lists of decimals, "[-1]" and a "[" before a letter are untouched.
        String buf = "/summon " + entityName + " " + bp.func_177958_n() + " " + bp.func_177956_o() + " "
            + bp.func_177952_p() + " " + jsonStr.replaceAll("\\[(?=\\d+(,-?\\d+)*\\])", "[I;");
        WorldUtil.postCommand(player, buf);
        return manipulatorPos;
      }
    }, this);
  }

  @JSFunction
  public void spreadPlayers(int x, int z, double spreadDistance, int maxRange, boolean respectTeams, String players) {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, manipulatorPos,
            manipulator.isCreativeMode());
        // Only x and z matter: y is set to 0 for the resolution and is left out of the command.
        BlockPos bp = new JsBlockPos(x, 0, z).getPosByWorld(manipulatorPos, manipulator.getFacing());
        // Locale.ROOT keeps "." as the decimal separator whatever the server's locale; a
        // spreadDistance of 2.5 is written as 2.500000, respectTeams as true or false, and players
        // is appended as given.
        String cmd = String.format(Locale.ROOT, "/spreadplayers %d %d %f %d %b %s", bp.func_177958_n(), bp.func_177952_p(),
            spreadDistance, maxRange, respectTeams, players);
        WorldUtil.postCommand(player, cmd);
        return manipulatorPos;
      }
    }, this);
  }

  @JSFunction
  public static void blockdata(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // The object and array overloads convert the data to text before reaching the string form.
    dispatch("blockdata", thisObj, args, funObj);
  }

  private void blockdata(JsBlockPos pos, NativeObject json) {
    blockdata(pos, TextUtil.objectToString(json));
  }

  private void blockdata(JsBlockPos pos, NativeArray json) {
    blockdata(pos, TextUtil.objectToString(json));
  }

  /**
   * Unlike summon, no Facing is added here and empty data is not replaced; apart from the array
   * rewrite, the text is sent as given.
   */
  private void blockdata(JsBlockPos pos, String json) {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, manipulatorPos,
            manipulator.isCreativeMode());
        BlockPos bp = pos.getPosByWorld(manipulatorPos, manipulator.getFacing());
        // This pattern also allows spaces around commas and before the closing bracket, so "[1, -2
        // ]" becomes "[I;1, -2 ]"; a list whose first item is negative is left as is.
        String buf = "/blockdata " + bp.func_177958_n() + " " + bp.func_177956_o() + " " + bp.func_177952_p()
            + " " + json
                .replaceAll("\\[(?=\\d+(\\s*,\\s*-?\\d+)*\\s*\\])", "[I;");
        WorldUtil.postCommand(player, buf);
        return manipulatorPos;
      }
    }, this);
  }

  @JSFunction
  public static void titleActionBar(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // Object or array arguments are sent as raw text components, and a plain string is wrapped in
    // a component with a color.
    dispatch("titleActionBar", thisObj, args, funObj);
  }

  private void titleActionBar(NativeObject json) {
    titleActionBarJson(TextUtil.objectToString(json));
  }

  private void titleActionBar(NativeArray json) {
    titleActionBarJson(TextUtil.objectToString(json));
  }

  private void titleActionBar(String title) {
    // With no color given, the text is shown in white.
    titleActionBar(title, "white");
  }

  private void titleActionBar(String title, String color) {
    // Gson builds the component and escapes the text, so title("Hi") sends
    // {"text":"Hi","color":"white"}.
    JsonObject json = new JsonObject();
    json.addProperty("text", title);
    json.addProperty("color", color);
    titleActionBarJson(json.toString());
  }

  private void titleActionBarJson(String json) {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, pos, manipulator.isCreativeMode());
        // The @a selector targets every player, wherever the manipulator stands, and the JSON is
        // appended unchanged.
        WorldUtil.postCommand(player, "/title @a actionbar " + json);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public void titleTimes(double duration, double durationIn, double durationOut) {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, pos, manipulator.isCreativeMode());
        long time1 = Math.round(duration * 20);
        long time2 = Math.round(durationIn * 20);
        long time3 = Math.round(durationOut * 20);
        WorldUtil.postCommand(player, "/title @a times " + time2 + " " + time1 + " " + time3);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public static void titleSubtitle(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // Same argument forms as titleActionBar, with the component sent to the subtitle slot.
    dispatch("titleSubtitle", thisObj, args, funObj);
  }

  private void titleSubtitle(NativeObject json) {
    titleSubtitleJson(TextUtil.objectToString(json));
  }

  private void titleSubtitle(NativeArray json) {
    titleSubtitleJson(TextUtil.objectToString(json));
  }

  private void titleSubtitle(String title) {
    titleSubtitle(title, "white");
  }

  private void titleSubtitle(String title, String color) {
    JsonObject json = new JsonObject();
    json.addProperty("text", title);
    json.addProperty("color", color);
    titleSubtitleJson(json.toString());
  }

  private void titleSubtitleJson(String json) {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, pos, manipulator.isCreativeMode());
        // Like the action bar, the subtitle goes to every player via @a.
        WorldUtil.postCommand(player, "/title @a subtitle " + json);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public static void title(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // Same argument forms as titleActionBar, with the component sent as the main title.
    dispatch("title", thisObj, args, funObj);
  }

  private void title(NativeObject json) {
    titleJson(TextUtil.objectToString(json));
  }

  private void title(NativeArray json) {
    titleJson(TextUtil.objectToString(json));
  }

  private void title(String title) {
    title(title, "white");
  }

  private void title(String title, String color) {
    JsonObject json = new JsonObject();
    json.addProperty("text", title);
    json.addProperty("color", color);
    titleJson(json.toString());
  }

  private void titleJson(String json) {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, pos, manipulator.isCreativeMode());
        WorldUtil.postCommand(player, "/title @a title " + json);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public JsScoreboard createScoreboard() {
    JsScoreboard result = runCommand(new WorldCommand<JsScoreboard>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Logger.debug("createPermissionArea");
        setResult(new JsScoreboard(manipulator.createScoreboard()));
        return pos;
      }
    });
    return (JsScoreboard) ScriptUtils.javaToJS(result, this);

  }

  @JSFunction
  public JsPermissionsArea createPermissionArea(JsBlockPos pos1, JsBlockPos pos2) {
    JsPermissionsArea result = runCommand(new WorldCommand<JsPermissionsArea>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Logger.debug("createPermissionArea");
        setResult(new JsPermissionsArea(manipulator
            .createPermissionArea(JsBlockPos.getBBByWorld(pos, manipulator.getFacing(), pos1, pos2))));
        return pos;
      }
    });
    return (JsPermissionsArea) ScriptUtils.javaToJS(result, this);
  }

  @JSFunction
  public void removePermissionArea(JsPermissionsArea area) throws InterruptedException {
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Logger.debug("removePermissionArea");
        manipulator.removePermissionArea(area.getArea());
        return pos;
      }
    }, this);
  }

  @JSFunction
  public void on(String event, JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(event, pos1, pos2, func);
  }

  @JSFunction
  public void addListener(String eventName, JsBlockPos pos1, JsBlockPos pos2, NativeFunction func)
      throws InterruptedException {
    // A null or empty event name returns at once without queuing anything.
    if (eventName == null || eventName.length() <= 0)
      return;
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Logger.debug("onExplosionDetonate");
        // The handler is registered under the event name, and the manipulator is asked for a
        // detection area over the box resolved from the two relative corners.
        manipulator.addEventHandler(eventName, func);
        EnumFacing facing = manipulator.getFacing();
        DetectionsArea area = manipulator
            .createDetectionsArea(JsBlockPos.getBBByWorld(pos, facing, pos1, pos2));
        // Detection is switched on in that area only for this event name; the handler and the area
        // are linked through the name alone.
        area.setDetect(eventName, true);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public void removeListener(String eventName) {
    // Same guard as addListener; removal is by event name only, with no positions.
    if (eventName == null || eventName.length() <= 0)
      return;
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        Logger.debug("onExplosionDetonate");
        manipulator.removeHandling(eventName);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public void onExplosionDetonate(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_EXPLOSIONDETONATE, pos1, pos2, func);
  }

  @JSFunction
  public void onBreakBlock(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_BREAKBLOCK, pos1, pos2, func);
  }

  @JSFunction
  public void onPlaceBlock(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_PLACEBLOCK, pos1, pos2, func);
  }

  @JSFunction
  public void onRightClickBlock(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_RIGHTCLICKBLOCK, pos1, pos2, func);
  }

  @JSFunction
  public void onLivingDamage(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_LIVINGDAMAGE, pos1, pos2, func);
  }

  @JSFunction
  public void onLivingDrops(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_LIVINGDROPS, pos1, pos2, func);
  }

  @JSFunction
  public void onPlayerDeath(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_PLAYERDEATH, pos1, pos2, func);
  }

  @JSFunction
  public void onHarvestDrops(JsBlockPos pos1, JsBlockPos pos2, NativeFunction func) throws InterruptedException {
    addListener(Event.EVENT_HARVESTDROPS, pos1, pos2, func);
  }

  @JSFunction
  public void onHttpRequest(NativeFunction func) throws InterruptedException {
    Logger.debug("onHttpRequest", func);
    runCommandAsync(new BlockManipulator.Command<Void>() {
      @Override
      protected BlockPos execute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity,
          BlockManipulator manipulator) {
        manipulator.addEventHandler(Event.EVENT_HTTP_POST, func);
        return pos;
      }
    }, this);
  }

  @JSFunction
  public static void cycleProperty(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    if (args.length == 0 || !(args[0] instanceof JsBlockPos))
      return;
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        // The args array is captured and read when the queued command runs, not when the script
        // makes the call.
        JsBlockPos pos = (JsBlockPos) args[0];
        String propertyName;
        // A second argument that is not a string is ignored, and the block's first property is
        // cycled instead.
        if (args.length > 1 && args[1] instanceof String) {
          propertyName = (String) args[1];
        } else
          propertyName = null;
        BlockPos bp = pos.getPosByWorld(manipulatorPos, manipulator.getFacing());
        IBlockState state = world.func_180495_p(bp);
        // Only the first matching property advances, by one step per call; a name that matches no
        // property leaves the block unchanged, and so does a block with no properties.
        if (state != null && !state.func_177227_a().isEmpty())

          state.func_177227_a().stream()
              .filter(p -> propertyName == null || p.func_177701_a().equals(propertyName))
              .findFirst().ifPresent(p -> {
                world.func_175656_a(bp, state.func_177231_a(p));
              });
        return manipulatorPos;
      }
    }, thisObj);
  }

  @JSFunction
  public static void setBlock(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // Every overload ends in one of the last two forms, by numeric id or by name; forms without an
    // option pass null.
    dispatch("setBlock", thisObj, args, funObj);
  }

  // #region private JsItem
  private void setBlock(JsItem item, JsBlockPos pos) {
    setBlock(item, pos, null);
  }

  private void setBlock(JsItem item, Number x, Number y, Number z) {
    setBlock(item, x, y, z, null);
  }
  // #endregion

  // #region private JsItemStack
  private void setBlock(JsItemStack itemStack, JsBlockPos pos) {
    setBlock(itemStack, pos, null);
  }

  private void setBlock(JsItemStack itemStack, Number x, Number y, Number z) {
    setBlock(itemStack, x, y, z, null);
  }
  // #endregion

  // #region private Item
  private void setBlock(Number itemId, Number meta, JsBlockPos pos) {
    setBlock(itemId, meta, pos, null);
  }

  private void setBlock(Number itemId, Number meta, Number x, Number y, Number z) {
    setBlock(itemId, meta, x, y, z, null);
  }

  private void setBlock(String itemName, Number meta, JsBlockPos pos) {
    setBlock(itemName, meta, pos, null);
  }

  private void setBlock(String itemName, Number meta, Number x, Number y, Number z) {
    setBlock(itemName, meta, x, y, z, null);
  }
  // #endregion

  // #region private JsItem and option
  private void setBlock(JsItem item, JsBlockPos pos, JsBlockOption option) {
    // Coordinates are passed through as given; no getPosByWorld resolution is applied to setBlock
    // in this class.
    setBlock(item.getId(), item.getMeta(), pos.getX(), pos.getY(), pos.getZ(), option);
  }

  private void setBlock(JsItem item, Number x, Number y, Number z, JsBlockOption option) {
    setBlock(item.getId(), item.getMeta(), x.intValue(), y.intValue(), z.intValue(), option);
  }
  // #endregion

  // #region private JsItemStack and option
  private void setBlock(JsItemStack item, JsBlockPos pos, JsBlockOption option) {
    setBlock(item.getId(), item.getMeta(), pos.getX(), pos.getY(), pos.getZ(), option);
  }

  private void setBlock(JsItemStack item, Number x, Number y, Number z, JsBlockOption option) {
    setBlock(item.getId(), item.getMeta(), x.intValue(), y.intValue(), z.intValue(), option);
  }
  // #endregion

  // #region private Item and option
  private void setBlock(Number itemId, Number meta, JsBlockPos pos, JsBlockOption option) {
    setBlock(itemId, meta, pos.getX(), pos.getY(), pos.getZ(), option);
  }

  private void setBlock(String itemName, Number meta, JsBlockPos pos, JsBlockOption option) {
    // meta.intValue() is boxed again as an Integer, which still matches the Number parameter of
    // the final overload.
    setBlock(itemName, meta.intValue(), pos.getX(), pos.getY(), pos.getZ(), option);
  }

  private void setBlock(Number itemId, Number meta, Number x, Number y, Number z, JsBlockOption option) {
    // intValue truncates any fraction toward zero, so x 2.7 becomes 2 and -2.7 becomes -2.
    runCommandAsync(new BlockManipulator.CommandSetBlock(itemId.intValue(), meta.intValue(), x.intValue(),
        y.intValue(), z.intValue(), option), this);
  }

  private void setBlock(String itemName, Number meta, Number x, Number y, Number z, JsBlockOption option) {
    runCommandAsync(new BlockManipulator.CommandSetBlock(itemName, meta.intValue(), x.intValue(), y.intValue(),
        z.intValue(), option), this);
  }

  @JSFunction
  public static void use(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // With no arguments nothing is queued; if the first argument is not a JsBlockPos, a command is
    // still queued but does nothing.
    if (args.length == 0)
      return;
    runCommandAsync(new WorldCommand<Void>() {
      @Override
      protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState,
          TileEntityManipulable tileEntity, BlockManipulator manipulator) {
        if (args[0] instanceof JsBlockPos) {
          JsBlockPos pos = (JsBlockPos) args[0];
          // id and meta default to 0, and meta is read only after a numeric id, e.g. use(pos, 1,
          // 3, p).
          int id = 0;
          int meta = 0;
          if (args.length > 1 && args[1] instanceof Number) {
            id = ((Number) args[1]).intValue();
            if (args.length > 2 && args[2] instanceof Number) {
              meta = ((Number) args[2]).intValue();
            }
          }
          EntityPlayer player = null;
          // A player is taken only from the fourth argument and stays null otherwise.
          if (args.length > 3 && args[3] instanceof JsEntityPlayer) {
            player = ((JsEntityPlayer) args[3]).getPlayer();
          }
          BlockPos bp = pos.getPosByWorld(manipulatorPos, manipulator.getFacing());
          // The item is looked up by numeric id and wrapped in a one-item stack with the given
          // meta, then used on the UP face of the resolved position.
          Item item = Item.func_150899_d(id);
          ItemStack itemStack = new ItemStack(item, 1, meta);
          // When the use succeeds, the manipulator's updateArea is called for the target position.
          if (HakkunUtil.use(world, player, bp, itemStack, EnumFacing.UP)) {
            manipulator.updateArea(bp, true);
          }
        }
        return manipulatorPos;
      }
    }, thisObj);
  }

  // #endregion

  @JSFunction
  public static Object spawn(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
    // Converts the entity returned by the chosen overload into its script form; no world check
    // comes before dispatch.
    Object result = dispatch("spawn", thisObj, args, funObj);
    return ScriptUtils.javaToJS(result, thisObj);
  }

  private JsEntity spawn(String entityname) {
    // The short forms default to coordinates 0, 0, 0, no data tag and retainEntity false.
    return spawn(entityname, 0, 0, 0, null, false);
  }

  private JsEntity spawn(String entityname, Boolean retainEntity) {
    return spawn(entityname, 0, 0, 0, null, retainEntity);
  }

  private JsEntity spawn(String entityname, JsBlockPos pos) {
    return spawn(entityname, pos.getX(), pos.getY(), pos.getZ(), null, false);
  }

  private JsEntity spawn(String entityname, JsBlockPos pos, Boolean retainEntity) {
    return spawn(entityname, pos.getX(), pos.getY(), pos.getZ(), null, retainEntity);
  }

  private JsEntity spawn(String entityname, Number x, Number y, Number z) {
    return spawn(entityname, x, y, z, null, false);
  }

  private JsEntity spawn(String entityname, Number x, Number y, Number z, Boolean retainEntity) {
    return spawn(entityname, x, y, z, null, retainEntity);
  }

  private JsEntity spawn(String entityname, Number x, Number y, Number z, NativeObject dataTag, Boolean retainEntity) {
    // Runs synchronously so the spawned entity can be returned; the data tag, null in every short
    // form, is turned into text by TextUtil before the command is built.
    return runCommand(new BlockManipulator.CommandSpawn(entityname, x.intValue(), y.intValue(), z.intValue(),
        TextUtil.objectToString(dataTag), retainEntity));
  }

  @JSFunction
  public JsEntity getEntity(String name) {
    // Synchronous lookup by name, with the result converted into its script form.
    JsEntity result = runCommand(new BlockManipulator.CommandGetEntity(name));
    return (JsEntity) ScriptUtils.javaToJS(result, this);
  }

  @JSFunction
  public ScriptableList getEntities() {
    // The Java list of entities becomes a script list through javaToJSList.
    List<JsEntity> result = runCommand(new BlockManipulator.CommandGetEntities());
    return (ScriptableList) ScriptUtils.javaToJSList(result, this);
  }

  /**
   * Shared base for most commands in this class: subclasses do their work in canExecute, and when
   * cannotExecute is taken instead it reports a localized message through error and returns the
   * position unchanged.
   */
  public static abstract class WorldCommand<T> extends BlockManipulator.OpCommand<T> {
    @Override
    protected BlockPos cannotExecute(World world, BlockPos pos, IBlockState blockState,
        TileEntityManipulable tileEntity, BlockManipulator manipulator) {
      this.error(HakkunUtil.sayTextLocalized(tileEntity, "mc8x9.crab.command.notop"));
      return pos;
    }

    @Override
    public int getTime() {
      return 0;
    }
  }
}
