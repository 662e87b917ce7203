package com.elletra.mc8x9.runtime.rhino.wrappers;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.DetectionArea;
import com.elletra.mc8x9.helpers.Scoreboard;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.interfaces.IBlockState;
import com.elletra.mc8x9.interfaces.IEntity;
import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IEventHandler;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.interfaces.IWorld;
import com.elletra.mc8x9.runtime.rhino.ScriptUtils;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ConstructorNotAllowedException;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.HandlerFactory;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.JavaScriptableObject;
import com.elletra.mc8x9.runtime.rhino.wrappers.utils.ScriptableList;
import com.elletra.mc8x9.utils.Logger;

import java.util.List;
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

/**
 * Provides contextual methods to manipulate the game
 *
 * @property {number} WorldTime The current WorldTime
 * @property {boolean} IsRaining True if it is currently raining.
 * @property {boolean} IsDaytime True if it is currently daytime.
 * @property {boolean} IsThunderstorm True if it is currently thunder-storming.
 */
public class JsWorld extends JavaScriptableObject {

    /**
     * May be null when built through the no-argument constructor. The world getters then fall back
     * to 0 or false instead of calling into it.
     */
    private final IWorld world;

    /**
     * Leaves world null, so every getter reports 0 or false, and getPlayers and getPlayer return
     * null.
     */
    public JsWorld() { world = null; }

    public JsWorld(IWorld world) { this.world = world; }

    /**
     * This is the class name scripts see for this object.
     */
    @Override
    public String getClassName() { return "World"; }

    /**
     * Scripts cannot create a World with new, because this always throws. Instances come only from
     * the Java side, through the IWorld constructor.
     */
    @JSConstructor
    public void JsConstructor() throws ConstructorNotAllowedException {
        throw ScriptUtils.contructorNotAllowedError(this);
    }

    /**
     * Reports 0 when there is no world.
     */
    @JSGetter
    public long getWorldTime() {
        return world == null ? 0 : world.getWorldTime();
    }

    /**
     * True if it is currently raining.
     */
    @JSGetter
    public boolean getIsRaining() {
        return world != null && world.isRaining();
    }

    /**
     * Checks whether it is raining at the given position.
     *
     * @param x Natural number.
     * @param y Natural number.
     * @param z Natural number.
     */
    @JSFunction
    public boolean isRainingAt(int x, int y, int z) {
        // The coordinates go straight into BlockPos, without the manipulator offset that
        // getPlayers and summon apply.
        return world != null && world.isRainingAt(new BlockPos(x,y,z));
    }

    @JSGetter
    public boolean getIsDaytime() {
        return world != null && world.isDaytime();
    }

    @JSGetter
    public boolean getIsThunderstorm() {
        return world != null && world.isThundering();
    }

    /**
     * Dispatches to the matching getPlayers overload; returns null without a world.
     */
    @JSFunction
    public static Object getPlayers(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        // The cast assumes the script called this on a World object. With no world, every
        // getPlayers overload returns null before any overload is chosen.
        JsWorld thisWorld = (JsWorld)thisObj;
        if(thisWorld.world == null)
            return null;
        // dispatch picks the overload from the script arguments. The getPlayers overloads below
        // are not @JSFunction, so scripts reach them only through here.
        return dispatch("getPlayers", thisObj, args, funObj);
    }

    /**
     * Get the active players in the spawn area
     * @return Array of active players
     */
    public ScriptableList<JsPlayer> getPlayers()
    {
        // Searches from 0,0,0 relative to the manipulator, and passes a range of -1 through
        // unchanged.
        return getPlayers(new JsBlockPos(0,0,0), -1);
    }

    /**
     * Get the active players relative to the spawn area with a certain range.
     * @param range the distance from the spawn area
     * @return a array of players
     */
    public ScriptableList<JsPlayer> getPlayers(Number range)
    {
        return getPlayers(new JsBlockPos(0,0,0), range);
    }

    /**
     * Get the active players relative to relativePos; a range of -1 is used.
     * @param relativePos the position to search from
     * @return a array of players
     */
    public ScriptableList<JsPlayer> getPlayers(JsBlockPos relativePos)
    {
        return getPlayers(relativePos, -1);
    }

