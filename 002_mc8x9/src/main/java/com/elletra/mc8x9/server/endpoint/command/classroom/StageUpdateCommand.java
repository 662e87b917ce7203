/*
 * Applies a partial edit to a stage after checking that the school and the stage exist. A non-null
 * name replaces the stage's name. A non-null image arrives as a base64 data URL; it is decoded,
 * saved as a PNG in the classroom folder's images directory and shrunk into a JPEG thumbnail kept
 * on the stage. The stage returned by updateStage is sent back in a StageUpdatedRes.
 */
package com.elletra.mc8x9.server.endpoint.command.classroom;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.StageUpdateReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StageUpdatedRes;
import com.elletra.mc8x9.server.endpoint.values.StageEditVal;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Optional;

import javax.imageio.ImageIO;

public class StageUpdateCommand extends ServerCommand {

	@Override
	public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
		StageUpdateReq req = gson.fromJson(jsonObject, StageUpdateReq.class);
		StageEditVal stageVal = req.getStage();
		String stageId = req.getStageId();
		IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

		Optional<School> schoolOptional = gameClient.getSchool();
		if (!schoolOptional.isPresent())
			return new FailedRes("School doesn't exist");

		Optional<Stage> stage = schoolOptional.get().getStage(stageId);
		if (!stage.isPresent())
			return new FailedRes("Stage doesn't exist");
		
		Stage updatedStage = schoolOptional.map(school -> school.updateStage(stageId, it -> {
			if (null != stageVal.getName())
				it.setName(stageVal.getName());

			if(null!=stageVal.getImage()) {
				final int thumbWidth = 640;
				// The file name is built from the stage id, so a new image for the same stage
				// overwrites the earlier file; stage id "s1" gives "stage_s1.png".
				String filename = "stage_" + stageId + ".png";
				String dataUrl = stageVal.getImage();
				// skip the data URL header to reach the base64 payload
				String encodingPrefix = "base64,";
				int contentStartIndex = dataUrl.indexOf(encodingPrefix) + encodingPrefix.length();
				byte[] imageData = Base64.getDecoder().decode(dataUrl.substring(contentStartIndex));

				try {
					File classroomDir = FileManager.get().getClassroomFolder();
					File imageDir = new File(classroomDir, "images");
					if (!imageDir.exists()) imageDir.mkdirs();
					File file = new File(imageDir, filename);
					// Comparing canonical paths rejects a name that would resolve outside the
					// images folder, such as a stage id containing "../..", before anything is
					// written.
					if (!file.getCanonicalFile().toPath().startsWith(imageDir.getCanonicalFile().toPath()))
						throw new IOException("Image filename is outside the images folder: " + filename);
					BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(imageData));
					if (bufferedImage == null)
						throw new IOException("Image data is in an unsupported format");
					ImageIO.write(bufferedImage, "png", file);
					it.setImage(filename);

					 ByteArrayOutputStream out = new ByteArrayOutputStream();
					 // A height of -1 keeps the aspect ratio, so a 1280x720 image becomes a
					 // 640x360 thumbnail. The Image from getScaledInstance is converted back to a
					 // BufferedImage so ImageIO can encode it.
					 BufferedImage scaled = ImageUtils.toBufferedImage(bufferedImage.getScaledInstance(thumbWidth,-1,BufferedImage.SCALE_SMOOTH));
					 ImageIO.write(scaled, "jpeg", out);
					 byte[] thumbnail = out.toByteArray();
					 it.setThumbnail(thumbnail);

				} catch (IOException e) {
					// Image failures are only printed: the name change still applies, the response
					// is still a StageUpdatedRes, and image fields not yet set keep their earlier
					// values.
					e.printStackTrace();
				}
			}


		})).orElse(null);
		return new StageUpdatedRes(updatedStage);
	}
}
