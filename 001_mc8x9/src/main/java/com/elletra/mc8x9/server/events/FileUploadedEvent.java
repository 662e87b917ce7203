/*
 * Value holder for a folder and an uploaded file's name, fixed at construction. It does not extend
 * WebServerEvent, so it stands outside that hierarchy.
 */
package com.elletra.mc8x9.server.events;

import java.io.File;

public class FileUploadedEvent {
	
	private final File sourceFolder;
	private final String filename;
	
	public FileUploadedEvent(File sourceFolder, String filename) {
		this.sourceFolder = sourceFolder;
		this.filename = filename;
	}

	public File getSourceFolder() {
		return sourceFolder;
	}

	public String getFilename() {
		return filename;
	}
}
