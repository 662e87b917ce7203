/*
 * Stores one student's program for a lesson: source text plus compiled output, source map and type
 * data. Its id is not a field. It is derived from studentId, lessonId and name through idFor.
 * Jackson reads it from the annotated getter, writes it with EncodeIdSpecialEntitiesSerializer,
 * and builds instances through the three-argument constructor.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.database.cosmosdb.EncodeIdSpecialEntitiesSerializer;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Program implements BaseObject {
  // studentIdとlessonIdとnameでユニークにするためのidを作る
  @SerializedName("studentId")
  private String studentId;
  @SerializedName("lessonId")
  private String lessonId;
  @SerializedName("name")
  private String name;
  @SerializedName("source")
  private String source;
  @SerializedName("compiled")
  private String compiled;
  @SerializedName("sourceMap")
  private String sourceMap;
  @SerializedName("sourceTypes")
  private String sourceTypes;
  
  public Program(@JsonProperty("studentId") String studentId, @JsonProperty("lessonId") String lessonId, @JsonProperty("name") String name) {
    this.studentId = studentId;
    this.lessonId = lessonId;
    this.name = name;
  }
  
  /**
   * Joins the parts as a slash path; e.g. student s1, lesson L2 and name main give /s1/L2/main,
   * and a null part appears as the text null.
   */
  public static String idFor(String studentId, String lessonId, String name) {
    return "/" + studentId + "/" + lessonId + "/" + name;
  }

	/**
	 * Recomputed on every call, so it always reflects the three key fields, none of which has a
	 * setter.
	 */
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

  public String getSource() {
    return source;
  }
  public void setSource(String source) {
    this.source = source;
  }

  /**
   * The accessors use the name compiledSource, while the stored field and its JSON key are
   * compiled.
   */
  public String getCompiledSource() {
    return compiled;
  }
  public void setCompiledSource(String compiled) {
    this.compiled = compiled;
  }
  
  public String getSourceMap() {
    return sourceMap;
  }
  public void setSourceMap(String sourceMap) {
    this.sourceMap = sourceMap;
  }
  
  public String getSourceTypes() {
    return sourceTypes;
  }
  public void setSourceTypes(String sourceTypes) {
    this.sourceTypes = sourceTypes;
  }
}
