/*
 * Describes one lesson: its texts, stage, editor, spawn point and ordering index, plus flags for
 * controls, inventory, rollback and creative mode, a block reward, denied blocks, two videos and a
 * clear condition. Fields map to JSON keys through Gson's SerializedName, and some of those keys
 * differ from the Java names. Getters hand out the live deny-block set, reward and video objects,
 * so callers edit them in place. The index is what Classroom.getNextLesson uses to order lessons.
 */
package com.elletra.mc8x9.classroom;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class Lesson implements BaseObject {

    @SerializedName("id")
    private final String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("instructions")
    private String instructions;
    @SerializedName("stageId")
    private String stageId;
    @SerializedName("editor")
    private String editor;
    @SerializedName("startingPosition")
    private Position startingPosition;
    @SerializedName("spawnPoint")
    private int spawnPoint;
    /**
     * Sort key for Classroom.getNextLesson, where only the relative order matters; two lessons
     * with the same index are never each other's next lesson.
     */
    @SerializedName("index")
    private int index;
    @SerializedName("image")
    private String image;
    @SerializedName("optional")
    private boolean optional = false;

    @SerializedName("hideControl")
    private boolean hideControl = false;
    @SerializedName("hideInventory")
    private boolean hideInventory = false;
    /**
     * Stored under the JSON key forceRollback, although the field and its accessors use the name
     * forceReset; it is true when built through the constructor.
     */
    @SerializedName("forceRollback")
    private boolean forceReset = true;
    @SerializedName("autoRollback")
    private boolean autoRollback = true;
    /**
     * The JSON key is repair while the accessors say shareMode; it is true when built through the
     * constructor.
     */
    @SerializedName("repair")
    private boolean shareMode = true;
    @SerializedName("creativemode")
    private boolean creativemode = false;

    @SerializedName("reward")
    private Reward reward;

    /**
     * Starts as an empty set; setDenyBlocks replaces it entirely rather than merging.
     */
    @SerializedName("denyBlocks")
    private Set<String> denyBlocks = new HashSet<>();

    @SerializedName("tutorialVideo")
    private Video tutorialVideo;
    @SerializedName("commentaryVideo")
    private Video commentaryVideo;
    /**
     * Starts as ConditionType.none, so a newly constructed lesson already has a clear condition
     * object.
     */
    @SerializedName("clearCondition")
    private ClearCondition clearCondition = new ClearCondition(ConditionType.none);

    public Lesson(final String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getStageId() {
        return this.stageId;
    }

    public void setStageId(final String stageName) {
        this.stageId = stageName;
    }

    @Deprecated
    public Position getStartingPosition() {
        return this.startingPosition;
    }

    @Deprecated
    public void setStartingPosition(final Position startingPosition) {
        this.startingPosition = startingPosition;
    }

    public int getSpawnPoint() {
        return this.spawnPoint;
    }

    public void setSpawnPoint(final int spawnPoint) {
        this.spawnPoint = spawnPoint;
    }

    public boolean isHideControl() {
        return this.hideControl;
    }

    public void setHideControl(final boolean hideControl) {
        this.hideControl = hideControl;
    }

    public boolean isHideInventory() {
        return this.hideInventory;
    }

    public void setHideInventory(final boolean hideInventory) {
        this.hideInventory = hideInventory;
    }

    public boolean isForceReset() {
        return this.forceReset;
    }

    public void setForceReset(final boolean forceReset) {
        this.forceReset = forceReset;
    }

    public boolean isAutoRollback() {
        return this.autoRollback;
    }

    public void setAutoRollback(final boolean autoRollback) {
        this.autoRollback = autoRollback;
    }

    public boolean isShareMode() {
        return this.shareMode;
    }

    public void setShareMode(final boolean shareMode) {
        this.shareMode = shareMode;
    }

    public String getInstructions() {
        return this.instructions;
    }

    public void setInstructions(final String instructions) {
        this.instructions = instructions;
    }

    public String getEditor() {
        return this.editor;
    }

    /**
     * Exact, case-sensitive match, so a null or unknown editor value is neither blockly nor code.
     */
    public boolean isBlocklyEditor() {
        return "blockly".equals(this.editor);
    }

    public boolean isCodeEditor() {
        return "code".equals(this.editor);
    }

    /**
     * Every editor other than exactly blockly maps to main.ts, including code, null and unknown
     * values.
     */
    public String getWorkspaceFilename() {
        return (this.isBlocklyEditor()) ? "blocklyworkspace.xml" : "main.ts";
    }

    public void setEditor(final String editor) {
        this.editor = editor;
    }

    public boolean isCreativemode() {
        return this.creativemode;
    }

    public void setCreativemode(final boolean creativemode) {
        this.creativemode = creativemode;
    }

    /**
     * Unlike the video getters, no default is created here, so this can return null.
     */
    public Reward getReward() {
        return this.reward;
    }

    public void setReward(final Reward reward) {
        this.reward = reward;
    }

    /**
     * Creates an empty Video on the first call and keeps it in the field, so this never returns
     * null and later calls return that same instance.
     */
    public Video getTutorialVideo() {
        if (this.tutorialVideo == null) {
            this.tutorialVideo = new Video();
        }
        return this.tutorialVideo;
    }

    public void setTutorialVideo(final Video tutorialVideo) {
        this.tutorialVideo = tutorialVideo;
    }

    /**
     * Uses the same lazy creation as getTutorialVideo.
     */
    public Video getCommentaryVideo() {
        if (this.commentaryVideo == null) {
            this.commentaryVideo = new Video();
        }
        return this.commentaryVideo;
    }

    public void setCommentaryVideo(final Video commentaryVideo) {
        this.commentaryVideo = commentaryVideo;
    }

    public ClearCondition getClearCondition() {
        return this.clearCondition;
    }

    public void setClearCondition(final ClearCondition clearCondition) {
        this.clearCondition = clearCondition;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public Set<String> getDenyBlocks() {
        return this.denyBlocks;
    }

    /**
     * Builds a new set from the array, so duplicates collapse; for example, a, a, b gives the two
     * names a and b. A null array throws NullPointerException.
     */
    public void setDenyBlocks(final String[] blocks) {
        this.denyBlocks = Arrays.stream(blocks).collect(Collectors.toSet());
    }

    public void addDenyBlock(final String name) {
        this.denyBlocks.add(name);
    }

    public void removeDenyBlock(final String name) {
        this.denyBlocks.remove(name);
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public boolean isOptional(){
        return this.optional;
    }

    public void setOptional(boolean optional){
        this.optional = optional;
    }
}
