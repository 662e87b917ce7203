/*
 * Records a stage position that can come either as one position or as separate x, y and z values,
 * and it turns the separate values into a position the first time it is asked for.
 */
package com.elletra.mc8x9.classroom;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.helpers.BlockPos;

public class StageArea {

    @SerializedName("index")
    private int index;

    @SerializedName("x")
    private Integer x;

    @SerializedName("y")
    private Integer y;

    @SerializedName("z")
    private Integer z;

    @SerializedName("position")
    private BlockPos position;

    public StageArea(int index, BlockPos position) {
        this.index = index;
        this.position = position;
    }

    /**
     * Builds the position from x, y and z only when position is absent, and keeps it for later
     * calls.
     */
    public BlockPos getPosition() {
        if (this.position == null) {
            this.position = new BlockPos(x, y, z);
            // Clears the separate coordinates once they have been turned into a position, so a
            // later save writes only position.
            this.x = this.y = this.z = null;
        }
        return position;
    }

    public void setPosition(BlockPos position) {
        this.position = position;
    }
}
