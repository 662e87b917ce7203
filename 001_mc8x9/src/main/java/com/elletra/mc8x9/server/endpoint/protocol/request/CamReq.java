/*
 * Request extending BaseProtocol that names a player and a crab by UUID strings and carries r, yaw
 * and pitch as boxed Floats.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class CamReq extends BaseProtocol {

	private final String playerUuid = null;
	private final String crabUuid = null;
	/**
	 * Because these are boxed, each of the three can be null, and unboxing one without a check
	 * throws.
	 */
	private final Float r = null;
	private final Float yaw = null;
	private final Float pitch = null;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public String getCrabUuid() {
		return crabUuid;
	}

	public Float getR() {
		return r;
	}

	public Float getYaw() {
		return yaw;
	}

	public Float getPitch() {
		return pitch;
	}

}
