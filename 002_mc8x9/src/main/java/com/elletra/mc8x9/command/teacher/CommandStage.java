/*
 * Handles a teacher-side "stage" command whose first argument picks a subcommand. "create" asks
 * the world manager to build a stage for the sending player and waits for it before confirming.
 * "import" rewrites every lesson without a real editor to fixed stage, spawn and clear-condition
 * values. Tab completion offers names from the shared static subcommand list.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.ClearCondition;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

public class CommandStage extends CommandClassroomBase {

    final String usage = "commands.mc8x9.teacher.stage.usage";

    public CommandStage(){
        // The list is static and shared by every instance, so clearing it before adding stops a
        // second construction from listing "create" and "import" twice.
        _subCmds.clear();
        _subCmds.add("create");
        _subCmds.add("import");
    }

    private static List<String> _subCmds = new ArrayList<>();


    @Override
    public String func_71517_b() {
        return "stage";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if(args.length > 0) {
            String subCmd = args[0];
            if(subCmd.equals("del")) {
                if(args.length > 1) {
                    String s = args[1];
                    //TODO:ステージ削除実装
                }
            }
            else if(subCmd.equals("test")) {


            }
            else if(subCmd.equals("create")) {
                if(args.length > 1) {
                    String stageId = args[1];
                    // Requires the sender to be a player; any other sender makes this cast throw
                    // before a stage is requested.
                    CompletableFuture<Void>  future = Main.instance.getWorldManager().makeStage((EntityPlayer)sender, stageId);
                    // join blocks the command until stage creation finishes; if the future
                    // completes exceptionally, join throws and the success message below is never
                    // sent.
                    future.join();
                    sender.func_145747_a(new TextComponentString("Creation stage sucseeded"));
                }
                else {
                    sender.func_145747_a(new TextComponentString("Stage ID is not specified"));
                }
            }else if(subCmd.equals("import")) {
                Optional<School> school = Main.instance.getSchool();
                if(!school.isPresent()) {
                    // With no school loaded the subcommand ends without sending any message.
                    return;
                }
                Arrays.stream(school.get().getLessons()).forEach(lesson -> {
                    school.get().updateLesson(lesson.getId(), l -> {
                        if(l.getEditor() != null && !l.getEditor().equals("none")) return;   //本当のレッスンは無視

                        // Only lessons whose editor is null or exactly "none" reach these
                        // assignments, and each gets the same stage id, spawn point and a
                        // watched-video clear condition.
                        l.setStageId("-1");
                        l.setSpawnPoint(-1);
                        l.setClearCondition(new ClearCondition(ConditionType.watchedVideo));
                    });
                });
                sender.func_145747_a(new TextComponentString("legacy stage data imported"));

            }
            else {
                // Sent only for an unrecognised first argument; calling the command with no
                // arguments sends nothing.
                sender.func_145747_a(new TextComponentString("Subcommand is not specified"));
            }
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
        // All arguments are joined into one key, and the shared list is filtered to the names that
        // start with it.
        String key = TextUtil.combine(args);
        return _subCmds.stream().filter(s->{return s.startsWith(key);}).collect(Collectors.toList());
    }

}
