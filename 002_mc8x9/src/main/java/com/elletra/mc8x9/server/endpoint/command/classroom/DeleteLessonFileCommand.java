/*
 * Deletes a source file from a student's lesson code workspace. It uses the same inherited
 * parse-and-validate step and filename checks as the create command. It then removes the file
 * either as a cloud program under "codeworkspace/" or from the local lesson code folder. The
 * answer is a SuccessRes or a "Server error" FailedRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.DeleteLessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class DeleteLessonFileCommand extends AbstractLessonFileCommand<DeleteLessonFileReq> {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, DeleteLessonFileReq.class);
        if (failedRes != null) {
            return failedRes;
        }

        String filename = request.getFilename();
        if (filename == null || isSafeNameInvalid(filename)) {
            return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
        }

        boolean success;
        String safeName = getSafeName(filename, false);

        // As when creating, the cloud path needs both cloud mode and a present school cloud;
        // otherwise the local folder is used.
        if (gameClient.isCloudMode() && gameClient.getSchoolCloud().isPresent()) {
            success = deleteCloud(gameClient.getSchoolCloud().get(), safeName);
        } else {
            success = deleteLocal(safeName);
        }

        return success
            ? new SuccessRes()
            : new FailedRes("Server error");
    }

    /**
     * The result comes straight from removeProgram, so a false from it becomes a "Server error"
     * response.
     */
    private boolean deleteCloud(SchoolCloud school, String safeName) {
        return school.removeProgram(studentId, lessonId, "codeworkspace/" + safeName);
    }

    private boolean deleteLocal(String safeName) {
        File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);

        // Delete the source file itself
        File deleteFile = new File(codeFolder, safeName);
        // A missing file is skipped rather than reported, and the boolean returned by delete is
        // not checked.
        if (deleteFile.exists()) {
            deleteFile.delete();
        }

        // For a TypeScript source such as "game.ts", the stripped name "game" leads to also
        // removing game.js.map, game.d.ts and game.js, each only if it exists.
        if (safeName.endsWith(".ts")) {
            // Remove other related files
            String simpleName = FilenameUtils.removeExtension(safeName);
            File deleteMapFile = new File(codeFolder, simpleName.concat(".js.map"));
            if (deleteMapFile.exists()) {
                deleteMapFile.delete();
            }

            File deleteTypesFile = new File(codeFolder, simpleName.concat(".d.ts"));
            if (deleteTypesFile.exists()) {
                deleteTypesFile.delete();
            }

            File deleteCompiledFile = new File(codeFolder, simpleName.concat(".js"));
            if (deleteCompiledFile.exists()) {
                deleteCompiledFile.delete();
            }
        }

        // The local path reports success in every case, including when the file did not exist or a
        // delete failed.
        return true;
    }
}
