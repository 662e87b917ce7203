package com.elletra.mc8x9.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class GsonHolder {

    /**
     * Writes the local JSON files and reads them back. Transient fields (Student.uuid) are left
     * out.
     */
    private static final Gson gson = new GsonBuilder().create();

    /**
     * Deep-clones records inside the local database collections. Only static fields are skipped,
     * so transient fields such as Student.uuid survive the clone.
     */
    private static final Gson gsonLocal = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();

    public static Gson getGson() {
        return gson;
    }

    public static Gson getGsonLocal() {
        return gsonLocal;
    }
}
