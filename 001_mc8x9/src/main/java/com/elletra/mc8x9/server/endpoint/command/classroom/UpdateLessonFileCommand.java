/*
 * Stores one source file for a student's lesson: the shared base class parses and checks the
 * request, the filename becomes a safe name, and the UTF-8 text is written into that student's
 * lesson code folder, answering with a LessonFileVal for the file.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.UpdateLessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileRes;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateLessonFileCommand extends AbstractLessonFileCommand<UpdateLessonFileReq> {
  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    // A non-null result means parsing or validation failed; request, studentId and lessonId are
    // read only after this returns null.
    BaseProtocol failedRes = this.parseAndValidateRequest(endpoint, jsonObject, UpdateLessonFileReq.class);

    if (failedRes != null) {
      return failedRes;
    }

    String filename = request.getFilename();

    if (filename == null || this.isSafeNameInvalid(filename)) {
      return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
    }

    File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
    String safeName = this.getSafeName(filename, false);
    File sourceFile = new File(codeFolder, safeName);

    // Creating the parent first lets the write succeed on a first save, when the code folder may
    // not exist yet.
    sourceFile.getParentFile().mkdirs();

    String source = request.getSource();

    try {
      // Files.write with no options creates the file or truncates an existing one, so each save
      // replaces the whole content.
      Files.write(sourceFile.toPath(), source.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      e.printStackTrace();
      return new FailedRes("Server error");
    }

    return new LessonFileRes(new LessonFileVal(sourceFile));
  }
}
