/*
 * Converts a Stage into a Gson-serializable stage entry. The constructor copies all four fields.
 * index builds the shorter listing form, in which spawnpoints serializes as null.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.Stage;

public class StageVal {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("image")
    private String image = null;

    @SerializedName("spawnpoints")
    private Position[] spawnpoints = null;

    /**
     * The private constructor serves both Gson parsing and index, which fills in only three of the
     * four fields.
     */
    private StageVal() {}

    public StageVal(Stage stage) {
        this.id = stage.getId();
        this.name = stage.getName();
        this.image = stage.getImage();
        // The spawnpoints array is the Stage's own array, not a copy.
        this.spawnpoints = stage.getSpawnpoints();
    }

    /**
     * Listing form: only id, name and image are set; spawnpoints stays null.
     */
    public static StageVal index(Stage stage) {
        StageVal s = new StageVal();
        s.id = stage.getId();
        s.name = stage.getName();
        s.image = stage.getImage();
        return s;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Position[] getSpawnpoints() {
        return spawnpoints;
    }
}
