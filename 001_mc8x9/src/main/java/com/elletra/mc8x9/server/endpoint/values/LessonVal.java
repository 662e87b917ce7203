/*
 * Holds the lesson data sent to clients, in three forms. LessonVal(Lesson) copies the text fields,
 * the video codes and the clear condition, and adds a lesson-only customization. LessonVal(Lesson,
 * Student) replaces that customization with one built from the student's blocks. index fills only
 * the id, name, index, description, editor and image. Any field that is not set keeps its default:
 * null, false, or -1 for index.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.ConditionType;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Student;

public class LessonVal {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("index")
    private int index = -1;

    @SerializedName("description")
    private String description = null;

    @SerializedName("instructions")
    private String instructions = null;

    @SerializedName("editor")
    private String editor = null;

     @SerializedName("isOptional")
    private boolean isOptional = false;

    @SerializedName("customization")
    private CustomizationVal customization = null;

    @SerializedName("tutorialVimeoId")
    private String tutorialVimeoId = null;

    @SerializedName("commentaryVimeoId")
    private String commentaryVimeoId = null;

    @SerializedName("clearCondition")
    private String clearCondition = null;

    @SerializedName("image")
    private String image = null;

    protected LessonVal() {}

    public LessonVal(Lesson lesson, Student student) {
        // this(lesson) first builds the lesson-only customization, and the next line then
        // overwrites it with the student-specific one.
        this(lesson);
        this.customization = new CustomizationVal(lesson, student);
    }

    public LessonVal(Lesson lesson) {
        this.id = lesson.getId();
        this.name = lesson.getName();
        this.index = lesson.getIndex();
        this.description = lesson.getDescription();
        this.instructions = lesson.getInstructions();
        this.editor = lesson.getEditor();
        this.image = lesson.getImage();
        this.isOptional = lesson.isOptional();
        this.customization  = new CustomizationVal(lesson);

        // A video code stays null when the lesson has no video of that kind.
        if (lesson.getTutorialVideo() != null) {
            this.tutorialVimeoId = lesson.getTutorialVideo().getCode();
        }

        if (lesson.getCommentaryVideo() != null) {
            this.commentaryVimeoId = lesson.getCommentaryVideo().getCode();
        }

        // Requires lesson.getClearCondition() to be non-null. watchedVideo is stored as
        // "tutorialWatched", and every other condition is stored as its enum name, so serialized
        // JSON carries "tutorialWatched".
        if (lesson.getClearCondition().getCondition() == ConditionType.watchedVideo) {
            this.clearCondition = "tutorialWatched";
        } else {
            this.clearCondition = lesson.getClearCondition().getCondition().name();
        }

    }

    /**
     * The listing form leaves out instructions, video codes, the clear condition and
     * customization, which stay null, and isOptional stays false.
     */
    public static LessonVal index(Lesson lesson) {
        LessonVal l = new LessonVal();
        l.id = lesson.getId();
        l.name = lesson.getName();
        l.index = lesson.getIndex();
        l.description = lesson.getDescription();
        l.editor = lesson.getEditor();
        l.image = lesson.getImage();
        return l;
    }


    public CustomizationVal getCustomization() {
        return customization;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIndex() { return index; }

    public String getDescription() {
        return description;
    }

    public String getInstructions() { return instructions; }

    public String getEditor() {
        return editor;
    }

    public String getTutorialVimeoId() { return tutorialVimeoId; }

    public String getCommentaryVimeoId() { return commentaryVimeoId; }

    /**
     * Reverses the constructor's mapping, so the getter returns ConditionType.watchedVideo.name()
     * where the field holds "tutorialWatched". Any other value, including null from index, passes
     * through unchanged.
     */
    public String getClearCondition() {
        return "tutorialWatched".equals(clearCondition) ? ConditionType.watchedVideo.name() : clearCondition;
    }

    public String getImage() {
        return image;
    }

    public boolean isOptional() {
        return this.isOptional;
    }
}
