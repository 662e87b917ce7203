/*
 * Applies partial edits to a classroom, lesson or student of the current school. The request names
 * the kind of record in type and the record in id, and carries the new values as a JSON text in
 * json. That text is parsed a second time into the matching value class, and only its non-null
 * fields are copied through the school's update method. Each route answers SuccessRes, or a
 * FailedRes tagged "update" that says which lookup failed.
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
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        UpdateRequest updateRequest = gson.fromJson(jsonObject, UpdateRequest.class);

        // An absent school gives the "Not in classroom mode" failure before type is read.
        return Craft8x9WebServer.instance().gameClient.getSchool()
            .<BaseProtocol>map(
                school -> {
                    // type is matched exactly against three lowercase strings, so "Lesson" or an
                    // empty type falls through to the unknown-type failure.
                    if ("classroom".equals(updateRequest.type)) {
                        return school.getClassroom(updateRequest.id)
                            .<BaseProtocol>map(
                                classroom -> {
                                    ClassroomVal classroomVal = gson.fromJson(updateRequest.json, ClassroomVal.class);
                                    // A classroom can only be renamed. This check sits outside the
                                    // update call, so a payload without a name makes no update
                                    // call yet still answers SuccessRes.
                                    if (classroomVal.getName() != null) {
                                        school.updateClassroom(
                                            classroom.getId(),
                                            updated -> {
                                                updated.setName(classroomVal.getName());
                                            }
                                        );
                                    }
                                    return new SuccessRes();
                                }
                            )
                            .orElse(new FailedRes("update", "Classroom was not found"));
                    } else if ("lesson".equals(updateRequest.type)) {
                        return school.getLesson(updateRequest.id)
                            .<BaseProtocol>map(
                                lesson -> {
                                    LessonVal lessonVal = gson.fromJson(updateRequest.json, LessonVal.class);
                                    // For a lesson the update call always happens, even when every
                                    // field is null, and each setter runs only when the payload
                                    // supplies its field. For example, a json of {"name":"Intro"}
                                    // renames the lesson and leaves description, instructions,
                                    // editor and image unchanged.
                                    school.updateLesson(
                                        lesson.getId(),
                                        updated -> {
                                            if (lessonVal.getName() != null) {
                                                updated.setName(lessonVal.getName());
                                            }
                                            if (lessonVal.getDescription() != null) {
                                                updated.setDescription(lessonVal.getDescription());
                                            }
                                            if (lessonVal.getInstructions() != null) {
                                                updated.setInstructions(lessonVal.getInstructions());
                                            }
                                            if (lessonVal.getEditor() != null) {
                                                updated.setEditor(lessonVal.getEditor());
                                            }
                                            if (lessonVal.getImage() != null) {
                                                updated.setImage(lessonVal.getImage());
                                            }
                                        }
                                    );
                                    return new SuccessRes();
                                }
                            )
                            .orElse(new FailedRes("update", "Lesson was not found"));
                    } else if ("student".equals(updateRequest.type)) {
                        return school.getStudent(updateRequest.id)
                            .<BaseProtocol>map(
                                student -> {
                                    StudentVal studentVal = gson.fromJson(updateRequest.json, StudentVal.class);
                                    // For a student only the name is copied; any other StudentVal
                                    // field in the payload has no effect.
                                    school.updateStudent(
                                        student.getId(),
                                        updated -> {
                                            if (studentVal.getName() != null) {
                                                updated.setName(studentVal.getName());
                                            }
                                        }
                                    );
                                    return new SuccessRes();
                                }
                            )
                            .orElse(new FailedRes("update", "Student was not found"));
                    }
                    return new FailedRes("update", "Update for unknown type");
                }
            )
            .orElse(new FailedRes("update", "Not in classroom mode"));
    }

    public class UpdateRequest extends BaseProtocol {
        private String type = "";
        private String id = "";
        private final String json = null;
    }
    
    public class UpdateResult extends BaseProtocol {
        public UpdateResult(String type) {
            // The protocol name is "update." followed by the type, so "lesson" gives
            // "update.lesson".
            super("update." + type);
        }
    }
}
