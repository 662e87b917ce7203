/*
 * Applies a lesson edit from the request to an existing lesson in the school and saves all
 * lessons. Text, stage, spawn point, editor, clear condition and video fields change only when
 * sent; the five mode flags and the reward are always overwritten. An optional Base64 image is
 * stored as a PNG in the classroom images folder. Each failure returns a FailedRes, and the edit
 * is saved only when the whole body succeeds.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.classroom.ClearCondition;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.Reward;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LessonUpdateReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonUpdatedRes;
import com.elletra.mc8x9.server.endpoint.values.LessonInfoVal;
import com.elletra.mc8x9.util.FileManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * Updates a lesson with new Lesson information.
 *
 */
public class UpdateLessonInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        LessonUpdateReq req = gson.fromJson(jsonObject, LessonUpdateReq.class);
        LessonInfoVal lessonVal = req.getLesson();
        String lessonId = req.getLessonId();

        // A body without a lesson object skips all lookups and falls through to the "invalid
        // request" response at the end.
        if (lessonVal != null) {

            Optional<School> school = Craft8x9WebServer.instance().gameClient.getSchool();

            if (!school.isPresent()) {
                return new FailedRes("failed", "School doesn't exist");
            }

            if (lessonId == null) {
                return new FailedRes("failed", "lessonId is null");
            }

            // map only runs for a lesson the school knows; an unknown id falls to the orElse
            // FailedRes.
            return school.get().getLesson(lessonId).map(lesson -> {

                if (lessonVal.getName() != null) {
                    lesson.setName(lessonVal.getName());
                }

                if (lessonVal.getDescription() != null) {
                    lesson.setDescription(lessonVal.getDescription());
                }

                if (lessonVal.getInstructions() != null) {
                    lesson.setInstructions(lessonVal.getInstructions());
                }
                if (lessonVal.getStageId() != null) {
                    lesson.setStageId(lessonVal.getStageId());
                }

                if (lessonVal.getSpawnPoint() != null) {
                    lesson.setSpawnPoint(lessonVal.getSpawnPoint());
                }
                if (lessonVal.getEditor() != null) {
                    lesson.setEditor(lessonVal.getEditor());
                }

                // The two hide flags are taken from the customization whenever it is present,
                // while the block list is replaced only when getOnlyBlocks is non-null; it is
                // stored through setDenyBlocks.
                if (lessonVal.getCustomization() != null) {
                    lesson.setHideControl(lessonVal.getCustomization().isHideControl());
                    lesson.setHideInventory(lessonVal.getCustomization().isHideInventory());

                    if (lessonVal.getCustomization().getOnlyBlocks() != null) {
                        lesson.setDenyBlocks(lessonVal.getCustomization().getOnlyBlocks());
                    }
                }

                if (lessonVal.getImage() != null) {
                    String dataUrl = lessonVal.getImage();
                    String encodingPrefix = "base64,";
                    // For "data:image/png;base64,AAAA" the prefix is found at 15 and decoding
                    // starts at 22.
                    int contentStartIndex = dataUrl.indexOf(encodingPrefix) + encodingPrefix.length();
                    byte[] imageData = Base64.getDecoder().decode(dataUrl.substring(contentStartIndex));

                    try {

                        BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(imageData));
                        if (bufferedImage == null) {
                            throw new IOException("Unsupported image format");
                        }
                        // Lesson images are named by lessonId alone, with no prefix. The images
                        // folder is created if missing; a failed write fails the request.
                        String filename = lessonId + ".png";
                        File imageDir = new File(FileManager.get().getClassroomFolder(), "images");
                        File file = new File(imageDir, filename);

                        // The check runs on canonical paths, so "." and ".." segments and links in
                        // lessonId are resolved before comparing, and it runs before mkdirs so
                        // nothing is created for a refused name.
                        if (!isInsideFolder(imageDir, file)) {
                            throw new IOException("Invalid image file name: " + filename);
                        }

                        imageDir.mkdirs();
                        ImageIO.write(bufferedImage, "png", file);
                        lesson.setImage(filename);
                    } catch (IOException e) {
                        // Returning here leaves the saveLessons call below unreached, so edits
                        // already applied to the lesson object are not written to disk in this
                        // request, though they stay on the in-memory lesson.
                        e.printStackTrace();
                        // The cast, like the one on the success return, makes the lambda yield
                        // BaseProtocol so orElse can accept a FailedRes.
                        return (BaseProtocol) new FailedRes("failed", "Failed to save image");
                    }

                }

                // These flags and the reward have no null guard and are written on every update,
                // whatever the request carries.
                lesson.setOptional(lessonVal.isOptional());
                lesson.setAutoRollback(lessonVal.isAutoRollback());
                lesson.setCreativemode(lessonVal.isCreativeMode());
                lesson.setForceReset(lessonVal.isForceReset());
                lesson.setShareMode(lessonVal.isShareMode());

                lesson.setReward(new Reward(lessonVal.getReward()));

                if (lessonVal.getClearCondition() != null) {
                    // valueOf needs the exact name of a ConditionType constant and throws
                    // IllegalArgumentException for any other string.
                    ConditionType type = ConditionType.valueOf(lessonVal.getClearCondition());
                    lesson.setClearCondition(new ClearCondition(type));
                }

                if (lessonVal.getTutorialVimeoId() != null) {
                    // The video ids update the existing tutorial and commentary video objects in
                    // place rather than replacing them.
                    lesson.getTutorialVideo().setCode(lessonVal.getTutorialVimeoId());
                }

                if (lessonVal.getCommentaryVimeoId() != null) {
                    lesson.getCommentaryVideo().setCode(lessonVal.getCommentaryVimeoId());
                }

                school.get().saveLessons();

                return (BaseProtocol) new LessonUpdatedRes(lesson);
            }).orElse(new FailedRes("failed", "Lesson does not exist"));
        }

        return new FailedRes("failed", "invalid request");
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
    }
}
