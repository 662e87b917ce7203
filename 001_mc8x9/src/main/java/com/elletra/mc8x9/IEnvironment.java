/*
 * Declares file reads and HTTP GETs, each returning an untyped Optional; a boolean flag requests
 * binary data.
 */
package com.elletra.mc8x9;

import java.util.Optional;

public interface IEnvironment {
	public Optional<?> readFile(String type, String extension, boolean binary);
	
	public Optional<?> httpGet(String url, boolean requestBinary);
}
