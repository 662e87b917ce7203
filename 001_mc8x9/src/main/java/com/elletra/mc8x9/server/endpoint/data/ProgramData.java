/*
 * Holds a player UUID, a hakkun UUID and program source text, and converts them to and from JSON
 * text for a javax.websocket endpoint. The nested encoder and decoder each build a fresh Gson on
 * every call and keep no state between messages, so init and destroy have nothing to set up or
 * release. Gson maps fields by their Java names, so the JSON keys are playerUuid, hakkunUuid and
 * source.
 */
package com.elletra.mc8x9.server.endpoint.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elletra.mc8x9.utils.Logger;

import javax.websocket.DecodeException;
import javax.websocket.Decoder;
import javax.websocket.EncodeException;
import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

public class ProgramData {
	private String playerUuid;
	private String hakkunUuid;
	private String source;

	public String getPlayerUuid() {
		return playerUuid;
	}

	public void setPlayerUuid(String playerUuid) {
		this.playerUuid = playerUuid;
	}

	public String getHakkunUuid() {
		return hakkunUuid;
	}

	public void setHakkunUuid(String hakkunUuid) {
		this.hakkunUuid = hakkunUuid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Serializes ProgramData to JSON for the websocket endpoint.
	 */
	public static class ProgramDataEncoder implements Encoder.Text<ProgramData> {

		@Override
		public void init(EndpointConfig config) {
		}

		@Override
		public void destroy() {
		}

		@Override
		public String encode(ProgramData data) throws EncodeException {
			// The default builder leaves null fields out of the output, so an unset source
			// produces JSON without a source key.
			final Gson gson = new GsonBuilder().create();
			return gson.toJson(data);
		}

	}

	public static class ProgramDataDecoder implements Decoder.Text<ProgramData> {

		@Override
		public void init(EndpointConfig config) {
		}

		@Override
		public void destroy() {
		}

		@Override
		public ProgramData decode(String s) throws DecodeException {
			// The raw incoming text is logged before parsing, so the message shows up in the debug
			// log even when parsing then fails.
			Logger.debug("program decode %s", s);
			final Gson gson = new GsonBuilder().create();
			return gson.fromJson(s, ProgramData.class);
		}

		@Override
		public boolean willDecode(String s) {
			// Every text message is accepted here, so malformed JSON is not skipped; it surfaces
			// as a Gson parse exception from decode.
			return true;
		}

	}
}
