/*
 * Request extending BaseProtocol that names a player and a crab by UUID and carries a base path, a
 * program name, source text, a source map, compiled source and an argument array. Every field is
 * null unless assigned.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RunReq extends BaseProtocol {

	private final String playerUuid = null;
	private final String crabUuid = null;
	private final String basePath = null;
	private final String programName = null;
	private final String source = null;
	private final String sourceMap = null;
	private final String compiledSource = null;
	private final String[] args = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	public String getProgramName() {
		return programName;
	}

	public String getSource() {
		return source;
	}

	public String getSourceMap() {
		return sourceMap;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to it are seen by
	 * later reads; it is null when args were not set.
	 */
	public String[] getArgs() {
		return args;
	}

	public String getCompiledSource() {
		return compiledSource;
	}

	public String getBasePath() {
		return basePath;
	}
}
