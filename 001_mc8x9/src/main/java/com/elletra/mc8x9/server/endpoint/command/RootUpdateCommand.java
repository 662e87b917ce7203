/*
 * Applies a partial edit to one classroom, lesson or student of the current school. The request
 * names a type, an id and a json string carrying the new values. The matching record is looked up
 * by id, the json is parsed into that record's value class, and each field that is present
 * overwrites the record. The school then saves that kind of record and replies with SuccessRes. A
 * missing record, an unknown type or the absence of a school each produce a FailedRes tagged
 * "update".
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SuccessRes;
import com.elletra.mc8x9.server.endpoint.values.ClassroomVal;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;
import com.elletra.mc8x9.server.endpoint.values.StudentVal;

public class RootUpdateCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject paramJson) {
        // json is a JSON string embedded in the request. It is parsed a second time below, into
        // the value class that matches type.
        final UpdateRequest updateRequest = gson.fromJson(paramJson, UpdateRequest.class);
        return Craft8x9WebServer.instance().gameClient.getSchool().map(school -> {
            if ("classroom".equals(updateRequest.type)) {
                return school.getClassroom(updateRequest.id).map(classroom -> {
                    // Only the name is copied for classrooms. A null name, meaning the field was
                    // absent from json, leaves the current name unchanged.
                    final ClassroomVal classroomVal = gson.fromJson(updateRequest.json, ClassroomVal.class);
                    if (classroomVal.getName() != null) {
                        classroom.setName(classroomVal.getName());
                    }
                    // Saves whether or not any field changed, so an empty edit still rewrites the
                    // stored classrooms.
                    school.saveClassrooms();
                    return new SuccessRes();
                }).orElse(new FailedRes("update", "Classroom was not found"));
            } else if ("lesson".equals(updateRequest.type)) {
                return school.getLesson(updateRequest.id).map(lesson -> {
                    // Five optional fields are checked one by one. For example, json
                    // {"name":"Intro"} changes only the name and keeps the description,
                    // instructions, editor and image as they were.
                    final LessonVal lessonVal = gson.fromJson(updateRequest.json, LessonVal.class);
                    if (lessonVal.getName() != null) {
                        lesson.setName(lessonVal.getName());
                    }

                    if (lessonVal.getDescription() != null) {
                        lesson.setDescription(lessonVal.getDescription());
                    }

                    if (lessonVal.getInstructions() != null) {
                        lesson.setInstructions(lessonVal.getInstructions());
                    }

                    if (lessonVal.getEditor() != null) {
                        lesson.setEditor(lessonVal.getEditor());
                    }

                    if (lessonVal.getImage() != null) {
                        lesson.setImage(lessonVal.getImage());
                    }
                    // The save runs only after all the fields are applied, so a single write
                    // stores the whole edit.
                    school.saveLessons();
                    return new SuccessRes();
                }).orElse(new FailedRes("update", "Classroom was not found"));
            } else if ("student".equals(updateRequest.type)) {
                return school.getStudent(updateRequest.id).map(student -> {
                    // Students accept only a name change. The student is found by id before json
                    // is parsed, so an unknown id never reads json.
                    final StudentVal studentVal = gson.fromJson(updateRequest.json, StudentVal.class);
                    if (studentVal.getName() != null) {
                        student.setName(studentVal.getName());
                    }
                    school.saveStudents();
                    return new SuccessRes();
                }).orElse(new FailedRes("update", "Student was not found"));
            }


            // Any type other than classroom, lesson or student ends here.
            return new FailedRes("update", "Update for unknown type");
        }).orElse(new FailedRes("update", "Not in classroom mode"));
    }

    /**
     * Edit request. type selects the record kind, id selects the record, and json holds the
     * partial values.
     */
    public class UpdateRequest extends BaseProtocol {
        private String type = "";
        private String id = "";
        private final String json = null;
    }

    /**
     * Protocol object whose name is "update." followed by the given type.
     */
    public class UpdateResult extends BaseProtocol {
        public UpdateResult(String type) {
            super("update." + type);
        }
    }
}