    /**
     * Get the active players relative to relativePos with a certain range.
     * @param relativePos the position to search from
     * @param range the distance from relativePos
     * @return a array of players
     */
    public ScriptableList<JsPlayer> getPlayers(JsBlockPos relativePos, Number range)
    {
        // The relative position becomes a world position from the manipulator's position and
        // facing. The same relativePos finds a different spot when the manipulator moves or turns.
        IBlockPos pos = manipulator.getPos().offsetRelative(relativePos.getRaw(), manipulator.getFacing());
        // runCommand waits for the result because the list is needed here. The range is widened to
        // double, so 5 arrives as 5.0.
        List<IPlayer> list = runCommand(commands.GetPlayers(pos, range.doubleValue()));
        // Each IPlayer is wrapped in a JsPlayer in list order, and the list is converted for this
        // object's scope.
        return ScriptUtils.javaToJSList(list.stream().map(JsPlayer::new).collect(Collectors.toList()), this);
    }

    /**
     * Get a active player based on the players name or a position.
     * @return A single player or null if not found
     */
    @JSFunction
    public static Object getPlayer(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        // Same null-world guard as getPlayers: with no world the result is null before any
        // overload is chosen.
        JsWorld thisWorld = (JsWorld)thisObj;
        if(thisWorld.world == null)
            return null;
        return dispatch("getPlayer", thisObj, args, funObj);
    }

    public JsPlayer getPlayer(String searchPlayerName)
    {
        // This is a lookup by name. A null result gives the script null instead of a wrapped
        // player.
        IPlayer player = runCommand(commands.GetPlayer(searchPlayerName));
        return player == null ? null : ScriptUtils.javaToJS(new JsPlayer(player), this);
    }


    /**
     * Get a active player based on the relative position provided
     * @param relativePos the position to search from
     * @return A single player or null if none is found
     */
    public JsPlayer getPlayer(JsBlockPos relativePos)
    {
        // The default search range is 1 around the relative position.
        return getPlayer(relativePos, 1);
    }

    /**
     * Get the first active player around the relative position provided
     * @param relativePos the position to search from
     * @param range the distance from relativePos
     * @return A single player or null if none is found
     */
    public JsPlayer getPlayer(JsBlockPos relativePos, Number range)
    {
        IBlockPos pos = manipulator.getPos().offsetRelative(relativePos.getRaw(), manipulator.getFacing());
        List<IPlayer> players = runCommand(commands.GetPlayers(pos, range.doubleValue()));
        // Only the first player in the list is returned, and a null or empty list gives null.
        // Which player is first depends on the order GetPlayers returns.
        return (players != null && players.size() >= 1) ? ScriptUtils.javaToJS(new JsPlayer(players.get(0)), this) : null;
    }

    /**
     * Fires a Command
     * @param command the command without the prefix (/)
     */
    @JSFunction
    public void fireCommand(String command)
    {
        // The command is queued with runCommandAsync, and nothing about its outcome comes back to
        // the script.
        runCommandAsync(commands.FireCommand(command));
    }

    /**
     * Summons an entity: summon(entityname, position) or summon(entityname, position, data).
     */
    @JSFunction
    public static void summon(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        // Unlike getPlayers and getPlayer, this dispatches without checking for a world.
        dispatch("summon", thisObj, args, funObj);
    }


    public void summon(String entityname, JsBlockPos relativePos, NativeObject data)
    {
        // Object and array data are stringified and passed to the String overload, so every data
        // form ends in the same command.
        summon( entityname, relativePos, stringify(data) );
    }


    public void summon(String entityname, JsBlockPos relativePos, NativeArray data)
    {
        summon( entityname, relativePos, stringify(data) );
    }

    public void summon(String entityname, JsBlockPos relativePos)
    {
        // With no data, the String overload receives an empty string rather than null.
        summon( entityname, relativePos, "" );
    }

    public void summon(String entityname, JsBlockPos relativePos, String dataTagJson)
    {
        // The position is offset from the manipulator's position and facing, as in getPlayers, so
        // summon positions are relative.
        IBlockPos pos = manipulator.getPos().offsetRelative(relativePos.getRaw(), manipulator.getFacing());
        runCommandAsync(commands.Summon(entityname, pos, dataTagJson));
    }

    /**
     * Spreads players around a point.
     * playerTarget is the player target (@p @r @a etc.)
     *
     * @param x number Natural number.
     * @param z number Natural number.
     */
    @JSFunction
    public void spreadPlayers(int x, int z, double spreadDistance, int maxRange, boolean respectTeams, String playerTarget)
    {
        // x and z are passed as given, without the manipulator offset that summon applies.
        runCommandAsync( commands.SpreadPlayers(x, z, spreadDistance, maxRange, respectTeams, playerTarget) );
    }


