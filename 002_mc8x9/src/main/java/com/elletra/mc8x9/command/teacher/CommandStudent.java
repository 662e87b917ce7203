/*
 * Handles a teacher-side "student" command with three subcommands that act on the current school.
 * "clean" renumbers each student's index in id order. "import" turns each non-empty subfolder of
 * the player's free-mode source folder into a new student and copies its files into the classroom
 * script folder. "csv" reconciles the school's students with a students.csv file. Both folder
 * helpers resolve paths under "sources/<world name>", with the world name taken from the web
 * server's game client.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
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

    final String usage = "commands.mc8x9.teacher.student.usage";

    public CommandStudent(){
        _subCmds.add("clean");
        _subCmds.add("import");
        _subCmds.add("csv");

    }


    private static List<String> _subCmds = new ArrayList<>();

    @Override
    public String func_71517_b() {
        return "student";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return usage;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if(args.length > 0) {
            String subCmd = args[0];
            if(subCmd.equals("clean")) {
                // The counter lives outside the lambda because a plain local int cannot be changed
                // inside it; it starts at 0, so the student with the smallest id gets index 0, the
                // next gets 1, and so on.
                AtomicInteger index = new AtomicInteger();
                Main.instance.getSchool().ifPresent(school -> {
                    List<Student> students = school.getStudents();
                    students.stream().sorted(Comparator.comparing(Student::getId)).forEach(
                            student ->
                                    school.updateStudent(student.getId(), st -> st.setIndex(index.getAndIncrement()))
                    );
                    // The finish message is sent only when a school exists; otherwise the
                    // subcommand ends silently.
                    sender.func_145747_a(new TextComponentTranslation("commands.mc8x9.teacher.student.finish", new Object[0]));
                });
            }else if(subCmd.equals("import")){
                Optional<School> school = Main.instance.getSchool();
                if(!school.isPresent()) {
                    return;
                }
                // Only this subcommand needs a player sender.
                EntityPlayer player = (EntityPlayer)sender;
                UUID playerId = player.func_110124_au();
                // The sender's UUID picks the folder, unless debug mode makes every player share
                // the "default" folder.
                File sourceFolder = getFreeModeSourceFolder(playerId.toString());
                File[] dirs = sourceFolder.listFiles();
                // listFiles returns null when the folder is missing or is not a directory, and
                // then the import does nothing and reports nothing.
                if(dirs == null) {
                    return;
                }
                for(int i = 0; i< dirs.length; i++){
                    if(!dirs[i].isDirectory()) continue;

                    File[] files = dirs[i].listFiles();

                    // Loose files and empty subfolders are skipped; each remaining subfolder name
                    // is used both as the Student constructor argument and as the display name.
                    if(files == null || files.length <= 0) continue;
                    String studentName = dirs[i].getName();

                    Student student = new Student(studentName);
                    student.setName(studentName);

                    // If createStudent returns false, that folder is skipped and none of its files
                    // are copied.
                    if(school.get().createStudent(student)) {

                        File scriptFolder = getClassroomFolder();

                        File newSourceFolder = new File(scriptFolder, studentName);
                        if(!newSourceFolder.exists()){
                            newSourceFolder.mkdirs();
                        }
                        for(int j = 0; j < files.length; j++){
                            // A failed copy is only printed and the loop moves on to the next
                            // file, so a student can end up with only some files copied.
                            try{
                                FileManager.get().copyFile(files[j], new File(newSourceFolder, files[j].getName()));
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                        }

                    }

                }
            } else if(subCmd.equals("csv")){
                cleanStudents();
            }
        }
    }

    /**
     * Resolves sources/<world>/classroom/script under the world folder; this method does not
     * create the script folder itself.
     */
    public File getClassroomFolder(){
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        File worldFolder = FileManager.get().ensureSourceFolder("sources/"+worldName);
        return new File(worldFolder, "/classroom/script");
    }

    public File getFreeModeSourceFolder(String playerUuid){
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        File worldFolder = FileManager.get().ensureSourceFolder("sources/"+worldName);
        if(!Irohani.isDebugMode()) {
            return new File(worldFolder, "/" + playerUuid);
        }else{
            return new File(worldFolder, "/default");
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
        String key = TextUtil.combine(args);
        return _subCmds.stream().filter(s->{return s.startsWith(key);}).collect(Collectors.toList());
    }

    // Reads a student CSV: listed students get their password updated, all others are removed.
    private void cleanStudents() {
        if(!Main.instance.getSchool().isPresent()) {
            return;
        }
        School school =  Main.instance.getSchool().get();

        // students.csv is read from the classroom folder, the parent of the script folder.
        File file = new File(getClassroomFolder().getParentFile(), "students.csv");
        try {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")))) {

                // skip the two header lines
                br.readLine();
                br.readLine();
                String text;
                HashMap<String, String> ids = new HashMap<>();
                while( (text = br.readLine()) != null ) {
                    // Fields are split on bare commas with no quote handling; index 2 is the id
                    // and index 4 the password. For "a,b,s01,c,pw1" the map gets s01 to pw1; for
                    // "a,b,s01,c," split drops the trailing empty field, leaving four values, so
                    // s01 maps to null.
                    String[] values = text.split(",");
                    if(values.length > 2) {
                        String id = values[2];
                        String pw = values.length > 4 ? values[4] : null;
                        // A repeated id keeps the password from its last row.
                        ids.put(id, pw);
                        System.out.println(id);
                    } else {
                        // Rows with two or fewer fields are only logged, so a student whose only
                        // row is malformed counts as absent and is removed below.
                        System.out.println("************ 不正データ");
                    }
                }
                List<Student> students = school.getStudents();
                students.stream().forEach(s ->{
                    if(ids.containsKey(s.getId())) {
                        String pw = ids.get(s.getId());
                        school.updateStudent(s.getId(), student ->{
                            // The password is overwritten even when the CSV gave none, so it can
                            // become null.
                            student.setPassword(pw);
                        } );
                        System.out.println("継続ID:" + s.getId());
                    }else {
                        System.out.println("削除ID:" + s.getId());
                        school.removeStudent(s.getId());
                    }
                });
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
