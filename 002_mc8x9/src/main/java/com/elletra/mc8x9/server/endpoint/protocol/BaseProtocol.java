package com.elletra.mc8x9.server.endpoint.protocol;

/**
 * Base of every websocket request and response. Gson writes and reads the command name as "cmd".
 */
public class BaseProtocol
{
    protected String cmd;

    public BaseProtocol() {
    }

    public BaseProtocol(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }
}