    /**
     * Sets block data: blockdata(position, data).
     */
    @JSFunction
    public static void blockdata(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        dispatch("blockdata", thisObj, args, funObj);
    }


    /**
     * Sets the specified block to the defined dataTag.
     *
     * @param relativePos a relative block position.
     * @param data JSON object.
     */
    public void blockdata(JsBlockPos relativePos, NativeObject data)
    {
        // Object and array data both end in the String overload, as with summon.
        blockdata(relativePos, stringify(data));
    }

    /**
     * Sets the specified block to the defined dataTag.
     *
     * @param relativePos a relative block position.
     * @param data JSON array.
     */
    public void blockdata(JsBlockPos relativePos, NativeArray data)
    {
        blockdata(relativePos, stringify( data ));
    }

    /**
     * Sets the specified block to the defined dataTag.
     *
     * @param relativePos a relative block position.
     * @param dataTagJson JSON String.
     */
    public void blockdata(JsBlockPos relativePos, String dataTagJson) {
        // The position is offset from the manipulator's position and facing, as in summon.
        IBlockPos pos = manipulator.getPos().offsetRelative(relativePos.getRaw(), manipulator.getFacing());
        runCommandAsync(commands.SetBlockData(pos, dataTagJson));
    }

    /**
     * Shows text in the action bar: titleActionBar(text), titleActionBar(text, color) or titleActionBar(data).
     */
    @JSFunction
    public static void titleActionBar(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        dispatch("titleActionBar", thisObj, args, funObj);
    }

    /**
     * Creates a pop-up in the action bar with the determined data.
     *
     * @param data JSON object.
     */
    public void titleActionBar(NativeObject data)
    {
        // Object and array data are sent as given. Only the String overloads build the text and
        // color JSON here.
        titleActionBarJson(stringify( data));
    }


    /**
     * Creates a pop-up in the action bar with the determined data.
     *
     * @param data JSON Array.
     */
    public void titleActionBar(NativeArray data)
    {
        titleActionBarJson(stringify( data));
    }


    /**
     * Creates a pop-up in the action bar with white text.
     *
     * @param text String value.
     */
    public void titleActionBar(String text) {
        // The default color is "white".
        titleActionBar(text, "white");
    }


    /**
     * Creates a pop-up in the action bar with defined color text.
     *
     * @param text String value.
     * @param color String value.
     */
    public void titleActionBar(String text, String color)
    {
        // Gson escapes quotes and backslashes in text. titleActionBar("Hi", "red") sends
        // {"text":"Hi","color":"red"}.
        JsonObject json = new JsonObject();
        json.addProperty("text", text);
        json.addProperty("color", color);
        titleActionBarJson(json.toString());
    }


    /**
     * Every action bar form ends here, and the command runs asynchronously.
     */
    private void titleActionBarJson(String json) {
        runCommandAsync(commands.TitleActionBarJson(json));
    }

    /**
     * Sets the title times for the title and subtitle.
     *
     * @param duration number Sets the length of time each title displays for
     * @param durationIn number Sets the length of time each title fades in for
     * @param durationOut number Sets the length of time each title fades out for
     */
    @JSFunction
    public void titleTimes(double duration, double durationIn, double durationOut)
    {
        // The three durations are passed through as doubles, with no unit conversion here.
        runCommandAsync(commands.TitleTimes(duration, durationIn, durationOut));
    }

    /**
     * Shows a subtitle: titleSubtitle(text), titleSubtitle(text, color) or titleSubtitle(data).
     */
    @JSFunction
    public static void titleSubtitle(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        dispatch("titleSubtitle", thisObj, args, funObj);
    }

    /**
     * Shows a subtitle with the determined data.
     *
     * @param data JSON object.
     */
    public void titleSubtitle(NativeObject data)
    {
        titleSubtitleJson(stringify( data));
    }


    /**
     * Shows a subtitle with the determined data.
     *
     * @param data JSON array.
     */
    public void titleSubtitle(NativeArray data)
    {
        titleSubtitleJson(stringify( data));
    }


    /**
     * Shows a subtitle with white text.
     *
     * @param text String value.
     */
    public void titleSubtitle(String text) {
        // The default color is "white", as in titleActionBar.
        titleSubtitle(text, "white");
    }


    /**
     * Shows a subtitle with defined color text.
     *
     * @param text String value.
     * @param color String value.
     */
    public void titleSubtitle(String text, String color)
    {
        // Same JSON shape as titleActionBar: only text and color.
        JsonObject json = new JsonObject();
        json.addProperty("text", text);
        json.addProperty("color", color);
        titleSubtitleJson(json.toString());
    }


