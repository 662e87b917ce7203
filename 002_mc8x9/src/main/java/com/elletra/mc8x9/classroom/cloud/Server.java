/*
 * Keeps a server's record as mutable fields under a fixed id. The student and supervisor ids are
 * sets, so an id appears at most once, and the add and remove methods change those sets in place,
 * while setSupervisors replaces the supervisor set with a copy of its argument.
 */
package com.elletra.mc8x9.classroom.cloud;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.elletra.mc8x9.classroom.BaseObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A game server registered in the cloud database (id: its LicenseUtil server UUID): where it is
 * reached, how many students it takes, whether it takes any, and the ids of the students and
 * supervisors assigned to it. ServerCollection's queries join on "students" and "supervisors".
 */
@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class Server implements BaseObject {

    @SerializedName("id")
    private final String id;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    /**
     * Boxed, so a missing capacity stays distinct from 0; the setter takes an int, so once set it
     * cannot go back to null.
     */
    @SerializedName("capacity")
    private Integer capacity;

    @SerializedName("active")
    private boolean active;

    /**
     * Empty sets when built through the constructor; the getters return these live sets, so a
     * caller's changes to them change the server.
     */
    @SerializedName("students")
    private Set<String> students = new HashSet<>();

    @SerializedName("supervisors")
    private Set<String> supervisors = new HashSet<>();

    public Server(@JsonProperty("id") String id) {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null when never set.
     */
    public Integer getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Set<String> getStudents() {
        return students;
    }

    /**
     * Ids already present stay once: {a, b} plus [b, c] gives {a, b, c}.
     */
    public void addStudents(Collection<String> studentIds) {
        students.addAll(studentIds);
    }

    /**
     * Ids not in the set are ignored.
     */
    public void removeStudents(Collection<String> studentIds) {
        students.removeAll(studentIds);
    }

    public Set<String> getSupervisors() {
        return supervisors;
    }

    /**
     * Later changes to the argument do not reach the server, and a set taken earlier from
     * getSupervisors no longer follows it.
     */
    public void setSupervisors(Collection<String> supervisorIds) {
        supervisors = new HashSet<>(supervisorIds);
    }

    public void addSupervisors(Collection<String> supervisorIds) {
        supervisors.addAll(supervisorIds);
    }

    public void removeSupervisors(Collection<String> supervisorIds) {
        supervisors.removeAll(supervisorIds);
    }
}
