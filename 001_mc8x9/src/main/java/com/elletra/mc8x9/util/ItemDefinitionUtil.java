/*
 * Writes a JSON array describing each registered item whose id is below 4000 to items.json under
 * ModConfig.storage, using the Gson instance from GsonHolder. The entry count is logged before the
 * file is written.
 */
package com.elletra.mc8x9.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.config.ModConfig;
import com.elletra.mc8x9.utils.GsonHolder;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ItemDefinitionUtil {


    public static void build(){
        JsonArray jsonArray=new JsonArray();
        Main.instance.getRegistries().items().forEach((key,item)->{
            if(item.getId()<4000){
                JsonObject json=new JsonObject();
                json.addProperty("id",item.getId());
                json.addProperty("meta",item.getMeta());
                // name and localizedName both take getLocalizedName.
                json.addProperty("name",item.getLocalizedName());
                json.addProperty("registryName",item.getRegistryName());
                json.addProperty("isPlantable",item.isPlantable());
                json.addProperty("localizedName",item.getLocalizedName());
                json.addProperty("safeName",item.getSafeName());
                jsonArray.add(json);
            }
        });
        Logger.info("build item table:"+jsonArray.size());

        File file=new File(ModConfig.storage,"items.json");
        // try-with-resources closes the writer. An IOException is only printed, so the file may be
        // left empty or partial while build returns normally.
        try(JsonWriter writer=new JsonWriter(new FileWriter(file))){
            GsonHolder.getGson().toJson(jsonArray,writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