    private void titleSubtitleJson(String json) {
        runCommandAsync(commands.TitleSubtitleJson(json));
    }

    /**
     * Shows a title: title(text), title(text, color) or title(data).
     */
    @JSFunction
    public static void title(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        dispatch("title", thisObj, args, funObj);
    }

    /**
     * Shows a title with the determined data.
     *
     * @param data JSON object.
     */
    public void title(NativeObject data)
    {
        titleJson(stringify( data ));
    }

    /**
     * Shows a title with the determined data.
     *
     * @param data JSON Array.
     */
    public void title(NativeArray data)
    {
        titleJson(stringify( data ));
    }

    /**
     * Shows a title with white text.
     *
     * @param text String value.
     */
    public void title(String text)
    {
        // The default color is "white".
        title(text, "white");
    }

    /**
     * Shows a title with defined color text.
     *
     * @param text String value.
     * @param color String value.
     */
    public void title(String text, String color)
    {
        // For example, title("Go", "gold") sends {"text":"Go","color":"gold"}.
        JsonObject json = new JsonObject();
        json.addProperty("text", text);
        json.addProperty("color", color);
        titleJson(json.toString());
    }


    private void titleJson(String json)
    {
        runCommandAsync(commands.TitleJson(json));
    }


    /**
     * Returns a new scoreboard
     */
    @JSFunction
    public JsScoreboard createScoreboard()
    {
        // Waits for the scoreboard to be created, then wraps it for this object's scope.
        Scoreboard result = runCommand(commands.CreateScoreboard());
        return ScriptUtils.javaToJS(new JsScoreboard(result), this);
    }

    /**
     * Returns a permisions area
     */
    @JSFunction
    public JsPermissionsArea createPermissionArea(JsBlockPos pos1, JsBlockPos pos2)
    {
        // The corners are passed raw, without the manipulator offset that addListener applies to
        // its area.
        return runCommand(commands.CreatePermissionArea(pos1.getRaw(), pos2.getRaw()), JsPermissionsArea.class);
    }

    /**
     * removes a permissions area
     */
    @JSFunction
    public void removePermissionArea(JsPermissionsArea area)
    {
        Logger.debug("removePermissionArea");
        // Removal goes straight to the manipulator rather than through a command.
        manipulator.removePermissionArea( area.getArea() );
    }

    /*
    a generic way to add a listener
     */
    @JSFunction
    public void on(String type, JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback)
    {
        // Same as addListener, under a shorter name for scripts.
        addListener(type, pos1, pos2, callback);
    }


    /**
     * adds an event listener
     */
    @JSFunction
    public void addListener(String eventName, JsBlockPos pos1a, JsBlockPos pos2a, NativeFunction callback) {

        // A null or empty event name registers nothing and reports no error.
        if(eventName == null || eventName.isEmpty())
        {
            return;
        }

        DetectionArea area = null;
        // The handler is built from the event name before any area exists, so it is the same
        // handler type with or without an area.
        IEventHandler<IEvent> handler = HandlerFactory.forType(eventName, callback);

        //if both positions are defined its bound to an area, else its a general event
        if( pos1a != null && pos2a != null) {

            // Both corners are offset from the manipulator's position and facing at registration
            // time.
            IBlockPos pos1 = manipulator.getPos().offsetRelative(pos1a.getRaw(), manipulator.getFacing());
            IBlockPos pos2 = manipulator.getPos().offsetRelative(pos2a.getRaw(), manipulator.getFacing());

            // The area is marked to detect only this event name.
            area = new DetectionArea(pos1, pos2)
                    .setDetect(eventName, true);
        }
        // area stays null when either corner is missing, so the handler is registered as a general
        // event instead of an area-bound one.
        manipulator.addEventHandler(handler, callback, area);
    }

    /**
     * removes all event listeners of this type
     *
     */
    @JSFunction
    public void removeListeners(String eventName) {

        // A null or empty name removes nothing. Otherwise all handlers registered under that name
        // are removed.
        if(eventName != null && eventName.length() > 0)
            manipulator.removeEventHandlers(eventName);
    }

    @JSFunction
    public void onExplosionDetonate(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        // This name ends in "detonates" and must match the EXPLOSIONDETONATE value in
        // JsWorldEvent, so listeners added by either route share one event name.
        addListener("8x9craft.explosiondetonates", pos1, pos2, callback);
    }

