package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

/**
 * Sent under "file" with one file of a player; source is null when the file could not be read.
 */
public class FileRes extends BaseProtocol {
    private final String playerUuid;
    private final String fname;
    private final String source;

    public FileRes(String playerUuid, String fname, String source) {
        super("file");
        this.playerUuid = playerUuid;
        this.fname = fname;
        this.source = source;
    }
}
