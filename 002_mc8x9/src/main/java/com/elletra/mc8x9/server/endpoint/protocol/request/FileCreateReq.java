package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

/**
 * Carries a file to save under fname, with its compiled code, source map and type declarations
 * beside it. Every field is null when omitted, and asNew is false.
 */
public class FileCreateReq extends BaseProtocol {

	private final String fname = null;
	private final String source = null;
	private final String compiledSource = null;
	private final String sourceMap = null;
	private final String sourceTypes = null;
	private boolean asNew = false;

	public String getFname() {
		return fname;
	}

	public String getSource() {
		return source;
	}

	public String getCompiledSource() {
		return compiledSource;
	}

	public String getSourceMap() {
		return sourceMap;
	}

	public String getSourceTypes() {
		return sourceTypes;
	}

	public boolean isAsNew() {
		return asNew;
	}
}
