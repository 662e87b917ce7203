/*
 * Applies an edit to a lesson and, when the edit carries a different id, moves the lesson to that
 * id. Optional text and setting fields change only when the request supplies them, while the
 * boolean flags and the reward are always overwritten. An image sent as a base64 data URL is saved
 * as a PNG named after the current lesson id in the classroom images folder, together with a
 * 640-pixel-wide JPEG thumbnail. A rename clones the updated lesson under the new id, adds the
 * clone to every classroom that held the old id, and then removes the old lesson.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.ClearCondition;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.Lesson;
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
import com.elletra.mc8x9.utils.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class UpdateLessonInfoCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		LessonUpdateReq req = gson.fromJson(jsonObject, LessonUpdateReq.class);
		LessonInfoVal lessonVal = req.getLesson();
		String lessonId = req.getLessonId();
		if (lessonVal != null) {
			Optional<School> schoolOptional = Craft8x9WebServer.instance().gameClient.getSchool();
			if (!schoolOptional.isPresent())
				return new FailedRes("failed", "School doesn't exist");

			if (lessonId == null) {
				return new FailedRes("failed", "lessonId is null");
			}
			// The id clash check runs before any update, so a rejected rename leaves the lesson
			// unchanged.
			if (lessonVal.getId() != null && !lessonVal.getId().equals(lessonId)) {
				boolean idExists = schoolOptional.get().getLesson(lessonVal.getId()).isPresent();
				if (idExists)
					return new FailedRes("failed", "Lesson with that ID already exists.");
			}

			Lesson updatedLesson = schoolOptional.map(school -> school.updateLesson(lessonId, it -> {
				if (null != lessonVal.getName())
					it.setName(lessonVal.getName());
				if (null != lessonVal.getDescription())
					it.setDescription(lessonVal.getDescription());
				if (null != lessonVal.getInstructions())
					it.setInstructions(lessonVal.getInstructions());
				if (null != lessonVal.getStageId())
					it.setStageId(lessonVal.getStageId());
				if (null != lessonVal.getSpawnPoint())
					it.setSpawnPoint(lessonVal.getSpawnPoint());
				if (null != lessonVal.getEditor())
					it.setEditor(lessonVal.getEditor());
				if (null != lessonVal.getCustomization()) {
					// Both hide flags are written from the customization block whenever it is
					// present; the deny list changes only when onlyBlocks is non-null.
					it.setHideControl(lessonVal.getCustomization().isHideControl());
					it.setHideInventory(lessonVal.getCustomization().isHideInventory());
					if (null != lessonVal.getCustomization().getOnlyBlocks())
						it.setDenyBlocks(lessonVal.getCustomization().getOnlyBlocks());
				}

				if (null != lessonVal.getImage()) {
					final int thumbWidth = 640;
					// The image name uses the request's lessonId rather than the new id, so lesson
					// "L1" gives "L1.png" even when it is being renamed.
					String filename = lessonId + ".png";
					String dataUrl = lessonVal.getImage();
					// skip the data URL header to reach the base64 payload
					String encodingPrefix = "base64,";
					int contentStartIndex = dataUrl.indexOf(encodingPrefix) + encodingPrefix.length();
					byte[] imageData = Base64.getDecoder().decode(dataUrl.substring(contentStartIndex));
					try {
						File classroomDir = FileManager.get().getClassroomFolder();
						File imageDir = new File(classroomDir, "images");
						if (!imageDir.exists())
							imageDir.mkdirs();
						File file = new File(imageDir, filename);
						// Comparing canonical paths rejects a name that would resolve outside the
						// images folder before anything is written.
						if (!file.getCanonicalFile().toPath().startsWith(imageDir.getCanonicalFile().toPath()))
							throw new IOException("Image filename is outside the images folder: " + filename);
						BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(imageData));
						if (bufferedImage == null)
							throw new IOException("Image data could not be decoded: " + filename);
						ImageIO.write(bufferedImage, "png", file);
						it.setImage(filename);

						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// A height of -1 keeps the aspect ratio, so a 1280x720 image becomes a
						// 640x360 thumbnail.
						BufferedImage scaled = ImageUtils.toBufferedImage(bufferedImage.getScaledInstance(thumbWidth,-1,BufferedImage.SCALE_SMOOTH));
						ImageIO.write(scaled, "jpeg", out);
						byte[] thumbnail = out.toByteArray();
						it.setThumbnail(thumbnail);
					} catch (IOException e) {
						// Image errors are only printed; the fields below are still applied and
						// the update goes on.
						e.printStackTrace();
					}
				}
				// These flags and the reward have no null guard, so every update writes them from
				// the request.
				it.setOptional(lessonVal.isOptional());
				it.setAutoRollback(lessonVal.isAutoRollback());
				it.setCreativemode(lessonVal.isCreativeMode());
				it.setForceReset(lessonVal.isForceReset());
				it.setShareMode(lessonVal.isShareMode());
				it.setReward(new Reward(lessonVal.getReward()));
				// The clear condition is replaced only when the request has one. valueOf throws for
				// an unknown type name.
				if (lessonVal.getClearCondition() != null) {
					ConditionType type = ConditionType.valueOf(lessonVal.getClearCondition());
					it.setClearCondition(new ClearCondition(type));
				}
				if(null != lessonVal.getTutorialVimeoId()) {
					it.getTutorialVideo().setCode(lessonVal.getTutorialVimeoId());
				}
				if(null != lessonVal.getCommentaryVimeoId()) {
					it.getCommentaryVideo().setCode(lessonVal.getCommentaryVimeoId());
				}

			})).orElse(null);
			// The school is known to be present, so a null here means updateLesson returned no
			// lesson for lessonId.
			if (null == updatedLesson) {
				return new FailedRes("failed", "Lesson does not exist");
			}

			//Change lessonId
			if (lessonVal.getId() != null && !lessonVal.getId().equals(lessonId)) {
				School school = schoolOptional.get();

				// Classrooms holding the old id are collected before the old lesson is removed, so
				// the clone can be added to each of them. The clone keeps the updated lesson's
				// index.
				List<String> classroomIds = Arrays.stream(school.getClassrooms())
						.filter(classroom -> classroom.getLessons().contains(lessonId))
						.map(Classroom::getId)
						.collect(Collectors.toList());

				Lesson updatedLessonNewId = updatedLesson.clone(lessonVal.getId(),updatedLesson.getIndex());
				school.createLesson(updatedLessonNewId);
				classroomIds.forEach(classroomId -> {
					school.updateClassroom(classroomId, it -> it.addLesson(Collections.singletonList(updatedLessonNewId)));
				});
				school.removeLesson(updatedLesson);

				// After a rename, the response describes the clone under the new id, not the
				// removed lesson.
				return new LessonUpdatedRes(updatedLessonNewId);
			}

			return new LessonUpdatedRes(updatedLesson);
		}
		return new FailedRes("failed", "invalid request");
	}
}
