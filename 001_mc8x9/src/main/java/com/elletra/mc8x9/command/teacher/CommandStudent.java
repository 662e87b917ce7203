/*
 * Teacher command with two subcommands that maintain the school's student records. "clean"
 * renumbers every student in name order and drops classroom entries and progress records whose
 * student id no longer resolves. It then saves classrooms, students and progress. "import" turns
 * each non-empty subfolder of the caller's free-mode source folder into a new student and copies
 * that folder's files into the world's classroom script folder. Both subcommands read the school
 * from Main.instance and silently do nothing when none is present; the folder helpers build paths
 * under sources/<world name> from the web server's game client.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.utils.Irohani;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

public class CommandStudent extends CommandClassroomBase {

    /**
     * Registers the subcommand names that tab completion offers; the list is static, so every
     * instance shares it.
     */
    public CommandStudent(){
        _subCmds.add("clean");
        _subCmds.add("import");
    }

    final String usage = "commands.mc8x9.teacher.student.usage";

    @Override
    public String func_71517_b() {
        return "student";
    }

    @Override
    public String func_71518_a(ICommandSender iCommandSender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length > 0) {
            String subCmd = args[0];
            if (subCmd.equals("clean")) {
                // A lambda can't reassign a local, so the running index lives in an AtomicInteger.
                // Indices start at 0 in name order, so students Cy, Al and Bo become Al=0, Bo=1
                // and Cy=2.
                AtomicInteger index = new AtomicInteger();
                Main.instance.getSchool().ifPresent(
                    school -> {

                        school.getStudents().stream().sorted(
                                new Comparator<Student>() {
                                    @Override
                                    public int compare(Student o1, Student o2) {
                                        return o1.getName().compareTo(o2.getName());
                                    }
                                }
                        ).forEach(student -> {
                            student.setIndex(index.getAndIncrement());
                        });


                        // Ids are gathered first and removed in a separate pass, so no classroom's
                        // student list is changed while it is being iterated; the same list is
                        // cleared and reused below for progress ids.
                        List<String> removedList = new ArrayList<String>();

                        // removes unknown students from classrooms.
                        Arrays.stream(school.getClassrooms()).forEach(
                                classroom -> {
                                    classroom.getStudents().forEach(
                                            studentId -> {
                                                if(!school.getStudent(studentId).isPresent()){
                                                    removedList.add(studentId);
                                                }
                                            }
                                    );
                                }
                        );

                        // Every collected id is removed from every classroom, not only from the
                        // one it was found in.
                        Arrays.stream(school.getClassrooms()).forEach(
                                classroom -> {
                                    removedList.stream().forEach(
                                            id -> {
                                                classroom.removeStudent(id);
                                            }
                                    );
                                }
                        );


                        removedList.clear();

                        // removes progress of unknown students
                        Arrays.stream(school.getProgreses()).forEach(
                                progress -> {
                                    if(!school.getStudent(progress.getId()).isPresent()){
                                        removedList.add(progress.getId());
                                    }
                                }
                        );

                        removedList.stream().forEach(
                                id -> {
                                    school.removeProgress(id);
                                }
                        );

                        // All three stores are written even when nothing was removed; the finish
                        // message is sent only when a school exists.
                        school.saveClassrooms();
                        school.saveStudents();
                        school.saveProgress();
                        sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.student.finish"));
                    }
                );
            } else if (subCmd.equals("import")) {
                Optional<School> school = Main.instance.getSchool();
                if (!school.isPresent()) {
                    return;
                }

                // Only this subcommand needs a player sender; its UUID selects the import source
                // folder.
                EntityPlayer player = (EntityPlayer) sender;
                UUID playerId = player.func_110124_au();
                File sourceFolder = getFreeModeSourceFolder(playerId.toString());
                // listFiles returns null when the folder doesn't exist or isn't a directory, so a
                // player with no source folder imports nothing.
                File[] dirs = sourceFolder.listFiles();
                if (dirs == null) {
                    return;
                }
                for (int i = 0; i < dirs.length; i++) {
                    if (dirs[i].isDirectory()) {

                        File[] files = dirs[i].listFiles();
                        // Empty subfolders are skipped; the folder name becomes both the student's
                        // constructor argument and its display name.
                        if (files != null && files.length > 0) {
                            String studentName = dirs[i].getName();
                            Student student = new Student(studentName);
                            student.setName(studentName);
                            // Files are copied only when addStudents accepts the student, so a
                            // rejected student gets no folder under the classroom script path.
                            if (school.get().addStudents(student)) {
                                File scriptFolder = getClassroomFolder();
                                File newSourceFolder = new File(scriptFolder, studentName);
                                if (!newSourceFolder.exists()) {
                                    newSourceFolder.mkdirs();
                                }
                                for (int j = 0; j < files.length; j++) {
                                    try {
                                        FileManager.get().copyFile(files[j], new File(newSourceFolder, files[j].getName()));
                                    } catch (IOException e) {
                                        // A failed copy is only printed, and the loop goes on with
                                        // the next file.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                // Students are saved once after the loop, whether or not any were added.
                school.get().saveStudents();
            }
        }
    }

    /**
     * Gives the import target: the classroom/script folder inside the current world's source
     * folder, for example sources/Lab/classroom/script for a world named Lab. ensureSourceFolder
     * is called only for the world folder; the import loop creates the student folder under this
     * path.
     */
    public File getClassroomFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        File worldFolder = FileManager.get().ensureSourceFolder("sources/" + worldName);
        return new File(worldFolder, "/classroom/script");
    }

    public File getFreeModeSourceFolder(String playerUuid) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        File worldFolder = FileManager.get().ensureSourceFolder("sources/" + worldName);
        // Outside debug mode each player's source is a folder named by their UUID; in debug mode
        // every player shares the default folder.
        if (!Irohani.isDebugMode()) {
            return new File(worldFolder, "/" + playerUuid);
        } else {
            return new File(worldFolder, "/default");
        }
    }

    private static List<String> _subCmds = new ArrayList<String>();

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
        String key = TextUtil.combine(args);
        // Offers the subcommands whose names start with the combined argument text; a key of "c"
        // yields only clean.
        return _subCmds.stream().filter(
                s -> {
                    return s.startsWith(key);
                }
        ).collect(Collectors.toList());
    }
}
