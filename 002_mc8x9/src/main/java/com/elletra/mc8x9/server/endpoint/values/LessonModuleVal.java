/*
 * Holds a lesson module's file name, taken from the given File, with its source text.
 */
package com.elletra.mc8x9.server.endpoint.values;

import java.io.File;

public class LessonModuleVal {
	private final String filename;
	private final String typesSource;
	
	public LessonModuleVal(File file, String source) {
		this.filename = file.getName();
		this.typesSource = source;
	}
}
