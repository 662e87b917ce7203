/*
 * Plain bean for a manipulator's color, shell color and creative flag; a new instance starts
 * white, white and not creative until the setters change it.
 */
package com.elletra.mc8x9.beans;

public class ManipulatorProperties {
    private String color = "white";
    private String shellColor = "white";
    private boolean isCreative = false;

    public ManipulatorProperties() {
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getShellColor() {
        return shellColor;
    }

    public void setShellColor(String shellColor) {
        this.shellColor = shellColor;
    }

    public boolean isCreative() {
        return isCreative;
    }

    public void setCreative(boolean creative) {
        isCreative = creative;
    }
}
