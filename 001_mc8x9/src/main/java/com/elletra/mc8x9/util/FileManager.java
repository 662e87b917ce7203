/*
 * Resolves the on-disk folders that hold user scripts under the configured storage root, laid out
 * per world as sources/<world>, and reads, writes and lists files in them. A single lazily created
 * instance, reached through get(), keeps per-world upgrade state. upgrade() runs in the
 * constructor and again from getSourceFolder(Craft8x9Endpoint); the first time it meets a world it
 * adds a .ts copy beside each lone .js file, then writes a marker file so later runs skip the
 * scan. Folder choices depend on the game client's current world name, classroom mode and debug
 * mode. Read and write paths are checked with isWithinFolder so a relative name cannot reach
 * outside its folder.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class FileManager {

    /**
     * Holder is a nested class, so the instance is built only on the first get(); that runs the
     * constructor's upgrade(), which reads Craft8x9WebServer.instance().gameClient at that moment.
     */
    public static final class Holder {
        private static final FileManager _instance = new FileManager();
    }

    /**
     * initialized and upgradedWorld together record whether the world last seen by upgrade() has
     * been handled; a change of world clears initialized.
     */
    private boolean initialized = false;
    private String upgradedWorld = null;

    private FileManager() {

        upgrade();
    }

    /**
     * ファイルコピー
     * @param srcPath コピー元ファイルパス
     * @param destPath コピー先ファイルパス
     * @throws IOException
     */
    public void copyFile(final File srcPath, final File destPath) throws IOException  {
        // The source is opened before the try, so if the destination cannot be opened the finally
        // still closes the source channel.
        FileChannel srcChannel = new FileInputStream(srcPath).getChannel();
        FileChannel destChannel = null;
        try {
            destChannel = new FileOutputStream(destPath).getChannel();
            // Copies the whole current size of the source from position 0 in one transferTo call;
            // FileOutputStream creates or truncates the destination.
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
        } finally {
            srcChannel.close();
            if (destChannel != null) destChannel.close();
        }

    }

    private void upgrade() {
        String currentWorld = Craft8x9WebServer.instance().gameClient.getWorldName();
        // Objects.equals accepts null names; any change of world name, including to or from null,
        // resets initialized so the new world gets its own check.
        if (!Objects.equals(currentWorld, upgradedWorld)) {
            initialized = false;
            upgradedWorld = currentWorld;
        }
        // Once initialized, repeated calls cost only the world-name comparison.
        if (!initialized) {
            IModConfig config = Craft8x9WebServer.instance().gameClient.getConfig();
            // With no config nothing is marked, so the next call retries.
            if (config != null) {

                IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
                String worldName = gameClient.getWorldName();
                File worldFolder = ensureSourceFolder("sources/" + worldName);
                File upgradFlg = new File(worldFolder, "_upgraded_");
                // The marker file lives in the world folder, so the conversion runs once per world
                // folder across restarts, not just once per process.
                if (upgradFlg.exists()) {
                    initialized = true;
                    return;
                }

                // Groups script files by parent path plus the name before the first dot; for
                // example .../a/foo.js and .../a/foo.ts share the key .../a/foo.
                Map<String, List<File>> files = new HashMap<>();

                // In classroom mode only classroom/script is scanned; otherwise the whole world
                // folder is walked, classroom included.
                if (Craft8x9WebServer.instance().isClassroomMode()) {
                    renameJsToTs(files, new File(worldFolder,"/classroom/script"));
                } else {
                    renameJsToTs(files, worldFolder);
                }
                files.values().forEach(o -> {
                    List<File> list = (List<File>)o;

                    // Only a group holding exactly one file, a .js, gets a copy: foo.js alone
                    // gains foo.ts, while foo.js with foo.ts, or a lone foo.ts, is left alone. The
                    // .js file stays in place.
                    if (list.size() == 1 && list.get(0).getName().endsWith(".js")) {
                        File f = list.get(0);
                        String tsFile = f.getName().replace(".js", ".ts");
                        try {
                            copyFile(f, new File(f.getParentFile(), tsFile));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The marker is written even if some copies failed; those errors are only printed,
                // so the failed files are not retried on later runs.
                try {
                    upgradFlg.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                initialized = true;
            }
        }

    }

    /**
     * Cuts at the first dot, so main.d.ts and main.ts both give main; a name with no dot, or one
     * starting with a dot, is returned whole.
     */
    private String getNameWithoutExt(String name) {
        int index = name.indexOf('.');
        if (index > 0) return name.substring(0, index);
        return name;
    }

    /**
     * Despite its name this only collects files and renames nothing: it walks dir recursively and
     * appends every .ts or .js file to the list under its key. A null listFiles result, for a
     * non-directory or an unreadable folder, ends that branch silently.
     */
    private void renameJsToTs(Map<String, List<File>> map, File dir) {
        File files[] = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory()) renameJsToTs(map, files[i]);
                else
                {
                    String fullpath = files[i].getAbsolutePath();

                    if (fullpath.endsWith(".ts") || fullpath.endsWith(".js")) {
                        String key = files[i].getParent() + File.separator + getNameWithoutExt(files[i].getName());

                        if (map.containsKey(key)) {
                            map.get(key).add(files[i]);
                        } else {
                            List<File> f = new ArrayList<>();
                            f.add(files[i]);
                            map.put(key, f);
                        }
                    }

                }
            }
        }
    }

    /**
     * ソースフォルダ階層を保証する
     * @param folderName フォルダ
     * @return
     */
    public File ensureSourceFolder(String folderName) {
        IModConfig config = Craft8x9WebServer.instance().gameClient.getConfig();
        // An empty name yields the storage root itself; otherwise folderName is resolved under it
        // and may contain slashes, as in sources/<world>/classroom.
        File sourceFolder = folderName.isEmpty() ? new File(config.storage()) : new File(config.storage(), folderName);
        if (!sourceFolder.exists()) {
            // The result of mkdirs is ignored; callers get the File whether or not creation
            // succeeded.
            sourceFolder.mkdirs();
        }
        return sourceFolder;
    }

    /**
     * ワールド配下のソースディレクトリ
     * @return
     */
    public File getWorldFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        return ensureSourceFolder("sources/" + worldName);
    }

    /**
     * 生徒レッスンソースフォルダ
     * @param studentId 生徒ID
     * @param lessonId レッスンID
     */
    public File getLessonFolder(String studentId, String lessonId) {
        if (StringUtils.isNullOrEmpty(studentId))
        {
            throw new IllegalArgumentException("StudentId must not be null or empty.");
        }
        if (StringUtils.isNullOrEmpty(lessonId))
        {
           throw new IllegalArgumentException("LessonId must not be null or empty.");
        }

        // The path is <world>/classroom/script/<studentId>/<lessonId>, created with any missing
        // parents; the checks above ensure both segments are present.
        File lessonFolder = new File(getClassroomFolder(), "/script" + "/" + studentId + "/" +  lessonId);
        lessonFolder.mkdirs();

        return lessonFolder;
    }

    public File getLessonCodeFolder(String studentId, String lessonId) {

        // Adds codeworkspace under the lesson folder; getLessonFolder has already validated both
        // ids and created the parents.
        File codeFolder = new File(getLessonFolder(studentId, lessonId)+ "/codeworkspace");
        codeFolder.mkdirs();

        return codeFolder;
    }

    public List<File> getPrograms(File sourceFolder) {
        // Programs are .ts files other than .d.ts declarations, taken from the folder and its
        // direct subfolders via getFiles.
        List<File> files = this.getFiles(sourceFolder,null)
            .stream()
            .filter((file) -> file.getName().endsWith(".ts") && !file.getName().endsWith(".d.ts"))
            .collect(Collectors.toList());
        return files;
    }

    public List<File> getModules(File sourceFolder) {
        // Only .d.ts files, so getPrograms and getModules never return the same file.
        List<File> files = this.getFiles(sourceFolder,null)
            .stream()
            .filter((file) -> file.getName().endsWith(".d.ts"))
            .collect(Collectors.toList());
        return files;

    }

    public List<File> getResources(File sourceFolder) {
        // Keeps anything that is neither TypeScript nor .js output; .d.ts also ends in .ts and is
        // therefore excluded here.
        List<File> files = this.getFiles(sourceFolder,null)
            .stream()
            .filter((file) -> !file.getName().endsWith(".ts") && !file.getName().endsWith(".js.map") && !file.getName().endsWith(".js"))
            .collect(Collectors.toList());
        return files;

    }


    public File getClassroomFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        return ensureSourceFolder("sources/" + worldName + "/classroom");
    }

    /**
     * Not created here, unlike the classroom folder that holds it.
     */
    public File getClassroomConfigFolder() {
        return new File(getClassroomFolder(), "config");
    }

    /**
     * プラグインフォルダ
     * @return
     */
    public File getPluginFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        // Plugins and resources sit directly under the storage root and are shared by all worlds.
        return ensureSourceFolder("plugins");
    }

    /**
     * リソースフォルダ
     * @return
     */
    public File getResoucesFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        return ensureSourceFolder("resources");
    }

    /**
     * プレイヤーのSourceフォルダ
     * @param player 対象プレイヤー
     * @return
     */
    public File getSourceFolder(IPlayer player) {
        // A null player falls through to the String overload with a null id.
        if (player != null) {
            return getSourceFolder(player.getUniqueID().toString());
        }
        return getSourceFolder((String)null);
    }

    public File getSourceFolder(Craft8x9Endpoint endpoint) {
        // Every endpoint lookup first gives upgrade() a chance to run for the current world.
        upgrade();
        if (endpoint != null) {
            File sourceFolder = getSourceFolder(endpoint.getSelectedUserid());
            // Players and teachers use the folder for the selected user id directly.
            if (endpoint.getLoginStatus() == Craft8x9Endpoint.LoginStatus.Player ||
                endpoint.getLoginStatus() == Craft8x9Endpoint.LoginStatus.Teacher) {
                return sourceFolder;
            }
            // Any other logged-in status maps the selected crab UUID to a manipulator and nests
            // into a subfolder for it: in classroom mode the student id looked up from its UUID,
            // otherwise its name, so a manipulator named bob gives <source>/bob.
            if (endpoint.getLoginStatus() != Craft8x9Endpoint.LoginStatus.None) {
                IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
                return gameClient.findManipulator(endpoint.getSelectedCrabUuid()).map((m) -> {
                    if (Craft8x9WebServer.instance().isClassroomMode()) {

                        // Classroom mode without a school, or a UUID with no matching manipulator,
                        // keeps the base source folder.
                        if (gameClient.getSchool().isPresent()) {
                            return new File(sourceFolder, gameClient.getSchool().get().getStudentIdByHakkun(m.getUniqueId().toString()));
                        }
                    } else {
                        return new File(sourceFolder, m.getName());
                    }
                    return sourceFolder;
                }).orElse(sourceFolder);
            }
            return sourceFolder;
        }
        return getSourceFolder((String)null);

    }

    public File getStudentLessonFolder(Craft8x9Endpoint endpoint, Lesson lesson, String studentId) {
        // Builds <null-user source folder>/<studentId>/<lesson id> and creates nothing on disk.
        File sourceFolder = get().getSourceFolder((String)null);
        File studentFolder = new File(sourceFolder, studentId);
        File lessonFolder = new File(studentFolder, lesson.getId());
        return lessonFolder;

    }

    /**
     * ファイルを取得
     * @param playerUuid
     * @param fname
     * @return
     */
    public File getSourceFile(String playerUuid, String fname) {
        File sourceFolder = getSourceFolder(playerUuid);
        if (fname.startsWith("default/")) {
            fname = fname.substring("default/".length());
        }
        File file = new File(sourceFolder, fname);
        // The check comes before mkdirs, so a name like ../x.ts is rejected before any folder
        // outside is created.
        if (!isWithinFolder(sourceFolder, file)) {
            throw new IllegalArgumentException("File name must refer to a file inside the source folder.");
        }
        // Only the parent folders are created; the file itself may not exist yet.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    /**
     * IDE共通で使用するplayerIDを取得する
     * @return
     */
    public File getPlayerFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();
        File worldFolder = ensureSourceFolder("sources/" + worldName);

        // Outside debug mode this picks a child of the world folder whose name parses as a UUID;
        // listFiles gives no set order, so with several such folders the choice is not fixed. It
        // returns null when there is none.
        if (!Irohani.isDebugMode()) {

            File[] uuidFiles = worldFolder.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    try {
                        UUID.fromString(pathname.getName());
                        return true;
                    } catch (Exception ex) {
                        return false;
                    }
                }
            });


            if (uuidFiles != null && uuidFiles.length > 0) {
                return new File(worldFolder, "/" + uuidFiles[0].getName());
            }
            return null;
        } else {
            return new File(worldFolder, "/default");
        }


    }

    /**
     * プレイヤーのソースフォルダを取得
     * @param playerUuid
     */
    public File getSourceFolder(String playerUuid) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String worldName = gameClient.getWorldName();

        File worldFolder = ensureSourceFolder("sources/" + worldName);

        // Classroom mode ignores playerUuid: every player shares classroom/script.
        if (Craft8x9WebServer.instance().isClassroomMode()) {
            return new File(worldFolder, "/classroom/script");
        }

        // Outside debug mode the folder is named by playerUuid as text, so a null id gives a
        // folder named null; in debug mode every player shares default. None of these folders are
        // created here.
        if (!Irohani.isDebugMode()) {
            return new File(worldFolder, "/" + playerUuid);
        } else {
            return new File(worldFolder, "/default");
        }
    }

    /**
     * プレイヤーのファイル一覧を取得
     * @param playerUuid
     */
    public List<File> getFiles(String playerUuid) {
        File sourceFolder = getSourceFolder(playerUuid);
        return getFiles(sourceFolder, null);
    }

    public List<File> getFiles(Craft8x9Endpoint endpoint, String hint) {
        File sourceFolder = getSourceFolder(endpoint);
        return getFiles(sourceFolder, hint);
    }

    /**
     * プレイヤーのファイル一覧を取得
     * @param sourceFolder 取得先ディレクトリ
     * @param  hint 絞り込み指定子
     */
    public List<File> getFiles(File sourceFolder, String hint) {
        List<File> result = new ArrayList<>();

        // A missing folder gives an empty list.
        if (sourceFolder.exists()) {
            // Names starting with a dot are skipped. With a hint, only names starting with it
            // pass, and the same filter applies both to subfolder names and to the files inside
            // them.
            FilenameFilter filter = (dir, name) -> {
                if (name.startsWith(".")) return false;
                return  hint == null || (hint != null && name.startsWith(hint));
            };

            // Collects files in the folder and one level of subfolders; deeper levels are not
            // visited.
            for (final File file : sourceFolder.listFiles(filter)) {
                if (file.isFile()) {
                    result.add(file);
                } else {
                    if (file.isDirectory()) {
                        for (final File subFile : file.listFiles(filter)) {
                            if (subFile.isFile()) {
                                result.add(subFile);
                            }
                        }
                    }
                }
            }


            // Sorted by file name alone, so files from different subfolders interleave and
            // same-named files keep their listing order.
            result.sort(Comparator.comparing(File::getName));
        }
        return result;

    }

    /**
     * ソースファイルの内容を取得する
     * @param folder データ保存ディレクトリ
     * @param fname ファイル名
     * @return
     */
    public String getSource(File folder, String fname) {
        // Returns null for a name outside folder, a missing file or a read error.
        File file = new File(folder, fname);
        if (!isWithinFolder(folder, file)) {
            return null;
        }

        StringBuilder source = new StringBuilder();
        // Reading line by line rewrites every line ending as the platform separator and adds one
        // after the last line, so lines a and b come back as a, separator, b, separator.
        String delimiter = System.getProperty("line.separator");
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                String line;
                while ((line = br.readLine()) != null) {
                    source.append(line);
                    source.append(delimiter);
                }
                return source.toString();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 指定されたアドレスのファイルに保存する
     * @param folder データの保存先ディレクトリ
     * @param fname データの保存先ディレクトリまでの相対ディレクトリ
     * @param source データ
     * @return 書き込めたかどうか
     */
    public boolean save(File folder, String fname, String source) {

        try {
            // A name that escapes folder raises IOException inside the try, so it also ends in a
            // printed error and false.
            File file = new File(folder, fname);
            if (!isWithinFolder(folder, file)) {
                throw new IOException("File name must refer to a file inside the folder: " + fname);
            }
            // Only folder itself is created. Subdirectories inside fname must already exist, or
            // the write fails, the error is printed and false is returned.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Files.write creates or truncates the file and writes the text as UTF-8 bytes.
            Files.write(file.toPath(), source.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * ファイルからデータを読み込む
     * @param folder ソースファイルのフォルダ
     * @param fname ソースファイル名(folderからの相対名)
     * @return 読み込みに成功した場合にテキストデータを返す
     */
    public String load(File folder, String fname) {
        File file = new File(folder, fname);
        if (!isWithinFolder(folder, file)) {
            return null;
        }
        if (file.exists()) {
            // A read error yields null, as for a missing file.
            byte[] bufs = new byte[0];
            try {
                bufs = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {
                // Decodes the raw bytes as UTF-8 and keeps line endings as stored, unlike
                // getSource.
                return new String(bufs,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and leaves it open for the caller to close;
     * an IOException is printed and null is returned, dropping bytes already read.
     */
    public byte[] readBuffer(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int n;
            byte[] byteChunk = new byte[4096];
            while ( ( n = is.read(byteChunk)) > 0 )
            {
                baos.write(byteChunk, 0, n);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isWithinFolder(File folder, File file) {
        try {
            // Canonical paths resolve .. segments and symbolic links before the comparison, so
            // src/../x is judged by where it really points.
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator stops a sibling that shares the prefix from matching: with
            // base /data/src, /data/src2/a fails while /data/src/a passes, and the folder itself
            // also passes.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as outside.
            e.printStackTrace();
            return false;
        }
    }

    public static FileManager get() {
        return Holder._instance;
    }
}