    /**
     * Runs the given function when a block is broken inside the area between pos1 and pos2.
     */
    @JSFunction
    public void onBreakBlock(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        // These event-name strings are repeated in JsWorldEvent. A change to one must be made in
        // both places.
        addListener("8x9craft.breakblock", pos1, pos2, callback);
    }

    @JSFunction
    public void onPlaceBlock(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        addListener("8x9craft.placeblock", pos1, pos2, callback);
    }

    @JSFunction
    public void onRightClickBlock(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        addListener("8x9craft.rightclickblock", pos1, pos2, callback);
    }

    @JSFunction
    public void onLivingDamage(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        addListener("8x9craft.livingdamage", pos1, pos2, callback);
    }

    @JSFunction
    public void onLivingDrops(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        addListener("8x9craft.livingdrops", pos1, pos2, callback);
    }

    @JSFunction
    public void onPlayerDeath(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        addListener("8x9craft.playerdeath", pos1, pos2, callback);
    }

    @JSFunction
    public void onHarvestDrops(JsBlockPos pos1, JsBlockPos pos2, NativeFunction callback) {
        addListener("8x9craft.harvestdrops", pos1, pos2, callback);
    }

    /*
    registers a callback for incoming http requests; it is not bound to an area.
    */
    @JSFunction
    public void onHttpRequest(NativeFunction callback) {
        Logger.debug("onHttpRequest", callback);
        // Null corners make this a general event with no area.
        addListener("8x9craft.http", null, null, callback);
    }



    /**
     * Cycles a property of the block at the given position.
     *
     * <pre><code>
     * cycleProperty(pos)
     * cycleProperty(pos, 'example.property')
     * </code></pre>
     */
    @JSFunction
    public static void cycleProperty(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        // If the first argument is not a JsBlockPos, the call does nothing and reports no error.
        if(args.length == 0 || !(args[0] instanceof JsBlockPos))
            return;
        JsBlockPos relPos = (JsBlockPos)args[0];

        // name stays null when the second argument is missing or is not a string.
        String name = null;
        if(args.length > 1 && args[1] instanceof String) {
            name = (String)args[1];
        }

        // This method is static, so it uses commands() and the passed thisObj in place of instance
        // members. The position is not offset by the manipulator.
        runCommandAsync(commands().CycleProperty(relPos.getRaw(), name), thisObj);
    }

    /**
     * Sets a block at a location. Accepts an item, an item stack, an item id with metadata
     * or an item name with metadata, followed by a position (or x, y, z) and an optional block option.
     */
    @JSFunction
    public static void setBlock(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        // Dispatches without checking for a world.
        dispatch("setBlock", thisObj, args, funObj);
    }


    /**
     * Place the given item at the given position.
     *
     * @param item The block item
     * @param relPos a block position
     */
    public void setBlock(JsItem item, JsBlockPos relPos)
    {
        setBlock(item, relPos, null);
    }


    /**
     * Place the given item at the given position.
     *
     * @param item The block item
     * @param x
     * @param y
     * @param z
     */
    public void setBlock(JsItem item, Number x, Number y, Number z)
    {
        setBlock(item, x, y, z, null);
    }


    /**
     * Place the given item stack at the given position.
     *
     * @param itemStack A item stack
     * @param relPos a block position
     */
    public void setBlock(JsItemStack itemStack, JsBlockPos relPos)
    {
        setBlock(itemStack, relPos, null);
    }

    /**
     * Place the given item stack at the given position.
     *
     * @param itemStack A item stack
     * @param x
     * @param y
     * @param z
     */
    public void setBlock(JsItemStack itemStack, Number x, Number y, Number z)
    {
        setBlock(itemStack, x, y, z, null);
    }


    /**
     * Place a block using the given item id.
     *
     * @param itemId The numeric id of the block
     * @param meta
     * @param relPos a block position
     */
    public void setBlock(Number itemId, Number meta, JsBlockPos relPos)
    {
        setBlock(itemId, meta, relPos, null);
    }


    /**
     * Place a block using the given item id.
     *
     * @param itemId The numeric id of the block
     * @param meta
     * @param x
     * @param y
     * @param z
     */
    public void setBlock(Number itemId, Number meta, Number x, Number y, Number z)
    {
        setBlock(itemId, meta, x, y, z, null);
    }


