/*
 * Applies a partial edit to one stage found by id: a non-null name replaces the stored one, and a
 * non-null image, sent as a Base64 data URL, is decoded, re-encoded as PNG into the classroom
 * images folder and recorded on the stage. A missing school or stage yields a failed response
 * before anything changes; otherwise the stages are saved and the updated stage is returned.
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
import com.elletra.mc8x9.utils.Logger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * Updates the name and image of a stage
 * 
 */
public class StageUpdateCommand extends ServerCommand {
  @Override
  public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
    StageUpdateReq req = gson.fromJson(jsonObject, StageUpdateReq.class);
    StageEditVal stageVal = req.getStage();
    String stageId = req.getStageId();

    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    Optional<School> schoolOptional = gameClient.getSchool();

    if (!schoolOptional.isPresent()) {
      return new FailedRes("School doesn't exist");
    }

    Optional<Stage> stage = schoolOptional.get().getStage(stageId);

    if (!stage.isPresent()) {
      return new FailedRes("Stage doesn't exist");
    }

    if (stageVal.getName() != null) {
      stage.get().setName(stageVal.getName());
    }

    if (stageVal.getImage() != null) {
      String dataUrl = stageVal.getImage();
      String encodingPrefix = "base64,";
      // Decoding starts just after "base64,"; for "data:image/png;base64,AAAA" indexOf gives 15,
      // so content starts at 22.
      int contentStartIndex = dataUrl.indexOf(encodingPrefix) + encodingPrefix.length();

      Logger.info("image:"+dataUrl.substring(contentStartIndex));

      byte[] imageData = Base64.getDecoder().decode(dataUrl.substring(contentStartIndex));

      Logger.info("imageData="+(imageData != null ? Integer.toString(imageData.length): "0"));

      try {

        BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(imageData));
        // ImageIO.read returns null when no installed reader recognises the bytes, so this sends
        // that case down the IOException path.
        if (bufferedImage == null) {
          throw new IOException("Unsupported image format");
        }
        String filename = "stage_" + stageId + ".png";
        File imageDir = new File(FileManager.get().getClassroomFolder(), "images/");
        if (!imageDir.exists()) {
          imageDir.mkdirs();
        }
        File file = new File(imageDir, filename);
        // Both paths are made canonical first, so any "." or ".." segment or link coming from the
        // stage id is resolved before the check.
        if (!isInsideFolder(imageDir, file)) {
          throw new IOException("Invalid image file name: " + filename);
        }
        ImageIO.write(bufferedImage, "png", file);
        stage.get().setImage(filename);
      } catch (IOException e) {
        // An image failure is only printed: the name change still stands, the stage keeps its
        // previous image, and the request still succeeds.
        e.printStackTrace();
      }

    }

    // Saving comes after both edits, so one write persists name and image together.
    schoolOptional.get().saveStages();

    return new StageUpdatedRes(stage.get());
  }

  /**
   * Path.startsWith compares whole name elements, so ".../images/a.png" is inside ".../images" but
   * ".../images2/a.png" is not.
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException {
    return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
  }
}
