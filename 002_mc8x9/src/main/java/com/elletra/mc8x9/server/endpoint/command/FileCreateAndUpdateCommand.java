/*
 * Saves program source sent by a client to one of two places, chosen by whether the request gives
 * a file name. With no name, in classroom mode, the source goes to the workspace file of the
 * current lesson of the student behind the selected crab. With a name, the source is written to
 * the selected user's source folder, along with any compiled JavaScript, source map and type
 * declarations, all under one safe base name. A FileCreatedOrUpdatedEvent follows when the request
 * is marked as new. The reply is null unless a required write fails.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.events.SourceChangedEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.FileCreateReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.events.FileCreatedOrUpdatedEvent;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FilenameUtils;

public class FileCreateAndUpdateCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        Logger.debug("onMessage programcreate or programupdate");

        FileCreateReq request = gson.fromJson(jsonObject, FileCreateReq.class);

        String filename = request.getFname();
        String source = request.getSource();

        // A null source ends the request before either branch; an empty string is not null and is
        // still saved.
        if (source == null ) {
            Logger.error("FileCreateAndUpdateCommand: It is strange that source update is source null");
            return null;
        }
        // A null or empty name picks the workspace branch. Outside classroom mode, with no school
        // or with no current lesson, that branch writes nothing and the reply is still null.
        if (StringUtils.isNullOrEmpty(filename)) {
            // Update workspace file
            if (Craft8x9WebServer.instance().gameClient.isClassroomMode()) {
                IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
                gameClient.getSchool()
                    .ifPresent(school -> {
                        // The selected crab leads to the student, whose current lesson gives both
                        // the workspace file name and the folder it is saved in.
                        String selectedCrabUuid = endpoint.getSelectedCrabUuid();
                        String studentId = school.getStudentIdByHakkun(selectedCrabUuid);
                        Lesson lesson = school.getCurrentLesson(studentId);
                        if (lesson != null) {
                            String fname = lesson.getWorkspaceFilename();
                            File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
                            // Teachers hear of the change only once it is written.
                            if (FileManager.get().save(lessonFolder, fname, source)) {
                                gameClient.postEvent(new SourceChangedEvent(studentId, lesson.getId(), source));
                            }
                        }
                    });
            }
        } else {
            // save to new file
            if (isSafeNameInvalid(filename)) {
                return null;
            }

            // For "game.ts" the extension is "ts" and the base is "game". Only the base goes
            // through getSafeName, and every file below is named from that safe base. A name with
            // no dot gives an empty extension, so the source file ends in a bare dot.
            String extension = FilenameUtils.getExtension(filename);
            String safename = getSafeName(FilenameUtils.removeExtension(filename), true);
            File sourceFolder = FileManager.get().getSourceFolder(endpoint.getSelectedUserid());
            // file has no extension and is used only for its parent folder. If safename holds a
            // separator, that parent is a subfolder of sourceFolder, and mkdirs creates it before
            // the writes.
            File file = new File(sourceFolder, safename);
            file.getParentFile().mkdirs();

            try {
                File sourceFile = new File(sourceFolder, safename.concat("." + extension));
                Files.write(sourceFile.toPath(), source.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("FileCreateAndUpdateCommand: failed to write source file " + safename);
                return new FailedRes("Failed to write source file");
            }

            String compiledSource = request.getCompiledSource();
            if (compiledSource != null) {
                try {
                    // A failure here returns FailedRes, but the source file written above stays on
                    // disk.
                    File compiledSourceFile = new File(sourceFolder, safename.concat(".js"));
                    Files.write(compiledSourceFile.toPath(), compiledSource.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error("FileCreateAndUpdateCommand: failed to write compiled file " + safename);
                    return new FailedRes("Failed to write compiled file");
                }
            }

            String sourceMap = request.getSourceMap();
            // A failed write of the map or type file is only printed, and the request still ends
            // as a success.
            if (sourceMap != null) {
                try {
                    File sourceMapFile = new File(sourceFolder, safename.concat(".js.map"));
                    Files.write(sourceMapFile.toPath(), sourceMap.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String sourceTypes = request.getSourceTypes();
            if (sourceTypes != null) {
                try {
                    File sourceTypesFile = new File(sourceFolder, safename.concat(".d.ts"));
                    Files.write(sourceTypesFile.toPath(), sourceTypes.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The event carries the parent folder and the safe base name rather than a full path.
            if (request.isAsNew()) {
                Craft8x9WebServer.instance().gameClient.postEvent(new FileCreatedOrUpdatedEvent(file.getParentFile(), safename, source));
            }
        }

        return null;
    }
}
