/*
 * Deletes a named code file from one student's lesson code folder, after the same request checks
 * used when creating files. For a ".ts" file it also deletes the ".js", ".js.map" and ".d.ts"
 * files that share its base name in that folder. The reply is success whether or not any of these
 * files existed.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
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
        
        BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, DeleteLessonFileReq.class);
        if (failedRes != null) {
            return failedRes;
        }
        
        String filename = request.getFilename();
        // The name is checked and cleaned with the same helpers CreateLessonFileCommand uses, so a
        // delete request resolves to the same file a create request made.
        if (filename == null || isSafeNameInvalid(filename)) {
            return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
        }

        File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
        String safeName = getSafeName(filename, false);
        
        //delete the main file
        File deleteFile = new File(codeFolder, safeName);
        // The result of delete is not checked, so a file that cannot be removed still gets a
        // success reply.
        if (deleteFile.exists()) deleteFile.delete();

        // For "main.ts" the base name is "main", and the files removed are main.js.map, main.d.ts
        // and main.js.
        if (safeName.endsWith(".ts")) {
	        String simpleName = FilenameUtils.removeExtension(safeName);
	        File deleteMapFile = new File(codeFolder, simpleName.concat(".js.map"));
	        if (deleteMapFile.exists()) deleteMapFile.delete();
	        
	        File deleteTypesFile = new File(codeFolder, simpleName.concat(".d.ts"));
	        if (deleteTypesFile.exists()) deleteTypesFile.delete();
	        
	        File deleteCompiledFile = new File(codeFolder, simpleName.concat(".js"));
	        if (deleteCompiledFile.exists()) deleteCompiledFile.delete();
        }

        return new SuccessRes();
        
    }
}
