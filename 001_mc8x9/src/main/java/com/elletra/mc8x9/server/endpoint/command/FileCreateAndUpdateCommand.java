/*
 * Saves source text sent by an editor, along one of two paths. With no filename in classroom mode,
 * it finds the student linked to the endpoint's selected crab, writes the source into that
 * student's current-lesson workspace file, and posts a SourceChangedEvent when the save succeeds.
 * With a filename, it sanitises the name and writes the source under the selected user's source
 * folder with its original extension. It then writes any compiled JavaScript, source map and
 * TypeScript definitions beside it as .js, .js.map and .d.ts. A FileCreatedOrUpdatedEvent follows
 * only for requests flagged as new, and the reply is always null.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.events.SourceChangedEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.FileCreateReq;
import com.elletra.mc8x9.server.events.FileCreatedOrUpdatedEvent;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FilenameUtils;

public class FileCreateAndUpdateCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		Logger.debug("onMessage programcreate or programupdate");
		FileCreateReq data = gson.fromJson(jsonObject, FileCreateReq.class);
		String filename = data.getFname();
		String source = data.getSource();
		// A null source ends the request before any file is touched, in either mode.
		if(source == null) {
			Logger.error("FileCreateAndUpdateCommand: It is strange that source update is source null");
			return null;
		}
		// An empty filename outside classroom mode matches neither branch, so nothing is saved.
		if(StringUtils.isNullOrEmpty(filename) && Craft8x9WebServer.instance().isClassroomMode()) {
			IGameClient gameClient = Craft8x9WebServer.instance().gameClient; 
			// テキストエディタのチェンジイベント のとき、ワークスペースのファイルに上書きする
			gameClient.getSchool().ifPresent(school -> {
				String studentId = school.getStudentIdByHakkun(endpoint.getSelectedCrabUuid());
				Lesson lesson = school.getCurrentLesson(studentId);
				// A student with no current lesson gets no write and no event.
				if(lesson != null) {
					String fname = lesson.getWorkspaceFilename();
					File lessonFolder = FileManager.get().getStudentLessonFolder(endpoint, lesson, studentId);
					// Teachers hear of the change only once it is written.
					if(FileManager.get().save(lessonFolder, fname, source)) {
						gameClient.postEvent(new SourceChangedEvent(studentId, lesson.getId(), source));
					}
				}
			});
		} else if(!StringUtils.isNullOrEmpty(filename)) {
			// Rejected names stop here, before any path is built from them.
			if(isSafeNameInvalid(filename))
				return null;
			String ext = FilenameUtils.getExtension(filename);
			// The extension is split off first so only the base name is sanitised; for "main.ts",
			// ext is "ts" and the sanitised base gets ".ts" added back, while the companion files
			// below share that same base.
			String safename = getSafeName(FilenameUtils.removeExtension(filename), true);
			File dirFolder = FileManager.get().getSourceFolder(endpoint.getSelectedUserid());

			File file = new File(dirFolder, safename);
			// This File is never written; it only supplies the parent directory to create for
			// names with subfolders, and the folder passed in the event.
			file.getParentFile().mkdirs();
			// ユーザーのスクリプト
			try {
				File sourceFile = new File(dirFolder, safename.concat("."+ext));
				File fileJs = sourceFile;
				Files.write(fileJs.toPath(), source.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			// コンパイル済みスクリプト（Javascript)
			String compiledSource = data.getCompiledSource();
			// Each companion file is optional, and a failed write is only printed, so the
			// remaining companions are still attempted.
			if(compiledSource != null) {
				try {
					File sourceFile = new File(dirFolder, safename.concat(".js"));
					File fileJs = sourceFile;
					Files.write(fileJs.toPath(), compiledSource.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// コンパイル済みスクリプトのソースマップ（Javascript)
			String sourceMap = data.getSourceMap();
			if(sourceMap != null) {
				try {
					File sourceFile = new File(dirFolder, safename.concat(".js.map"));
					File fileJs = sourceFile;
					Files.write(fileJs.toPath(), sourceMap.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// コンパイルの型定義ファイル（Typescript)
			String sourceTypeDefinitions = data.getSourceTypes();
			if(sourceTypeDefinitions != null) {
				try {
					File sourceFile = new File(dirFolder, safename.concat(".d.ts"));
					File fileJs = sourceFile;
					Files.write(fileJs.toPath(), sourceTypeDefinitions.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(data.isAsNew())
				Craft8x9WebServer.instance().gameClient.postEvent(new FileCreatedOrUpdatedEvent(file.getParentFile(), safename, source));
		}

		return null;
	}

}
