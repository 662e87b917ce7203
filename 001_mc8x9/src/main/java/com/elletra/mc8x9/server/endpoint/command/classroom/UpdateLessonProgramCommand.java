/*
 * Saves a lesson program for a student: the source under its safe name, then, when sent, compiled
 * JavaScript, a source map and a type declaration file beside it, all as UTF-8 in the student's
 * lesson code folder. Request parsing and validation come from the shared base class, and the
 * first failed write stops the request with "Server error".
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateLessonProgramReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FilenameUtils;

public class UpdateLessonProgramCommand extends AbstractLessonFileCommand<UpdateLessonProgramReq> {
  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    BaseProtocol failedRes = this.parseAndValidateRequest(endpoint, jsonObject, UpdateLessonProgramReq.class);

    if (failedRes != null) {
      return failedRes;
    }

    String filename = request.getFilename();

    if (filename == null || this.isSafeNameInvalid(filename)) {
      return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
    }

    File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
    String safeName = this.getSafeName(filename, false);
    String source = request.getSource();

    // Unlike the single-file update, no folders are created here, so the write needs codeFolder to
    // already exist.
    try {
      File sourceFile = new File(codeFolder, safeName);
      Files.write(sourceFile.toPath(), source.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      e.printStackTrace();
      return new FailedRes("Server error");
    }

    // The companion names come from the safe name without its last extension: "main.ts" gives
    // "main.js", "main.js.map" and "main.d.ts".
    String simpleName = FilenameUtils.removeExtension(safeName);

    String compiledSource = request.getCompiledSource();

    if (compiledSource != null) {
      try {
        File compiledSourceFile = new File(codeFolder, simpleName.concat(".js"));
        Files.write(compiledSourceFile.toPath(), compiledSource.getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        e.printStackTrace();
        // Files already written earlier in this request remain on disk when a later write fails.
        return new FailedRes("Server error");
      }
    }

    String sourceMap = request.getSourceMap();

    if (sourceMap != null) {
      try {
        File sourceMapFile = new File(codeFolder, simpleName.concat(".js.map"));
        Files.write(sourceMapFile.toPath(), sourceMap.getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        e.printStackTrace();
        return new FailedRes("Server error");
      }
    }

    String sourceTypes = request.getSourceTypes();

    if (sourceTypes != null) {
      try {
        File sourceTypesFile = new File(codeFolder, simpleName.concat(".d.ts"));
        Files.write(sourceTypesFile.toPath(), sourceTypes.getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        e.printStackTrace();
        return new FailedRes("Server error");
      }
    }

    // The success response carries no file data, unlike LessonFileRes from the single-file update.
    return new SuccessRes();
  }
}