    /**
     * Place a block using the given item name.
     *
     * @param itemName The name of the item
     * @param meta
     * @param relPos a block position
     */
    public void setBlock(String itemName, Number meta, JsBlockPos relPos)
    {
        setBlock(itemName, meta, relPos, null);
    }


    /**
     * Place a block using the given item name.
     *
     * @param itemName The name of the item
     * @param meta
     * @param x
     * @param y
     * @param z
     */
    public void setBlock(String itemName, Number meta, Number x, Number y, Number z)
    {
        setBlock(itemName, meta, x, y, z, null);
    }


    /**
     * Place a block using the given item and block option.
     *
     * @param item The block item
     * @param relPos a block position
     * @param blockOption The block option, may be null
     */
    public void setBlock(JsItem item, JsBlockPos relPos, JsBlockOption blockOption)
    {
        // The item's id and meta stand in for the item. The coordinates are taken from the
        // position as given, with no manipulator offset.
        setBlock(item.getId(), item.getMeta(), relPos.getX(), relPos.getY(), relPos.getZ(), blockOption);
    }


    /**
     * Place a block using the given item and block option.
     *
     * @param item The block item
     * @param x
     * @param y
     * @param z
     * @param blockOption The block option, may be null
     */
    public void setBlock(JsItem item, Number x, Number y, Number z, JsBlockOption blockOption)
    {
        // intValue truncates toward zero, so x = 2.7 becomes 2 and x = -2.7 becomes -2.
        setBlock(item.getId(), item.getMeta(), x.intValue(), y.intValue(), z.intValue(), blockOption);
    }


    /**
     * Place a block using the given item stack and block option.
     *
     * @param item The item stack
     * @param relPos a block position
     * @param blockOption The block option, may be null
     */
    public void setBlock(JsItemStack item, JsBlockPos relPos, JsBlockOption blockOption)
    {
        setBlock(item.getId(), item.getMeta(), relPos.getX(), relPos.getY(), relPos.getZ(), blockOption);
    }


    /**
     * Place a block using the given item stack and block option.
     *
     * @param item The item stack
     * @param x
     * @param y
     * @param z
     * @param blockOption The block option, may be null
     */
    public void setBlock(JsItemStack item, Number x, Number y, Number z, JsBlockOption blockOption)
    {
        setBlock(item.getId(), item.getMeta(), x.intValue(), y.intValue(), z.intValue(), blockOption);
    }


    /**
     * Place a block using the given item id and block option.
     *
     * @param itemId The numeric id of the block
     * @param meta
     * @param relPos a block position
     * @param blockOption The block option, may be null
     */
    public void setBlock(Number itemId, Number meta, JsBlockPos relPos, JsBlockOption blockOption)
    {
       setBlock(itemId, meta, relPos.getX(), relPos.getY(), relPos.getZ(), blockOption);
    }


    /**
     * Place a block using the given item name and block option.
     *
     * @param itemName The name of the item
     * @param meta
     * @param relPos a block position
     * @param blockOption The block option, may be null
     */
    public void setBlock(String itemName, Number meta, JsBlockPos relPos, JsBlockOption blockOption)
    {
        setBlock(itemName, meta, relPos.getX(), relPos.getY(), relPos.getZ(), blockOption);
    }


    /**
     * Place a block using the given item id and block option.
     *
     * @param itemId The numeric id of the block
     * @param meta
     * @param x
     * @param y
     * @param z
     * @param blockOption The block option, may be null
     */
    public void setBlock(Number itemId, Number meta, Number x, Number y, Number z, JsBlockOption blockOption)
    {
        // A null blockOption sends null to the command instead of a raw option.
        runCommandAsync(commands.SetBlock(itemId.intValue(), meta.intValue(), x.intValue(), y.intValue(), z.intValue(), blockOption != null ? blockOption.getRaw() : null), this);
    }


    /**
     * Place a block using the given item name and block option.
     *
     * @param itemName The name of the item
     * @param meta
     * @param x
     * @param y
     * @param z
     * @param blockOption The block option, may be null
     */
    public void setBlock(String itemName, Number meta, Number x, Number y, Number z, JsBlockOption blockOption)
    {
        runCommandAsync(commands.SetBlock(itemName, meta.intValue(), x.intValue(), y.intValue(), z.intValue(), blockOption != null ? blockOption.getRaw() : null), this);
    }


    /**
     * Gets a block at the given position.
     */
    @JSFunction
    public static Object getBlock(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        return dispatch("getBlock", thisObj, args, funObj);
    }

