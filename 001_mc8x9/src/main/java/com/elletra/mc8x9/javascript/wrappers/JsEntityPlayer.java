/*
 * Exposes one game player to scripts as the "Player" object. The getters look up the player's
 * cached block position, world position and facing in ManipulatorCache by UUID, and position is
 * re-expressed relative to the current manipulator through HakkunUtil.getPosByHakkun. teleport,
 * gamemode, clear and give queue a world command with runCommandAsync that builds a slash-command
 * string and posts it through WorldUtil.postCommand as a Fake8x9Player placed at the manipulator.
 * use and tell act on the wrapped EntityPlayer itself inside queued commands. give and tell are
 * static script functions that pass their arguments to dispatch, beside private overloads of the
 * same name that take different argument lists.
 */
package com.elletra.mc8x9.javascript.wrappers;

import com.elletra.mc8x9.entities.Fake8x9Player;
import com.elletra.mc8x9.javascript.ScriptUtils;
import com.elletra.mc8x9.manipulators.BlockManipulator;
import com.elletra.mc8x9.manipulators.ManipulatorCache;
import com.elletra.mc8x9.tileentity.TileEntityManipulable;
import com.elletra.mc8x9.util.HakkunUtil;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.util.WorldUtil;

import java.util.UUID;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsEntityPlayer extends JavaScriptableObject {
    /**
     * Holds a UUID in text form. getPosition, getFacing and distance parse it with
     * UUID.fromString, so they need an instance built from an EntityPlayer or from a key that is a
     * UUID string.
     */
    private final String playerUuid;
    private final String playerName;
    /**
     * Only the EntityPlayer constructor sets this. use and tell send to it, so they need an
     * instance built that way.
     */
    private final EntityPlayer player;
    
    /**
     * Property names that getPrintOrder hands out, in the order they are printed.
     */
    private static final String[] printOrder = {"name", "position", "facing"};

    @Override
    public String getClassName() {
        return "Player";
    }

    @Override
    public String[] getPrintOrder() {
        return printOrder;
    }

    /**
     * Leaves all three fields null, so this instance carries no player.
     */
    public JsEntityPlayer() {
        playerName = null;
        playerUuid = null;
        player = null;
    }

    public JsEntityPlayer(EntityPlayer player) {
        playerName = player.func_70005_c_();
        playerUuid = player.func_110124_au().toString();
        this.player = player;
    }

    /**
     * Uses the one key as both the name and the UUID text, and leaves the player reference null.
     */
    JsEntityPlayer(String key) {
        playerName = key;
        playerUuid = key;
        player = null;
    }

    EntityPlayer getPlayer() {
        return player;
    }

    /**
     * Scripts cannot create a Player with new. This always throws the ScriptUtils constructor
     * error.
     */
    @JSConstructor
    public void JsConstructor() {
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

    /**
     * Returns null unless the cache holds the player's block position and also the manipulator's
     * position and facing. Otherwise the player's block is converted into coordinates relative to
     * that manipulator before it is wrapped.
     */
    @JSGetter
    public JsBlockPos getPosition() {
        BlockPos playerPos = ManipulatorCache.playerBlockPos(UUID.fromString(playerUuid));
        BlockPos manipulatorPos = ManipulatorCache.manipulatorPos(manipulator().getUniqueId());
        EnumFacing manipulatorFacing = ManipulatorCache.manipulatorFacing(manipulator().getUniqueId());
        if(playerPos != null && manipulatorPos != null && manipulatorFacing != null) {
            BlockPos pos = HakkunUtil.getPosByHakkun(playerPos, manipulatorPos, manipulatorFacing);
            return (JsBlockPos) ScriptUtils.javaToJS(new JsBlockPos(pos), this);
        }
        return null;
    }

    @JSGetter
    public JsFacing getFacing() {
        // Returns null when no facing is cached. Otherwise the facing is passed to JsFacing by
        // name, and JsFacing looks it up again.
        EnumFacing facing = ManipulatorCache.playerFacing(UUID.fromString(playerUuid));
        if(facing == null)
            return null;
        return (JsFacing) ScriptUtils.javaToJS(new JsFacing(facing.func_176610_l()), this);
    }

    /**
     * Returns -1 when no world position is cached. Otherwise it returns the func_72438_d result
     * between a Vec3d built from pos.getXyz() and the cached position.
     */
    @JSFunction
    public double distance(JsBlockPos pos) {
        Vec3d playerPosition = ManipulatorCache.playerPosition(UUID.fromString(playerUuid));
        if(playerPosition == null)
            return -1;
        return new Vec3d(pos.getXyz()).func_72438_d(playerPosition);
    }

    /**
     * pos is relative to the manipulator. getPosByWorld turns it into world coordinates using the
     * manipulator's facing. For example, a world position of 10, 64, -3 for player p1 gives "/tp
     * p1 10 64 -3".
     */
    @JSFunction
    public void teleport(final JsBlockPos pos) {
        runCommandAsync(new JsWorld.WorldCommand<Void>() {
            @Override
            protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                // The command is posted as a fake player at the manipulator, and that player takes
                // the manipulator's creative-mode flag.
                Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, manipulatorPos, manipulator.isCreativeMode());
                BlockPos bp = pos.getPosByWorld(manipulatorPos, manipulator.getFacing());
                String buf = "/tp " + JsEntityPlayer.this.getName() + " " + bp.func_177958_n() + " " + bp.func_177956_o() + " " + bp.func_177952_p();
                WorldUtil.postCommand(player, buf);
                return manipulatorPos;
            }
        }, this);
    }

    /**
     * mode is not checked here. gamemode(1) for player p1 posts "/gamemode 1 p1", and the command
     * handler judges the value.
     */
    @JSFunction
    public void gamemode(final int mode) {
        runCommandAsync(new JsWorld.WorldCommand<Void>() {
            @Override
            protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, manipulatorPos, manipulator.isCreativeMode());
                String buf = "/gamemode " + mode + " " + JsEntityPlayer.this.getName();
                WorldUtil.postCommand(player, buf);
                return manipulatorPos;
            }
        }, this);
    }

    /**
     * Posts "/clear" followed by the player name, with no item filter.
     */
    @JSFunction
    public void clear() {
        runCommandAsync(new JsWorld.WorldCommand<Void>() {
            @Override
            protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, pos, manipulator.isCreativeMode());
                String buf = "/clear " + JsEntityPlayer.this.getName();
                WorldUtil.postCommand(player, buf);
                return pos;
            }
        }, this);
    }

    /**
     * Script entry point that hands the arguments to dispatch under the name "give". Three private
     * overloads exist: three numbers, three numbers plus an object, and three numbers plus a
     * string.
     */
    @JSFunction
    public static void give(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        dispatch("give", thisObj, args, funObj);
    }

    /**
     * Passes a null json, so the meta field is appended only when it is positive.
     */
    private void give(final Number itemId, final Number meta, final Number amount) {
        give(itemId, meta, amount, (String) null);
    }

    /**
     * Turns the script object into text with TextUtil.objectToString and then uses the string
     * form.
     */
    private void give(Number itemId, Number meta, Number amount, NativeObject json) {
        give(itemId, meta, amount, TextUtil.objectToString(json));
    }

    /**
     * The numeric id is turned into decimal text for getItemByNameOrId, and the command names the
     * item by its registry name. Meta must be written whenever json is present, because the json
     * comes after it by position. For id 1, meta 0 and amount 5 with no json, the result is "/give
     * p1 <name> 5". Meta 2 gives "... 5 2", and json with meta 0 gives "... 5 0 {json}". Each
     * number is cut to an int, so 5.7 becomes 5.
     */
    private void give(final Number itemId, final Number meta, final Number amount, final String json) {
        runCommandAsync(new JsWorld.WorldCommand<Void>() {
            @Override
            protected BlockPos canExecute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                Fake8x9Player player = new Fake8x9Player((WorldServer) (Object) world, pos, manipulator.isCreativeMode());
                Item item = HakkunUtil.getItemByNameOrId(Integer.toString(itemId.intValue()));
                String registerName = item.getRegistryName().toString();
                StringBuilder buf = new StringBuilder();
                buf.append("/give ").append(JsEntityPlayer.this.getName()).append(" ").append(registerName).append(" ").append(amount.intValue());
                if (meta.intValue() > 0 || json != null) {
                    buf.append(" ").append(meta.intValue());
                }
                if (json != null) {
                    buf.append(" ").append(json);
                }
                WorldUtil.postCommand(player, buf.toString());
                return pos;
            }
        }, this);
    }

    /**
     * Does nothing when called with no arguments. thisObj is cast because a static function gets
     * its receiver only through that parameter.
     */
    @JSFunction
    public static void use(Context cx, Scriptable thisObj, final Object[] args, Function funObj) {
        if (args.length == 0) {
            return;
        }
        final JsEntityPlayer jsEntityPlayer = (JsEntityPlayer) thisObj;
        runCommandAsync(new JsWorld.WorldCommand<Void>() {
            @Override
            protected BlockPos canExecute(World world, BlockPos manipulatorPos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                // Acts only when the manipulator is in creative mode and the first argument is a
                // JsBlockPos. In every other case the command does nothing.
                if (manipulator.isCreativeMode() && args[0] instanceof JsBlockPos) {
                    JsBlockPos pos = (JsBlockPos) args[0];
                    int id = 0;
                    int meta = 0;
                    // The item id and meta default to 0. meta is read only when an id Number is
                    // present, so use(pos, "x", 3) keeps meta at 0.
                    if (args.length > 1 && args[1] instanceof Number) {
                        id = ((Number) args[1]).intValue();
                        if (args.length > 2 && args[2] instanceof Number) {
                            meta = ((Number) args[2]).intValue();
                        }
                    }
                    BlockPos usePos = pos.getPosByWorld(manipulatorPos, manipulator.getFacing());
                    Item item = Item.func_150899_d(id);
                    // The stack always has a count of 1 and is used against a fixed EAST face at
                    // the world position converted from the relative pos.
                    ItemStack itemStack = new ItemStack(item, 1, meta);
                    HakkunUtil.use(world, jsEntityPlayer.player, usePos, itemStack, EnumFacing.EAST);
                }
                return manipulatorPos;
            }
        }, thisObj);
    }

    /**
     * Script entry point that hands the arguments to dispatch under the name "tell". The private
     * overloads take a message, or a message plus an autoLink flag.
     */
    @JSFunction
    public static void tell(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        dispatch("tell", thisObj, args, funObj);
    }

    /**
     * Defaults autoLink to false, so the message is sent as plain text.
     */
    private void tell(String message) {
        tell(message, false);
    }

    /**
     * Uses a BlockManipulator.Command rather than a WorldCommand, and sends the message straight
     * to the wrapped player. When autoLink is set, TextUtil.newChatWithLinks builds the chat
     * component instead of a plain TextComponentString.
     */
    private void tell(final String message, final boolean autoLink) {
        runCommandAsync(new BlockManipulator.Command<Void>() {
            @Override
            protected BlockPos execute(World world, BlockPos pos, IBlockState blockState, TileEntityManipulable tileEntity, BlockManipulator manipulator) {
                if(autoLink) {
                    JsEntityPlayer.this.player.func_145747_a(TextUtil.newChatWithLinks(message));
                }else {
                    JsEntityPlayer.this.player.func_145747_a(new TextComponentString(message));
                }
                return pos;
            }

        }, this);
    }
}
