package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.RenameLessonFileReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonFileRes;
import com.elletra.mc8x9.server.endpoint.values.LessonFileVal;
import com.elletra.mc8x9.util.FileManager;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class RenameLessonFileCommand
extends AbstractLessonFileCommand<RenameLessonFileReq> {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject input) {
		BaseProtocol failedRes = parseAndValidateRequest(endpoint, input, RenameLessonFileReq.class); 
		if (failedRes != null) return failedRes;
		
		String filename = request.getFilename(); 
		if (filename == null || isSafeNameInvalid(filename)) 
			return new FailedRes("Bad request, filename is null, empty or contains only invalid characters"); 
		
		String newFilename = request.getNewFilename(); 
		if (newFilename == null || isSafeNameInvalid(newFilename)) 
			return new FailedRes("Bad request, new filename is null, empty or contains only invalid characters"); 
		
        File codeFolder = FileManager.get().getLessonCodeFolder(studentId, lessonId);

		String safeName = this.getSafeName(filename, false);
		String newSafeName = this.getSafeName(newFilename, false);
			
		File fromFile = new File(codeFolder, safeName);
		if(!fromFile.exists())
			return new FailedRes("File doesn't exist");
				
		File toFile = new File(codeFolder, newSafeName);
		if(toFile.exists())
			return new FailedRes("File already exists");
		
		if(!fromFile.renameTo(toFile))
			return new FailedRes("Failed to rename file");
		
		// コンパイル済みのファイルが存在すればリネーム
		if(FilenameUtils.getExtension(safeName).equals("ts")) {
			String simpleNameFrom = FilenameUtils.removeExtension(safeName);
			String simpleNameTo = FilenameUtils.removeExtension(newSafeName);
			
			File mapFileFrom = new File(codeFolder, simpleNameFrom.concat(".js.map"));
			File mapFileTo = new File(codeFolder, simpleNameTo.concat(".js.map"));
			
			if(mapFileFrom.exists()) {
				mapFileFrom.renameTo(mapFileTo);
			}
			
			File typesFileFrom = new File(codeFolder, simpleNameFrom.concat(".d.ts"));
			File typesFileTo = new File(codeFolder, simpleNameTo.concat(".d.ts"));
			
			if(typesFileFrom.exists()) {
				typesFileFrom.renameTo(typesFileTo);
			}
			
			File compiledFileFrom = new File(codeFolder, simpleNameFrom.concat(".js"));
			File compiledFileTo = new File(codeFolder, simpleNameTo.concat(".js"));

			if(compiledFileFrom.exists()) {
				compiledFileFrom.renameTo(compiledFileTo);
			}
		}

		LessonFileRes res = new LessonFileRes(new LessonFileVal(toFile));

		return res;
	}

}
