/*
 * A serializable lesson definition: display text, stage and spawn settings, editor type, play-mode
 * flags, a reward, denied block names, videos and a clear condition. Jackson reads fields directly
 * and Gson maps them by serialized name. Two fields take a JSON name that differs from the field
 * name under both mappers. clone copies the settings under a new id and index. Some getters supply
 * defaults for null fields.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Lesson implements BaseObject {
  // フィールド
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
  @SerializedName("spawnPoint")
  private int spawnPoint;
  @SerializedName("index")
  private int index;
  @SerializedName("image")
  private String image;
  @SerializedName("thumbnail")
  private byte[] thumbnail;

  /**
   * Built in code or by Jackson, optional, hideControl, hideInventory and creativemode start
   * false, while forceReset, autoRollback and shareMode start true.
   */
  @SerializedName("optional")
  private boolean optional = false;
  @SerializedName("hideControl")
  private boolean hideControl = false;
  @SerializedName("hideInventory")
  private boolean hideInventory = false;
  /**
   * Both mappers store this field as forceRollback, not under its field name.
   */
  @SerializedName("forceRollback")
  @JsonProperty("forceRollback")
  private boolean forceReset = true;
  @SerializedName("autoRollback")
  private boolean autoRollback = true;
  /**
   * Both mappers store this field as repair, not under its field name.
   */
  @SerializedName("repair")
  @JsonProperty("repair")
  private boolean shareMode = true;
  @SerializedName("creativemode")
  private boolean creativemode = false;
  @SerializedName("reward")
  private Reward reward;
  @SerializedName("denyBlocks")
  private Set<String> denyBlocks = new HashSet<String>();
  @SerializedName("tutorialVideo")
  private Video tutorialVideo;
  @SerializedName("commentaryVideo")
  private Video commentaryVideo;
  
  // クリア条件
  @SerializedName("clearCondition")
  private ClearCondition clearCondition = new ClearCondition(ConditionType.none);
	
	/**
	 * Copies every setting under a new id and index. Reward, thumbnail, videos and clear condition
	 * are passed as the same objects the getters return. The deny list is rebuilt as a new set.
	 */
	public Lesson clone(String newId, int index) {
	  Lesson clone = new Lesson(newId);
	  clone.setName(this.getName());
	  clone.setDescription(this.getDescription());
	  clone.setInstructions(this.getInstructions());
	  clone.setStageId(this.getStageId());
	  clone.setEditor(this.getEditor());
	  clone.setSpawnPoint(this.getSpawnPoint());
	  clone.setIndex(index);
	  clone.setImage(this.getImage());
	  clone.setThumbnail(this.getThumbnail());
	  clone.setOptional(this.isOptional());
	  clone.setHideControl(this.isHideControl());
	  clone.setHideInventory(this.isHideInventory());
	  clone.setForceReset(this.isForceReset());
	  clone.setAutoRollback(this.isAutoRollback());
	  clone.setShareMode(this.isShareMode());
	  clone.setCreativemode(this.isCreativemode());
	  clone.setReward(this.getReward());
	  // A null deny set becomes an empty set in the clone, and the clone's set never shares
	  // storage with the source.
	  clone.setDenyBlocks(this.getDenyBlocks() == null ? new String[0] : this.getDenyBlocks().toArray(new String[0]));
	  // The video getters create and store an empty Video on the source when it is missing, so the
	  // clone always receives a non-null video, the same object the source now holds.
	  clone.setTutorialVideo(this.getTutorialVideo());
	  clone.setCommentaryVideo(this.getCommentaryVideo());
	  clone.setClearCondition(this.getClearCondition());
	  return clone;
	}
	
	// コンストラクタ // jackson からのコンストラクタの呼び出し。
	public Lesson(@JsonProperty("id") String id) {
	  this.id = id;
	}

	// Getters
	public String getId() {
		return id;
	}

	public String getName() {
		return this.name;
	}
	public void setName(String name) {
    this.name = name;
  }

	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
    this.description = description;
  }

	public String getStageId() {
	    return this.stageId;
	}
	public void setStageId(String stageId) {
    this.stageId = stageId;
  }

	public int getSpawnPoint() {
	    return this.spawnPoint;
	}
	public void setSpawnPoint(int spawnPoint) {
    this.spawnPoint = spawnPoint;
  }
	
	public boolean isHideControl() {
		return hideControl;
	}
	public void setHideControl(boolean hideControl) {
    this.hideControl = hideControl;
  }
	
	public boolean isHideInventory() {
		return hideInventory;
	}
	public void setHideInventory(boolean hideInventory) {
    this.hideInventory = hideInventory;
  }

	public boolean isForceReset() {
		return forceReset;
	}
	public void setForceReset(boolean forceReset) {
    this.forceReset = forceReset;
  }

  public boolean isAutoRollback() {
    return autoRollback;
  }
  public void setAutoRollback(boolean autoRollback) {
    this.autoRollback = autoRollback;
  }
	
	public boolean isShareMode() {
		return shareMode;
	}
	public void setShareMode(boolean shareMode) {
    this.shareMode = shareMode;
  }
	
	public String getInstructions() {
		return instructions;
	}
	public void setInstructions(String instructions) {
    this.instructions = instructions;
  }
	
	public String getEditor() {
		return editor;
	}
	/**
	 * Matching is exact and case-sensitive; any other value, null included, is neither blockly nor
	 * code.
	 */
	public boolean isBlocklyEditor() {
	  return "blockly".equals(editor);
	}
	public boolean isCodeEditor() {
    return "code".equals(editor);
  }
	public String getWorkspaceFilename() {
	  // Only the blockly editor maps to the XML workspace; every other editor value, null
	  // included, falls back to main.ts.
	  return isBlocklyEditor() ? "blocklyworkspace.xml" : "main.ts";
	}
	public void setEditor(String editor) {
    this.editor = editor;
  }
	
	public boolean isCreativemode() {
		return creativemode;
	}
	public void setCreativemode(boolean creativemode) {
    this.creativemode = creativemode;
  }

	public Reward getReward() {
		return reward;
	}
	public void setReward(Reward reward) {
    this.reward = reward;
  }
	
	/**
	 * Lazily creates and stores an empty Video, so the field is non-null after the first call and
	 * callers never see null.
	 */
	public Video getTutorialVideo() {
		if ( tutorialVideo == null ) {
			tutorialVideo = new Video();
		}
		return tutorialVideo;
	}
	public void setTutorialVideo(Video tutorialVideo) {
    this.tutorialVideo = tutorialVideo;
  }

	public Video getCommentaryVideo() {
		if ( commentaryVideo == null ) {
			commentaryVideo = new Video();
		}
		return commentaryVideo;
	}

	public void setCommentaryVideo(Video commentaryVideo) {
    this.commentaryVideo = commentaryVideo;
  }
	
	/**
	 * Unlike the video getters, the default is not stored back, so each call on a null field
	 * returns a new instance and changes to it are lost.
	 */
	public ClearCondition getClearCondition() {
	    // A lesson read from JSON without the field (Gson skips the initializer) has none.
	    return clearCondition != null ? clearCondition : new ClearCondition(ConditionType.none);
	}
	public void setClearCondition(ClearCondition clearCondition) {
    this.clearCondition = clearCondition;
  }
	
	public int getIndex() {
    return index;
  }
	public void setIndex(int index) {
    this.index = index;
  }
	
	/**
	 * Returns the live set, which addDenyBlock, removeDenyBlock and callers all share.
	 */
	public Set<String> getDenyBlocks(){
		return this.denyBlocks;
	}
	
	/**
	 * Replaces the set outright; duplicates in blocks collapse into one entry, and a null array
	 * throws.
	 */
	public void setDenyBlocks(String[] blocks) {
		this.denyBlocks = Arrays.stream(blocks).collect(Collectors.toSet());
	}
	
	public void addDenyBlock(String name) {
		this.denyBlocks.add(name);
	}
	public void removeDenyBlock(String name) {
		this.denyBlocks.remove(name);
	}

  public String getImage() {
    return image;
  }
  public void setImage(String image) {
    this.image = image;
  }

  public boolean isOptional() {
    return optional;
  }
  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public byte[] getThumbnail() {
    return thumbnail;
  }
  public void setThumbnail(byte[] thumbnail) {
    this.thumbnail = thumbnail;
  }

}
