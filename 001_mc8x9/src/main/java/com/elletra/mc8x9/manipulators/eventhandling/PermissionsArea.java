/*
 * Adds permission flags for breaking blocks, using blocks, using items and placing blocks to an
 * area, each a plain field with a getter and setter.
 */
package com.elletra.mc8x9.manipulators.eventhandling;

import net.minecraft.util.math.AxisAlignedBB;

public class PermissionsArea extends AffectedArea {

    /**
     * All four flags start true, so a new area permits every action until a setter turns one off.
     * These flags are independent of the box and user set held by AffectedArea.
     */
    private boolean allowBreakBlock = true;
    private boolean allowUseBlock = true;
    private boolean allowUseItem = true;
    private boolean allowPlaceBlock = true;

    public PermissionsArea(AxisAlignedBB area){
        super(area);
    }

    public boolean isAllowBreakBlock() {
        return allowBreakBlock;
    }

    public void setAllowBreakBlock(boolean allowBreakBlock) {
        this.allowBreakBlock = allowBreakBlock;
    }

    public boolean isAllowUseBlock() {
        return allowUseBlock;
    }

    public void setAllowUseBlock(boolean allowUseBlock) {
        this.allowUseBlock = allowUseBlock;
    }

    public boolean isAllowUseItem() {
        return allowUseItem;
    }

    public void setAllowUseItem(boolean allowUseItem) {
        this.allowUseItem = allowUseItem;
    }

    public boolean isAllowPlaceBlock() {
        return allowPlaceBlock;
    }

    public void setAllowPlaceBlock(boolean allowPlaceBlock) {
        this.allowPlaceBlock = allowPlaceBlock;
    }
}
