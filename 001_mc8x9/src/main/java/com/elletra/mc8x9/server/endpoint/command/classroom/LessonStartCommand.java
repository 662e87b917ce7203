package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.events.LessonClearConditionMetEvent;
import com.elletra.mc8x9.helpers.BlockPos;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.manipulators.ICommandFactory;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LessonReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StartLessonRes;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.util.Optional;

public class LessonStartCommand extends ServerCommand {

	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject input) {
		LessonReq request = gson.fromJson(input, LessonReq.class);
		String studentId = endpoint.getStudentId();
		
		if(!StringUtils.isNullOrEmpty(studentId)) {
			IGameClient gameClient = ((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient;
			
			return gameClient.getSchool()
			.map(school -> {
				String lessonId = request.getLessonId();

				return school.getLesson(lessonId)
				.map(lesson -> this.startLesson(endpoint, school, lesson))
				.orElse(new FailedRes("error", "You have not selected a lesson"));
			})
			.orElse(new FailedRes("error", "You have not selected a classroom"));
		}
		else {
			return new FailedRes("error", "You have not selected a Hakkun");
		}
	}

	BaseProtocol startLesson(Craft8x9Endpoint endpoint, School school, Lesson lesson) {
		IGameClient gameClient = ((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient;
		String studentId = endpoint.getStudentId();
		String fname = lesson.getWorkspaceFilename();
        File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
        String source = FileManager.get().load(lessonFolder, fname);
		BaseProtocol result = null;

		if(lesson.getClearCondition() == null || lesson.getClearCondition().getCondition() != ConditionType.watchedVideo) {
			Optional<IManipulator> manipulator = gameClient.getManipulatorForStudent(studentId, endpoint.getSelectedCrabUuid());
			if(manipulator.isPresent()) {
				IManipulator m = manipulator.get();

				setSelectedCrabUuid(endpoint, m.getUniqueId().toString());

				if(m.isScriptRunning())
					m.interruptScript();

				ICommandFactory commands = m.commandFactory();
				
				Progress progress = school.setCurrentLesson(studentId, lesson.getId());
				if(progress != null) {
					((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient.postEvent(
						new LessonChangedEvent(studentId, lesson, source, progress.isFinished(lesson.getId()))
					);
				}
				
				endpoint.setPlayerUuid(m.getOwnerId());
				
				m.setName(studentId);
				m.setCreativeMode(lesson.isCreativemode());
				
				if(!StringUtils.isNullOrEmpty(lesson.getStageId())) {
					school.getStage(lesson.getStageId())
					.ifPresent(stage -> {
						Position position = stage.getSpawnpoint(lesson.getSpawnPoint());

						BlockPos newPos = stage.getOrigin().getPosition();
						if(!lesson.isShareMode()) {
							Optional<Student> student = school.getStudent(studentId);
							if(!student.isPresent())
								return;
							BlockPos pos = stage.getOrigin().getPosition();
							int index = student.get().getIndex();
							newPos = pos.offset(stage.getOrigin().getInstanceOfFacing().getOpposite(), stage.getLength() * index);
						}

						// スポーン位置が設定されていない場合は空いている場所に設置
						if(position == null) {
							BlockPos pos = gameClient.findFreeSpace(stage.getOrigin(), stage.getLength(), stage.getWidth());
							position = new Position(pos.getX(), pos.getY(), pos.getZ(), stage.getOrigin().getFacing());
						}
						else {
							position = new Position(
								position.getX() + newPos.getX(),
								position.getY() + newPos.getY(),
								position.getZ() + newPos.getZ(),
								position.getFacing());
						}
						
						if(lesson.isForceReset()) {
							gameClient.resetStage(lesson.getStageId(), newPos, false);
						}
						else if(progress != null) {
							boolean nothing = progress.getFinishedLessons().stream().noneMatch(lessonId -> {
								Optional<Lesson> l = school.getLesson(lessonId);
								if(l.isPresent()) {
									if(lesson.getStageId().equals(l.get().getStageId()))
										return true;
								}
								
								return false;
							});
							
							if(nothing) {
								gameClient.resetStage(lesson.getStageId(), newPos, false);
							}
						}
						
						BlockPos tpos = position.getPosition();
						EnumFacing f  = position.getInstanceOfFacing();

						m.addCommand(commands.Teleport(tpos, f), res -> {
							m.clearHistory();
						}, exception -> {/* ログを出力したい */});
					});
				}

				result = new StartLessonRes(m);
			}
			else
				result = new FailedRes("startLesson", "We can not create hakkunn in world.");
		}
		else if(lesson.getClearCondition().getCondition() == ConditionType.watchedVideo) {
			Progress progress = school.setCurrentLesson(studentId, lesson.getId());
			if(progress != null) {
				((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient.postEvent(
					new LessonChangedEvent(studentId, lesson, source, progress.isFinished(lesson.getId()))
				);
			}
			
			((Craft8x9WebServer)Craft8x9WebServer.instance()).gameClient.postEvent(new LessonClearConditionMetEvent(studentId));

			result = new StartLessonRes(null);
		}
		
		return result;
	}

}