    /**
     * Gets a block at the given position.
     *
     * @param relativePos a block position
     */
    public JsBlockState getBlock(JsBlockPos relativePos)
    {
        // The coordinates go straight to GetBlock without the manipulator offset. A null state
        // returns null to the script.
        IBlockState blockState =  runCommand(commands.GetBlock(relativePos.getX(), relativePos.getY(), relativePos.getZ()));
        return blockState == null ? null : ScriptUtils.javaToJS( new JsBlockState(blockState), this);
    }

    /**
     * Gets a block at the given position.
     *
     * @param x
     * @param y
     * @param z
     */
    public JsBlockState getBlock(Number x, Number y, Number z)
    {
        IBlockState blockState =  runCommand(commands.GetBlock(x.intValue(), y.intValue(), z.intValue()));
        return blockState == null ? null : ScriptUtils.javaToJS( new JsBlockState(blockState), this);
    }


    /**
     * Uses a block: use(pos), use(pos, itemId), use(pos, itemId, metadata),
     * use(x, y, z, itemId), use(x, y, z, itemId, metadata).
     */
    @JSFunction
    public static void use(Context cx, Scriptable thisObj, Object[] args, Function funObj) {

        dispatch("use", thisObj, args, funObj);
    }



    /**
     * Calls a use at the given position.
     *
     * @param relPos a block position
     */
    public void use(JsBlockPos relPos)
    {
        // Defaults are item id 0, meta 0 and no receiving player.
        use(relPos, 0, 0, null);
    }


    /**
     * Calls a use at the given position with a given item id.
     *
     * @param relPos a block position
     * @param itemId the numeric id of the block item being used
     */
    public void use(JsBlockPos relPos, Number itemId)
    {
        use(relPos, itemId, 0, null);
    }


    /**
     * Calls a use at the given position.
     *
     * @param relPos a block position
     * @param itemId the numeric id of the block item being used
     * @param itemMeta the meta of the block item being used. 0 is the default value
     */
    public void use(JsBlockPos relPos, Number itemId, Number itemMeta)
    {
        use(relPos, itemId, itemMeta, null);
    }


    /**
     * Calls a use at the given position.
     *
     * @param relPos a block position
     * @param itemId the numeric id of the block item being used
     * @param itemMeta the meta of the block item being used. 0 is the default value
     * @param receivingPlayer A player receiving the action, may be null
     */
    public void use(JsBlockPos relPos, Number itemId, Number itemMeta, JsPlayer receivingPlayer)
    {
        // The receiving player is sent as a UUID string, or null when there is none.
        runCommandAsync(commands.UseBlock(relPos.getRaw(), itemId.intValue(), itemMeta.intValue(), receivingPlayer != null ? receivingPlayer.getPlayer().getUniqueID().toString() : null), this);
    }


    /**
     * Calls a use at the given position.
     *
     * @param x the x position
     * @param y the y position
     * @param z the z position
     */
    public void use(Number x, Number y, Number z, JsBlockPos relPos)
    {
        use(new JsBlockPos(x.intValue(), y.intValue(), z.intValue()));
    }


    /**
     * Calls a use at the given position with a given item id.
     *
     * @param x the x position
     * @param y the y position
     * @param z the z position
     * @param itemId the numeric id of the block item being used
     */
    public void use(Number x, Number y, Number z, Number itemId)
    {
        // The metadata defaults to 0, with no receiving player.
        use(new JsBlockPos(x.intValue(), y.intValue(), z.intValue()), itemId, 0, null);
    }


    /**
     * Calls a use at the given position.
     *
     * @param x the x position
     * @param y the y position
     * @param z the z position
     * @param itemId the numeric id of the block item being used
     * @param itemMeta the meta of the block item being used. 0 is the default value
     */
    public void use(Number x, Number y, Number z, Number itemId, Number itemMeta)
    {
        use(new JsBlockPos(x.intValue(), y.intValue(), z.intValue()), itemId, itemMeta, null);
    }


    /**
     * Calls a use at the given position.
     *
     * @param x the x position
     * @param y the y position
     * @param z the z position
     * @param itemId the numeric id of the block item being used
     * @param itemMeta the meta of the block item being used. 0 is the default value
     * @param receivingPlayer A player receiving the action, may be null
     */
    public void use(Number x, Number y, Number z, Number itemId, Number itemMeta, JsPlayer receivingPlayer)
    {
        runCommandAsync(commands.UseBlock(new JsBlockPos(x.intValue(), y.intValue(), z.intValue()).getRaw(), itemId.intValue(), itemMeta.intValue(), receivingPlayer != null ? receivingPlayer.getPlayer().getUniqueID().toString() : null), this);
    }


