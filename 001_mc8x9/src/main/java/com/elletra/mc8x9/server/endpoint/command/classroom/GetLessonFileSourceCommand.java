/*
 * Returns the text of one named file from a student's code folder for a lesson. The shared parsing
 * and validation in AbstractLessonFileCommand must run first, because it fills the request,
 * studentId and lessonId fields that this method then reads. The filename gets its own check
 * before FileManager loads the file.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.GetLessonFileSourceReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileSourceRes;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;

public class GetLessonFileSourceCommand
        extends AbstractLessonFileCommand<GetLessonFileSourceReq> {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        // A non-null result is the failure to send back. Null means the inherited fields are now
        // set for this call.
        final BaseProtocol failedRes = parseAndValidateRequest(endpoint, jsonObject, GetLessonFileSourceReq.class);

        if (failedRes != null) {
            return failedRes;
        }

        final String filename = request.getFilename();

        // The null test comes first so that the inherited name check never receives null.
        if (filename == null || isSafeNameInvalid(filename)) {
            return new FailedRes("Bad request, filename is null, empty or contains only invalid characters");
        }

        final File lessonFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);
        final String source = FileManager.get().load(lessonFolder, filename);

        return new LessonFileSourceRes(source);
    }

}
