/*
 * Returns the progress of the student bound through the inherited init. A failure from init is
 * returned unchanged.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.ProgressRes;

import java.util.Optional;

public class GetProgressCommand extends AbstractStudentCommand {
	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject data) {
        BaseProtocol failure = init(endpoint);
        if (failure != null) {
            return failure;
        }

        Optional<Progress> progress = school.getProgress(studentId);

        // A student with no progress gets a ProgressRes holding null instead of a failure.
        return new ProgressRes(progress.orElse(null));
	}
}
