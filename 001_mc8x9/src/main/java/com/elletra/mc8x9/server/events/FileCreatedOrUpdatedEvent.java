/*
 * Immutable event that carries a folder, a file name and the file's source text for a created or
 * updated file, all set once in the constructor and read through getters.
 */
package com.elletra.mc8x9.server.events;

import java.io.File;

public class FileCreatedOrUpdatedEvent extends WebServerEvent {

	private final File sourceFolder;
	private final String fileName;
	private final String source;
	
	public FileCreatedOrUpdatedEvent(File sourceFolder, String fileName, String source) {
		this.sourceFolder = sourceFolder;
		this.fileName = fileName;
		this.source = source;
	}

	public File getSourceFolder() {
		return sourceFolder;
	}

	public String getFileName() {
		return fileName;
	}

	public String getSource() {
		return source;
	}
}
