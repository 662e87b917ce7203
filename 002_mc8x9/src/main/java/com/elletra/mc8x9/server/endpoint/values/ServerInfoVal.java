/*
 * Gson maps this cloud server entry field by field under the keys given in SerializedName. It can
 * be built through the public constructor or parsed through the private one.
 */
package com.elletra.mc8x9.server.endpoint.values;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * A cloud server entry: where it is reached, how many students it takes, whether it is active,
 * and the supervisors and students assigned to it.
 */
public class ServerInfoVal {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("url")
    private String url = null;

    @SerializedName("capacity")
    private int capacity = 0;

    /**
     * The JSON key and the getter name keep the "is" prefix, as isActive and getIsActive.
     */
    @SerializedName("isActive")
    private boolean isActive = false;

    @SerializedName("supervisors")
    private Collection<String> supervisors = null;

    @SerializedName("students")
    private Collection<String> students = null;

    /**
     * Gson uses this constructor when parsing, so a missing key leaves the default shown on its
     * field: null, 0 or false.
     */
    private ServerInfoVal() {}

    public ServerInfoVal(String id, String name, String url, int capacity, boolean isActive,
                         Collection<String> supervisors, Collection<String> students) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.capacity = capacity;
        this.isActive = isActive;
        // The collections are stored as passed in, not copied, so later changes by the caller show
        // up in this object.
        this.supervisors = supervisors;
        this.students = students;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public Collection<String> getSupervisors() {
        return supervisors;
    }

    public Collection<String> getStudents() {
        return students;
    }
}
