/*
 * A serializable classroom that keeps only the ids of its students and lessons. Jackson reads and
 * writes its fields directly, and Gson maps them by serialized name. Adding students writes this
 * classroom's id back onto each Student. getNextLesson resolves the stored lesson ids through a
 * School to find the next lesson by index.
 */
package com.elletra.mc8x9.classroom;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.utils.Logger;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Jackson detects fields only, so getters such as getStudents or getLessons never become extra
 * JSON properties.
 */
@JsonAutoDetect(
  fieldVisibility = JsonAutoDetect.Visibility.ANY,
  getterVisibility = JsonAutoDetect.Visibility.NONE,
  setterVisibility = JsonAutoDetect.Visibility.NONE,
  isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class Classroom implements BaseObject {
	// フィールド
	@SerializedName("id")
	private final String id;
	@SerializedName("name")
	private String name;
	/**
	 * Sets of ids, so adding the same lesson or student twice keeps a single entry.
	 */
	@SerializedName("lessons")
	private Set<String> lessons = new HashSet<String>();
	
	@SerializedName("students")
	private Set<String> students = new HashSet<String>();
	
	// コンストラクタ // jackson からのコンストラクタの呼び出し。
	public Classroom(@JsonProperty("id") String id) {
		this.id = id;
	}

	// Getters
	public String getId() {
		return id;
	}

	public String getName() {
		return this.name;
	}
	/**
	 * Returns the live set, so changes made through it alter the classroom itself.
	 */
	public Set<String> getStudents(){
		return this.students;
	}
	
	// Setter
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Each student is given this classroom's id inside the mapping step, before its id joins the
	 * set.
	 */
	public void addStudent(Collection<Student> students) {
		this.students.addAll(students.stream().map(s->{
			s.setClassroomId(getId());
			return s.getId();
		}).collect(Collectors.toList()));
	}
	public void addStudent(Student student) {
		student.setClassroomId(getId());
		students.add(student.getId());		
	}
	
	public void removeStudent(String id) {
		students.remove(id);
	}
	
	public void removeLesson(String id) {
		lessons.remove(id);
	}
	
	public Set<String> getLessons(){
		return this.lessons;
	}
	
	/**
	 * Unlike addStudent, lessons get no back-reference to this classroom; only their ids are
	 * stored.
	 */
	public void addLesson(Collection<Lesson> lessons) {
		this.lessons.addAll(lessons.stream().map(s->{
			return s.getId();
		}).collect(Collectors.toList()));
	}
	
	/**
	 * Looks up each id in school, drops and logs ids that don't resolve, sorts by index and
	 * returns the first lesson with a strictly greater index; e.g. indexes 1, 3 and 4 with a
	 * current index of 3 give the lesson at 4. Returns null when no later lesson exists.
	 */
	public Lesson getNextLesson(School school, Lesson lesson) {
		int index = lesson.getIndex();
		Iterator<Lesson> ite = lessons.stream().map(lessonId->{
			Optional<Lesson> l1 = school.getLesson(lessonId);
			if(l1.isPresent())
				return l1.get();
			else
				Logger.debug("存在しないレッスンが含まれていました %s %s", getName(), lessonId);

			return null;
		}).filter(ll->ll != null).sorted(Comparator.comparingInt(Lesson::getIndex)).iterator();
		while(ite.hasNext()) {
			Lesson l = ite.next();
			if (l.getIndex() > index) return l;
		}
		return null;
	}
}
