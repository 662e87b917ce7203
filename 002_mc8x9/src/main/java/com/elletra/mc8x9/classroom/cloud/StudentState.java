/*
 * Defines two student states whose lowercase names are what Jackson and Gson read and write.
 * byName looks a name up in a map filled once from values(). An unknown name returns null, or
 * fails the assert when assertions are enabled.
 */
package com.elletra.mc8x9.classroom.cloud;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum StudentState {
	@JsonProperty("active") @SerializedName("active") ACTIVE("active"),
	@JsonProperty("inactive") @SerializedName("inactive") INACTIVE("inactive");

	private static final Map<String, StudentState> NAMES = new HashMap<>();

	static {
		for (StudentState state : StudentState.values()) {
			NAMES.put(state.name, state);
		}
	}

	private final String name;

	StudentState(String name) {
		this.name = name;
	}

	@JsonValue
	public String getName() {
		return name;
	}

	@JsonCreator
	public static StudentState byName(String name) {
		assert NAMES.containsKey(name);
		return NAMES.get(name);
	}
}
