/*
 * Holds a stage's name and image under fixed JSON keys. The public constructor copies them from a
 * Stage; the private one leaves both null.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.Stage;

public class StageEditVal {
    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    private StageEditVal() {}

    public StageEditVal(Stage s) {
        this.name = s.getName();
        this.image = s.getImage();
    }



    public String getName() {
        return name;
    }


    public String getImage() {
        return image;
    }
}
