/*
 * Holds a classroom's name plus the ids of its students and lessons, stored as sets so an id
 * appears at most once, with JSON keys given by Gson's SerializedName. Adding a student also
 * writes this classroom's id onto that Student, so the link is kept on both sides, while
 * removeStudent only drops the id from this set. getNextLesson turns the stored lesson ids into
 * Lesson objects through a School and walks them in index order.
 */
package com.elletra.mc8x9.classroom;

import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.utils.Logger;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class Classroom implements BaseObject {

    @SerializedName("id")
    private final String id;
    @SerializedName("name")
    private String name;

    @SerializedName("lessons")
    private Set<String> lessons;

    @SerializedName("students")
    private Set<String> students;

    public Classroom(final String id) {
        this.lessons = new HashSet<>();
        this.students = new HashSet<>();
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public Set<String> getStudents() {
        return this.students;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Each student is given this classroom's id before its own id is collected, and a student who
     * is already present is not added a second time.
     */
    public void addStudent(final Collection<Student> students) {
        this.students.addAll(students.stream().map(s -> {
            s.setClassroomId(getId());
            return s.getId();
        }).collect(Collectors.toList()));
    }

    public void addStudent(final Student student) {
        student.setClassroomId(getId());
        this.students.add(student.getId());
    }

    public void removeStudent(final String id) {
        this.students.remove(id);
    }

    public void removeLesson(final String id) {
        this.lessons.remove(id);
    }
    
    public Set<String> getLessons() {
        return this.lessons;
    }

    public void addLesson(final Collection<Lesson> lessons) {
        this.lessons.addAll(lessons.stream().map(s -> s.getId()).collect(Collectors.toList()));
    }

    /**
     * Resolves each stored id via school and drops ids that resolve to nothing. It sorts the rest
     * by index and returns the first lesson whose index is strictly greater than the given
     * lesson's. For example, indexes 1, 3 and 5 with a current index of 3 give the lesson at 5. A
     * current index of 5 gives null, and a lesson with an equal index is never chosen.
     */
    public Lesson getNextLesson(final School school, final Lesson lesson) {

        final int index = lesson.getIndex();

        final Iterator<Lesson> ite = this.lessons.stream().map(lessonId -> {
            System.out.println("getNextLesson:" + lessonId);
            final Optional<Lesson> l = school.getLesson(lessonId);
            if (l.isPresent()) {
                return l.get();
            } else {
                Logger.debug("存在しないレッスンが含まれていました %s %s", getName(), lessonId);
                return null;
            }

        }).filter(ll -> ll != null).sorted(Comparator.comparingInt(Lesson::getIndex)).iterator();

        while (ite.hasNext()) {
            final Lesson l = ite.next();
            if (l.getIndex() > index) {
                return l;
            }
        }

        return null;
    }

}
