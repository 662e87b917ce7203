/*
 * Read-only view of mod settings: license code, ports, paths, hostname, TLS keystore, mode and
 * locale, plus data streams looked up by path.
 */
package com.elletra.mc8x9;

import java.io.InputStream;

public interface IModConfig {
	String licenseCode();

	int port();

	int securePort();

	String wwwRoot();

	String hostname();

	String storage();

	String sslKeystorePassword();

	String sslKeystorePath();

	String serverMode();

	String locale();

	InputStream getDataStream(String path);
}
