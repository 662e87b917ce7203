/*
 * Stores each student's programs as files in a studentId/lessonId folder: one source file, plus up
 * to three derived files that share its base name and end in .js, .js.map and .d.ts. find, upsert
 * and delete each pass the given name through getSafeName first, so all three build the same paths
 * for the same name. They read, write and remove files through the inherited loadSync, saveSync
 * and deleteSync. getNames does not use these; it lists a directory directly through java.io.File.
 */
package com.elletra.mc8x9.classroom.database.local.collections;

import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.database.collections.IProgramCollection;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

/**
 * 生徒が作成したプログラム
 */
public class ProgramCollection extends FileCollection implements IProgramCollection
{
    public ProgramCollection(LocalDatabase database, String path)
    {
        super(database, path);
    }

    /**
     * student と lesson 単位で保存される
     */
    @Override
    public Optional<Program> find(String studentId, String lessonId, String name)
    {
        var lessonPath = studentId + "/" + lessonId;
        // The name is cleaned before any path is built. For example, "sub/..my*file.ts" becomes
        // "myfile.ts" and nameNoExt becomes "myfile", so the derived files are "myfile.js",
        // "myfile.js.map" and "myfile.d.ts".
        var safeName = getSafeName(name, false);
        var nameNoExt = FilenameUtils.removeExtension(safeName);

        // If loadSync returns null for the source, the program counts as absent and the result is
        // empty. The derived files are read only after this check, and each may be null; the
        // setters receive them as they are.
        var source = this.loadSync(lessonPath + "/" + safeName);
        if (source == null)
        {
            return Optional.empty();
        }
        var compiledSource = this.loadSync(lessonPath + "/" + nameNoExt + ".js") ;
        var sourceMap = this.loadSync(lessonPath + "/" + nameNoExt + ".js.map");
        var sourceTypes = this.loadSync(lessonPath + "/" + nameNoExt + ".d.ts");

        // The Program is built with the caller's original name, not with safeName.
        var program = new Program(studentId, lessonId, name);
        program.setSource(source);
        program.setCompiledSource(compiledSource);
        program.setSourceMap(sourceMap);
        program.setSourceTypes(sourceTypes);

        return Optional.of(program);
    }

    /**
     * Only non-null parts are written, in the order source, compiled, map, types, so a null part
     * leaves any existing file alone. For a name ending in ".js", the compiled path is the same as
     * the source path, so the second write replaces the source.
     */
    @Override
    public boolean upsert(String studentId, String lessonId, String name, Program program)
    {
        var lessonPath = studentId + "/" + lessonId;
        var safeName = getSafeName(name, false);
        var nameNoExt = FilenameUtils.removeExtension(safeName);

        try
        {
            if (program.getSource() != null) this.saveSync(lessonPath + "/" + safeName, program.getSource());
            if (program.getCompiledSource() != null) this.saveSync(lessonPath + "/" + nameNoExt + ".js", program.getCompiledSource());
            if (program.getSourceMap() != null) this.saveSync(lessonPath + "/" + nameNoExt + ".js.map", program.getSourceMap());
            if (program.getSourceTypes() != null) this.saveSync(lessonPath + "/" + nameNoExt + ".d.ts", program.getSourceTypes());
            return true;
        }
        catch (IOException e)
        {
            // An IOException stops the remaining writes. Files already written stay on disk, and
            // the caller only gets false.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean delete(String studentId, String lessonId, String name)
    {
        var lessonPath = studentId + "/" + lessonId;
        var safeName = getSafeName(name, false);
        var nameNoExt = FilenameUtils.removeExtension(safeName);

        // The outcome depends on the source file alone. If it can't be deleted, false is returned
        // and the derived files are left in place. Otherwise the three derived deletions run and
        // their results are ignored, since any of them may not exist.
        var success = this.deleteSync(lessonPath + "/" + safeName);
        if (!success)
        {
            return false;
        }

        // 派生ファイル削除
        this.deleteSync(lessonPath + "/" + nameNoExt + ".js");
        this.deleteSync(lessonPath + "/" + nameNoExt + ".js.map");
        this.deleteSync(lessonPath + "/" + nameNoExt + ".d.ts");

        return true;
    }

    @Override
    public List<String> getNames(String studentId, String lessonId)
    {
        var lessonPath = studentId + "/" + lessonId;
        // This path is relative, so it resolves against the process working directory, with a
        // "files" subfolder added. listFiles returns null when that folder is missing or
        // unreadable, and this becomes an empty list.
        var list = new File(lessonPath, "files").listFiles(File::isFile);
        if (list == null)
        {
            return new ArrayList<>();
        }

        return Arrays.stream(list)
            .filter((file) -> {
                // getExtension gives "map" for "x.js.map", so map files are dropped. It gives "ts"
                // for "x.d.ts", so type files are kept alongside sources.
                String ext = FilenameUtils.getExtension(file.getName());
                return ext.equals("ts") || ext.equals("js"); // .ts (source) と .js (compiled) だけが対象
            })
            .map(File::getName)
            .collect(Collectors.toList());
    }

    /**
     * When allowDirectories is false, the directory part is dropped completely. Only the base name
     * is cleaned. The extension is put back unchanged after a dot, or left off when it is empty.
     */
    private static String getSafeName(String filename, boolean allowDirectories)
    {
        // allowDirectories が false の場合はディレクトリ部分を取り除く
        String path = allowDirectories ? FilenameUtils.getPath(filename) : "";
        String baseName = stripIllegalChars(FilenameUtils.getBaseName(filename));
        boolean hasExt = FilenameUtils.getExtension(filename).length() != 0;
        String ext = hasExt ? "." + FilenameUtils.getExtension(filename) : "";

        return path + baseName + ext;
    }

    private static String stripIllegalChars(String filename)
    {
        // Leading dots are removed first, then every \ / : * ? " < > | and %, then surrounding
        // whitespace. For example, "..my*file" becomes "myfile". A name made only of dots or
        // illegal characters becomes empty.
        return filename
            // remove leading .
            .replaceFirst("^\\.+", "")
            // remove invalid filename characters
            .replaceAll("[\\\\/:*?\"<>|%]", "")
            .trim();
    }
}