    /**
     * Spawns a entity and returns it wrapped for the script.
     */
    @JSFunction
    public static Object spawn(Context cx, Scriptable thisObj, Object[] args, Function funObj)
    {
        Object result = dispatch("spawn", thisObj, args, funObj);
        // dispatch returns the chosen overload's value, which is converted again for the script
        // scope.
        return ScriptUtils.javaToJS(result, thisObj);
    }

    /**
     * Spawns a entity at 0,0,0
     *
     * @param entityName The entity name
     */
    public JsEntity spawn(String entityName)
    {
        // Defaults are position 0,0,0, no data tag and retainEntity false.
        return spawn(entityName, 0, 0, 0, null, false);
    }


    /**
     * Spawns a entity at 0,0,0
     *
     * @param entityName The entity name
     */
    public JsEntity spawn(String entityName, Boolean retainEntity)
    {
        return spawn(entityName, 0, 0, 0, null, retainEntity);
    }


    /**
     * Spawns a entity at a given position
     *
     * @param entityName The entity name
     * @param relPos The position to spawn the entity at
     */
    public JsEntity spawn(String entityName, JsBlockPos relPos)
    {
        return spawn(entityName, relPos.getX(), relPos.getY(), relPos.getZ(), null, false);
    }


    /**
     * Spawns a entity at a given position
     *
     * @param entityName The entity name
     * @param relPos The position to spawn the entity at
     * @param retainEntity whether the entity is retained
     */
    public JsEntity spawn(String entityName, JsBlockPos relPos, Boolean retainEntity)
    {
        return spawn(entityName, relPos.getX(), relPos.getY(), relPos.getZ(), null, retainEntity);
    }


    /**
     * Spawns a entity at a given position.
     *
     * @param entityName The entity name
     * @param x The x position to spawn the entity at
     * @param y The y position to spawn the entity at
     * @param z The z position to spawn the entity at
     */
    public JsEntity spawn(String entityName, Number x, Number y, Number z)
    {
        return spawn(entityName, x, y, z, null, false);
    }


    /**
     * Spawns a entity at a given position.
     *
     * @param entityName The entity name
     * @param x The x position to spawn the entity at
     * @param y The y position to spawn the entity at
     * @param z The z position to spawn the entity at
     */
    public JsEntity spawn(String entityName, Number x, Number y, Number z, Boolean retainEntity)
    {
        return spawn(entityName, x, y, z, null, retainEntity);
    }


    /**
     * Spawns a entity at a given position.
     *
     * @param entityName The entity name
     * @param x The x position to spawn the entity at
     * @param y The y position to spawn the entity at
     * @param z The z position to spawn the entity at
     * @param dataTag The entity tag holding flags or entity identifiers
     * @param retainEntity whether the entity is retained
     */
    public JsEntity spawn(String entityName, Number x, Number y, Number z, NativeObject dataTag, Boolean retainEntity)
    {
        // Waits for the spawned entity. Coordinates are truncated with intValue and are not offset
        // by the manipulator.
        IEntity entity = runCommand(commands.Spawn(entityName, x.intValue(), y.intValue(), z.intValue(), stringify( dataTag ), retainEntity));
        return entity == null ? null : ScriptUtils.javaToJS(new JsEntity(entity), this);
    }


    /**
     * Returns the entity with the given name, or null
     */
    @JSFunction
    public JsEntity getEntity(String entityName)
    {
       IEntity entity = runCommand(commands.GetEntity(entityName));
       // No entity with that name gives null, not an error.
       if(entity == null) {
           return null;
       }

       return ScriptUtils.javaToJS(new JsEntity(entity), this);
    }


    /**
     * Returns the current entities, or null
     */
    @JSFunction
    public ScriptableList<JsEntity> getEntities()
    {
        List<IEntity> result = runCommand(commands.GetEntities());
        // A null command result gives the script null, while an empty result gives an empty list.
        if(result == null) {
            return null;
        }

        List<JsEntity> list = result.stream().map(JsEntity::new).collect(Collectors.toList());
        return ScriptUtils.javaToJSList(list, this);
    }


    /**
     * Returns the plugin with the given name.
     * @param name The plugin name
     */
    @JSFunction
    public JsPlugin getPlugin(String name)
    {
        // runCommand converts the result to JsPlugin.
        return runCommand(commands.getPlugin(name), JsPlugin.class);
    }
}
