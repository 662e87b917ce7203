/*
 * Fetches one classroom, lesson, student or stage from the school by type and id, and wraps it in
 * a value object for the reply. Without a school every request fails with "Not in classroom mode".
 * An unknown type or an id with no match gives a FailedRes tagged "get".
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.values.ClassroomVal;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;
import com.elletra.mc8x9.server.endpoint.values.StageVal;
import com.elletra.mc8x9.server.endpoint.values.StudentVal;

public class RootGetCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        GetRequest getReq = gson.fromJson(jsonObject, GetRequest.class);

        return Craft8x9WebServer.instance().gameClient.getSchool()
                .map(school -> {
                    // Type names are matched exactly and are case-sensitive.
                    if (getReq.type.equals("classroom")) {
                        return school.getClassroom(getReq.id)
                                .<BaseProtocol>map(classroom -> new GetResult<>(getReq.id, new ClassroomVal(classroom)))
                                .orElse(new FailedRes("get", "Classroom was not found"));
                    } else if (getReq.type.equals("lesson")) {
                        return school.getLesson(getReq.id)
                                .<BaseProtocol>map(lesson -> new GetResult<>(getReq.id, new LessonVal(lesson)))
                                .orElse(new FailedRes("get", "Lesson was not found"));
                    } else if (getReq.type.equals("student")) {
                        return school.getStudent(getReq.id)
                                .<BaseProtocol>map(student -> new GetResult<>(getReq.id, new StudentVal(student)))
                                .orElse(new FailedRes("get", "Student was not found"));
                    } else if (getReq.type.equals("stage")) {
                        return school.getStage(getReq.id)
                                .<BaseProtocol>map(stage -> new GetResult<>(getReq.id, new StageVal(stage)))
                                .orElse(new FailedRes("get", "Stage was not found"));
                    } else {
                        return new FailedRes("get", "Get for unknown type");
                    }
                })
                .orElse(new FailedRes("get", "Not in classroom mode"));
    }

    /**
     * The id is passed in as the type argument, so a lookup of id "abc" gives a message named
     * "get.abc" that carries the wrapped value.
     */
    public class GetResult<T> extends BaseProtocol {

        private final T value;

        public GetResult(String type, T value) {
            super("get." + type);
            this.value = value;
        }
    }

    /**
     * Request shape read by Gson. Both fields start as empty strings, and an empty type ends in
     * the unknown-type branch.
     */
    public static class GetRequest extends BaseProtocol {
        private String type = "";
        private String id = "";
    }
}
