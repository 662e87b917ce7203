/*
 * Keeps a stage's description in plain mutable fields that the getters and setters read and write
 * as they are, with no checks or copies. Only the id is fixed, set through the constructor that
 * Jackson calls with the "id" property; every other field stays null or zero until a setter or
 * deserialization fills it. getSpawnpoint is the one method with logic, guarding the spawnpoints
 * array.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * A stage built with WorldEdit: its size, origin and spawnpoints, the schematic file name (local
 * mode) or the schematic itself (cloud mode), and an image with its thumbnail for the editor.
 * Jackson reads and writes the fields directly. Gson uses the SerializedName names.
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class Stage implements BaseObject {

    @SerializedName("id")
    private final String id;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    /**
     * The getter hands out this same array, so a caller that changes its bytes changes the stage's
     * thumbnail.
     */
    @SerializedName("thumbnail")
    private byte[] thumbnail;

    @SerializedName("filename")
    private String filename;

    /**
     * Width, height and length are 0 until set; nothing here checks them against the schematic.
     */
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("length")
    private int length;

    @SerializedName("origin")
    private Position origin;

    /**
     * Null until set; a spawnpoint's number is its index in this array.
     */
    @SerializedName("spawnpoints")
    private Position[] spawnpoints;

    /**
     * Held as the bytes given and shared with callers, as the thumbnail is.
     */
    @SerializedName("schematic")
    private byte[] schematic;

    public Stage(@JsonProperty("id") String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public Position getOrigin() {
        return origin;
    }

    public void setOrigin(Position origin) {
        this.origin = origin;
    }

    public Position[] getSpawnpoints() {
        return spawnpoints;
    }

    public void setSpawnpoints(Position[] spawnpoints) {
        this.spawnpoints = spawnpoints;
    }

    /**
     * The spawnpoint with this number, or null when the stage has no such spawnpoint.
     */
    public Position getSpawnpoint(int index) {
        // A null array, a negative index and an index past the end all give null: with three
        // spawnpoints, 0 to 2 return one and 3 or -1 return null.
        if (spawnpoints == null || index < 0 || index >= spawnpoints.length) {
            return null;
        }
        return spawnpoints[index];
    }

    public byte[] getSchematic() {
        return schematic;
    }

    public void setSchematic(byte[] schematic) {
        this.schematic = schematic;
    }
}
