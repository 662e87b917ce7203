/*
 * Adds break, right-click and place detection flags to an area, each a plain field with a getter
 * and setter.
 */
package com.elletra.mc8x9.manipulators.eventhandling;

import net.minecraft.util.math.AxisAlignedBB;

public class DetectionsArea extends AffectedArea {

    /**
     * All three flags start false, so a new area detects nothing until a setter turns a kind of
     * event on; the box and user set inherited from AffectedArea are kept apart from these flags.
     */
    private boolean detectBreakBlock = false;
    private boolean detectRightClick = false;
    private boolean detectPlaceBlock = false;

    public DetectionsArea(AxisAlignedBB area){
        super(area);
    }

    public boolean isDetectRightClick() {
        return detectRightClick;
    }

    public void setDetectRightClick(boolean detectRightClick) {
        this.detectRightClick = detectRightClick;
    }

    public boolean isDetectBreakBlock() {
        return detectBreakBlock;
    }

    public void setDetectBreakBlock(boolean detectBreakBlock) {
        this.detectBreakBlock = detectBreakBlock;
    }

    public boolean isDetectPlaceBlock() {
        return detectPlaceBlock;
    }

    public void setDetectPlaceBlock(boolean detectPlaceBlock) {
        this.detectPlaceBlock = detectPlaceBlock;
    }
}
