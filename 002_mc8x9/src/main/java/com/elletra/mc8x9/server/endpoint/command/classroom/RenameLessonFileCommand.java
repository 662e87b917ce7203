/*
 * Renames a program in the bound student's code workspace for a lesson. parseAndValidateRequest
 * fills the request, studentId and lessonId that the rename helpers read. Both names are checked
 * and passed through getSafeName. In local mode the helper renames the file on disk, together with
 * any compiled TypeScript companions. In cloud mode it saves a copy under the new name and then
 * removes the old program. The response is a LessonFileRes built from the resulting File, or a
 * FailedRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.RenameLessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileRes;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;

public class RenameLessonFileCommand extends AbstractLessonFileCommand<RenameLessonFileReq> {

  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject json) {
    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

    // This call runs first, and the fields read below are only used after it has returned without
    // a failure.
    BaseProtocol failedRes = parseAndValidateRequest(endpoint, json, RenameLessonFileReq.class);
    if (failedRes != null) {
      return failedRes;
    }

    // request values
    String filename = request.getFilename();
    // The null check comes first because isSafeNameInvalid is only called with a non-null name.
    if (filename == null || isSafeNameInvalid(filename)) {
      return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
    }
    String newFilename = request.getNewFilename();
    if (newFilename == null || isSafeNameInvalid(newFilename)) {
      return new FailedRes("Bad request, new filename is null, empty or contains only invalid characters");
    }

    // safe names
    String safeName = getSafeName(filename, false);
    String newSafeName = getSafeName(newFilename, false);

    // try to rename program
    File toFile = !gameClient.isCloudMode() ? renameLocal(safeName, newSafeName) : gameClient.getSchoolCloud().map(
            schoolCloud -> renameCloud(schoolCloud, safeName, newSafeName)).orElse(null);

    return toFile != null ?
            new LessonFileRes(new LessonFileVal(toFile)) :
            new FailedRes("Failed to rename file");
  }

  private File renameCloud(SchoolCloud school, String safeName, String newSafeName) {
    // Cloud programs are keyed by student, lesson and a path under "codeworkspace/", so the names
    // are prefixed the same way for each lookup.
    Optional<Program> maybeProgram = school.findProgram(studentId, lessonId, "codeworkspace/" + safeName);
    if (!maybeProgram.isPresent()) {
      return null;
    }
    Program program = maybeProgram.get();
    // An existing program under the new name is kept, not replaced.
    if (school.findProgram(studentId, lessonId, "codeworkspace/" + newSafeName).isPresent()) {
      return null;
    }

    // The copy is saved before the old program is removed, so a failed save leaves the original
    // untouched. If the removal fails, both programs exist and a failure is still returned.
    Program newProgram = new Program(studentId, lessonId, "codeworkspace/" + newSafeName);
    newProgram.setSource(program.getSource());
    newProgram.setCompiledSource(program.getCompiledSource());
    newProgram.setSourceMap(program.getSourceMap());
    newProgram.setSourceTypes(program.getSourceTypes());

    boolean success = school.saveProgram(newProgram);
    if(!success){
      return null;
    }

    success = school.removeProgram(studentId, lessonId, "codeworkspace/" + safeName);
    if(!success){
      return null;
    }

    // This File is only a relative path, lessonId/codeworkspace/newName. It is used to build the
    // response, not to access the disk.
    return new File(lessonId + "/" + "codeworkspace/" + newSafeName);
  }

  private File renameLocal(String safeName, String newSafeName) {
    File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
    File fromFile = new File(codeFolder, safeName);
    File toFile = new File(codeFolder, newSafeName);

    // An existing program under the new name is kept, not replaced.
    if (toFile.exists() && !toFile.equals(fromFile)) {
      return null;
    }

    // When renameTo fails, nothing has moved yet and the companion files are left alone.
    if (!fromFile.renameTo(toFile)) {
      return null;
    }

    // if TypeScript, also rename compiled files (if exists)
    if (FilenameUtils.getExtension(safeName).equals("ts")) {
      String simpleNameFrom = FilenameUtils.removeExtension(safeName);
      String simpleNameTo = FilenameUtils.removeExtension(newSafeName);

      File mapFileFrom = new File(codeFolder, simpleNameFrom.concat(".js.map"));
      File mapFileTo = new File(codeFolder, simpleNameTo.concat(".js.map"));
      if (mapFileFrom.exists()) {
        mapFileFrom.renameTo(mapFileTo);
      }

      File typesFileFrom = new File(codeFolder, simpleNameFrom.concat(".d.ts"));
      File typesFileTo = new File(codeFolder, simpleNameTo.concat(".d.ts"));
      if (typesFileFrom.exists()) {
        typesFileFrom.renameTo(typesFileTo);
      }

      File compiledFileFrom = new File(codeFolder, simpleNameFrom.concat(".js"));
      File compiledFileTo = new File(codeFolder, simpleNameTo.concat(".js"));
      if (compiledFileFrom.exists()) {
        compiledFileFrom.renameTo(compiledFileTo);
      }
    }

    return toFile;
  }
}
