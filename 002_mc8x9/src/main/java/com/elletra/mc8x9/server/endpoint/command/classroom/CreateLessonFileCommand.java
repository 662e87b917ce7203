/*
 * Creates an empty source file in a student's lesson code workspace. run reads the inherited
 * request, studentId and lessonId only after parseAndValidateRequest has returned no failure. It
 * then checks the filename, refuses a name that is already taken and creates the file. In cloud
 * mode the file is a cloud Program under "codeworkspace/"; otherwise it is a local file in the
 * lesson code folder. The response carries the new file, or a FailedRes when the local write
 * fails.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.CreateLessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileRes;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CreateLessonFileCommand extends AbstractLessonFileCommand<CreateLessonFileReq> {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, CreateLessonFileReq.class);
        if (failedRes != null) {
            return failedRes;
        }

        String filename = request.getFilename();
        // A null name is rejected before isSafeNameInvalid is called, and a name rejected by that
        // check never reaches getSafeName.
        if (filename == null || isSafeNameInvalid(filename)) {
            return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
        }

        boolean allowDirectories = false;
        String safeName = getSafeName(filename, allowDirectories);
        File sourceFile;

        // The cloud branch runs only when cloud mode is on and a school cloud is present; in every
        // other case the local folder is used, even in cloud mode.
        if (gameClient.isCloudMode() && gameClient.getSchoolCloud().isPresent()) {
            if (gameClient.getSchoolCloud().get().findProgram(studentId, lessonId, "codeworkspace/" + safeName).isPresent()) {
                return new FailedRes("Bad request, file already exists");
            }
            sourceFile = createCloud(gameClient.getSchoolCloud().get(), safeName);
        } else {
            if (new File(FileManager.get().getLessonCodeFolder(studentId, lessonId), safeName).exists()) {
                return new FailedRes("Bad request, file already exists");
            }
            sourceFile = createLocal(safeName);
        }

        return sourceFile != null
            ? new LessonFileRes(new LessonFileVal(sourceFile))
            : new FailedRes("Server error");
    }

    /**
     * The program starts with an empty source and is stored through the school cloud under the
     * same "codeworkspace/" path that run checked for duplicates.
     */
    private File createCloud(SchoolCloud school, String safeName) {
        Program program = new Program(studentId, lessonId, "codeworkspace/" + safeName);
        program.setSource("");
        school.saveProgram(program);
        // The returned File is only a relative path made of the lesson id, "codeworkspace" and the
        // name, built for the response; nothing is written to disk in this branch.
        return new File(lessonId + "/codeworkspace/" + safeName);
    }

    private File createLocal(String safeName) {
        File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
        File sourceFile = new File(codeFolder, safeName);

        // Creates any missing parent folders so the write below can succeed for the lesson's first
        // file.
        sourceFile.getParentFile().mkdirs();

        try {
            // Writes zero bytes; run has already refused a name that exists.
            Files.write(sourceFile.toPath(), ("").getBytes(StandardCharsets.UTF_8));
            return sourceFile;
        } catch (IOException e) {
            // After an IOException the stack trace is printed and null is returned, which run
            // turns into a "Server error" response.
            e.printStackTrace();
        }

        return null;
    }
}
