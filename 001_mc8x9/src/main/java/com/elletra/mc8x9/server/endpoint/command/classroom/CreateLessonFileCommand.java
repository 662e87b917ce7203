/*
 * Creates a new, empty code file for one student's lesson. The request is first checked by
 * parseAndValidateRequest, which fills in the request, lessonId and studentId fields used
 * afterwards. The file name is cleaned with getSafeName and resolved inside that student's lesson
 * code folder. Creation fails, and nothing is changed, if a file of that name already exists.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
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
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class CreateLessonFileCommand extends AbstractLessonFileCommand<CreateLessonFileReq>{
    
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    	// A non-null result is the failure to return; null means the inherited fields are set and
    	// the lesson has a code editor.
    	BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, CreateLessonFileReq.class);
        if (failedRes != null) {
        	return failedRes;
        }
        
        String filename = request.getFilename();
        if (filename == null || isSafeNameInvalid(filename)) {
        	return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
        }

        File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
        String safeName = getSafeName(filename, false);
        File sourceFile = new File(codeFolder, safeName);
        // The code folder may not exist yet for a first file, so it is created before the write.
        sourceFile.getParentFile().mkdirs();
        
        byte[] bytes = "".getBytes(StandardCharsets.UTF_8);
        try {
        	// CREATE_NEW makes the write fail with FileAlreadyExistsException instead of emptying
        	// an existing file, so a student's code is never overwritten by a create request.
        	Files.write(sourceFile.toPath(), bytes, StandardOpenOption.CREATE_NEW);
        } catch (FileAlreadyExistsException e) {
        	return new FailedRes("Bad request, file already exists");
        } catch (IOException e) {
        	e.printStackTrace();
        	return new FailedRes("Server error");
        }
        
        // The reply describes the file just created.
        return new LessonFileRes(new LessonFileVal(sourceFile));
        
    }

}
