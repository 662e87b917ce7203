/*
 * Creates a lesson from LessonInfoVal. It requires a school and a new, non-null lesson id, and
 * copies each nullable field only when present. An image sent as a base64 data URL is decoded and
 * stored as "<lessonId>.png" under the classroom folder's images directory. Boolean flags and the
 * reward are always copied. The lesson's index is set one past the highest existing index before
 * it is registered with the school. Every failure returns a FailedRes, and only a successful run
 * reaches createLesson.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.ClearCondition;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Reward;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.AddLessonInfoReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonInfoRes;
import com.elletra.mc8x9.server.endpoint.values.LessonInfoVal;
import com.elletra.mc8x9.util.FileManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import javax.imageio.ImageIO;

public class AddLessonInfoCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        AddLessonInfoReq request = gson.fromJson(jsonObject, AddLessonInfoReq.class);
        LessonInfoVal lessonVal = request.getLessonInfo();

        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        Optional<School> school = gameClient.getSchool();
        if (!school.isPresent()) {
            return new FailedRes("failed", "School doesn't exist");
        }

        String lessonId = lessonVal.getId();
        if (lessonId == null) {
            return new FailedRes("failed", "lessonId is null");
        }

        if (school.get().getLesson(lessonId).isPresent()) {
            return new FailedRes("failed", "Lesson with that ID already exists.");
        }

        Lesson lesson = new Lesson(lessonId);

        // Null fields are skipped, so the lesson keeps whatever defaults the Lesson constructor
        // gives them.
        if(lessonVal.getName() != null) {
            lesson.setName(lessonVal.getName());
        }
        if(lessonVal.getDescription() != null) {
            lesson.setDescription(lessonVal.getDescription());
        }
        if(lessonVal.getInstructions() != null) {
            lesson.setInstructions(lessonVal.getInstructions());
        }
        if(lessonVal.getStageId() != null) {
            lesson.setStageId(lessonVal.getStageId());
        }
        if(lessonVal.getSpawnPoint() != null) {
            lesson.setSpawnPoint(lessonVal.getSpawnPoint());
        }
        if(lessonVal.getEditor() != null) {
            lesson.setEditor(lessonVal.getEditor());
        }
        if(lessonVal.getCustomization() != null) {
            lesson.setHideControl(lessonVal.getCustomization().isHideControl());
            lesson.setHideInventory(lessonVal.getCustomization().isHideInventory());
            if(lessonVal.getCustomization().getOnlyBlocks() != null) {
                lesson.setDenyBlocks(lessonVal.getCustomization().getOnlyBlocks());
            }
        }
        if(lessonVal.getImage() != null) {
            // The image arrives as a data URL; only the part after "base64," is decoded
            String dataUrl = lessonVal.getImage();
            String encodingPrefix = "base64,";
            // For "data:image/png;base64,AAAA", indexOf gives 15, plus 7 for the prefix, so
            // decoding starts at index 22 with "AAAA".
            int contentStartIndex = dataUrl.indexOf(encodingPrefix) + encodingPrefix.length();
            byte[] imageData = Base64.getDecoder().decode(dataUrl.substring(contentStartIndex));

            try {
                // ImageIO.read returns null when no installed reader recognises the bytes; any
                // image it can read is written back out as PNG, whatever its format.
                BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(imageData));
                if (bufferedImage == null) {
                    return new FailedRes("failed", "Unsupported image format.");
                }

                // The file name comes from the lesson id, so each lesson has at most one image
                // file here.
                String filename = lessonId + ".png";
                File imageDir = new File(FileManager.get().getClassroomFolder(), "images");
                if(!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                File file = new File(imageDir, filename);
                // The check runs after the directory exists and before the write; a lesson id
                // whose ".." segments resolve outside the images directory is rejected.
                if (!isInsideFolder(imageDir, file)) {
                    return new FailedRes("failed", "Invalid lesson ID.");
                }
                ImageIO.write(bufferedImage, "png", file);
                lesson.setImage(filename);
            } catch (IOException e) {
                // An IOException from reading, resolving canonical paths or writing ends the
                // request before the lesson is created.
                e.printStackTrace();
                return new FailedRes("failed", "Failed to save lesson image.");
            }
        }
        // Unlike the fields above, these booleans and the reward are always copied, even when the
        // request left them at default values.
        lesson.setOptional(lessonVal.isOptional());
        lesson.setAutoRollback(lessonVal.isAutoRollback());
        lesson.setCreativemode(lessonVal.isCreativeMode());
        lesson.setForceReset(lessonVal.isForceReset());
        lesson.setShareMode(lessonVal.isShareMode());
        lesson.setReward(new Reward(lessonVal.getReward()));

        if(lessonVal.getClearCondition() != null) {
            // valueOf needs the exact name of a ConditionType constant and throws
            // IllegalArgumentException otherwise; nothing here catches it.
            ConditionType type = ConditionType.valueOf(lessonVal.getClearCondition());
            lesson.setClearCondition(new ClearCondition(type));
        }

        if(lessonVal.getTutorialVimeoId() != null) {
            lesson.getTutorialVideo().setCode(lessonVal.getTutorialVimeoId());
        }
        if(lessonVal.getCommentaryVimeoId() != null) {
            lesson.getCommentaryVideo().setCode(lessonVal.getCommentaryVimeoId());
        }

        // For existing indexes 0, 3 and 1 the maximum is 3, so the new lesson gets index 4; with
        // no lessons it gets 0.
        Optional<Lesson> maxLesson = Arrays.stream(school.get().getLessons()).max(new Comparator<Lesson>() {
            @Override
            public int compare(Lesson o1, Lesson o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
        if(maxLesson.isPresent()) {
            lesson.setIndex(maxLesson.get().getIndex() + 1);
        } else {
            lesson.setIndex(0);
        }

        school.get().createLesson(lesson);

        return new LessonInfoRes(lesson);
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links. Path.startsWith then
     * compares whole name elements, so ".../images2/x.png" is not counted as inside ".../images".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
    }
}
