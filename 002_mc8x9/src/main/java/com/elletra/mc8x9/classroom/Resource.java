/*
 * Stores a named binary file a student keeps for a lesson. It uses the same derived id as Program:
 * studentId, lessonId and name joined by slashes. Jackson reads the id from the annotated getter
 * and encodes it with EncodeIdSpecialEntitiesSerializer.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.database.cosmosdb.EncodeIdSpecialEntitiesSerializer;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Resource implements BaseObject {
  // studentIdとlessonIdとnameでユニークにするためのidを作る
  @SerializedName("studentId")
  private String studentId;
  @SerializedName("lessonId")
  private String lessonId;
  @SerializedName("name")
  private String name;
  
  @SerializedName("contents")
  private byte[] contents;
  
  public Resource(@JsonProperty("studentId") String studentId, @JsonProperty("lessonId") String lessonId, @JsonProperty("name") String name) {
    this.studentId = studentId;
    this.lessonId = lessonId;
    this.name = name;
  }
  
  /**
   * Computes the same id getId returns without needing an instance; e.g. s1, L2 and image.png give
   * /s1/L2/image.png.
   */
  public static String idFor(String studentId, String lessonId, String name) {
    return "/" + studentId + "/" + lessonId + "/" + name;
  }

	@Override
	@JsonGetter("id") 
	@JsonSerialize(using = EncodeIdSpecialEntitiesSerializer.class)
	public String getId() {
	  return idFor(studentId, lessonId, name);
	}
	
  public String getStudentId() {
    return studentId;
  }
  
  public String getLessonId() {
    return lessonId;
  }
  
  public String getName() {
    return name;
  }
  
  /**
   * Returns the stored array itself, so changes to it alter the resource.
   */
  public byte[] getContents() {
    return contents;
  }
  public void setContents(byte[] contents) {
    this.contents = contents;
  }
  
}
