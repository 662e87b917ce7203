/*
 * Converts between JSON text and Java objects through the shared Gson instance from GsonHolder,
 * including lists and string-keyed maps of a given element class. Each call fetches that instance
 * afresh, so every method uses whatever configuration GsonHolder provides.
 */
package com.elletra.mc8x9.utils;

import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    public static JsonObject toJsonObject(String text) {
		return GsonHolder.getGson().fromJson(text, JsonObject.class);
	}
	
    public static String toString(Object json) {
    	return GsonHolder.getGson().toJson(json);
    }
    
    public static <T> T objectFromJson(String json, Class<T> clazz) {
		return GsonHolder.getGson().fromJson(json, clazz);
    }
    
    public static <T> List<T> objectsFromJson(String json, Class<T> clazz) {
        // Builds the runtime type ArrayList<clazz>, because a plain Class cannot carry the element
        // type and Gson would otherwise not know what to make each element.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
		return GsonHolder.getGson().fromJson(json, type);
    }
    
    public static <T> List<T> objectsFromJson(Reader json, Class<T> clazz) {
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
		return GsonHolder.getGson().fromJson(json, type);
    }
    
    public static <T> Map<String, T> mapobjectsFromJson(Reader json, Class<T> clazz) {
        // Builds the runtime type Map<String, clazz> in the same way, so keys stay strings and
        // each value is read as clazz.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, Map.class, String.class, clazz);
        return GsonHolder.getGson().fromJson(json, type);
    }

}
