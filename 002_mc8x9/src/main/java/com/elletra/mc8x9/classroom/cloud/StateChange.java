/*
 * Holds one dated entry of a student's state history, built by Jackson from its date and state
 * properties. Entries are ordered by their yyyy-MM-dd date parsed to a Date, and a date that fails
 * to parse counts as the current moment.
 */
package com.elletra.mc8x9.classroom.cloud;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StateChange implements Comparable<StateChange> {
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private String date; // ISO date
	private StudentState state;

	public StateChange(@JsonProperty("date") String date, @JsonProperty("state") StudentState state) {
		this.date = date;
		this.state = state;
	}

	public String getDate() { return date; }
	public StudentState getState() { return state; }

	/**
	 * Parses the string again on every call, including each comparison.
	 */
	public Date getDateTime() {
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return new Date();
		}
	}

	@Override
	public int compareTo(StateChange o) {
		return this.getDateTime().compareTo(o.getDateTime());
	}
}
