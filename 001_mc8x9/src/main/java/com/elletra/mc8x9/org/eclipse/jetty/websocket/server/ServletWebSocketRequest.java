/*
 * Deprecated subclass that adds nothing to ServletUpgradeRequest; its constructor passes the
 * servlet request straight to the parent and propagates the declared URISyntaxException.
 */
package com.elletra.mc8x9.org.eclipse.jetty.websocket.server;

import javax.servlet.http.HttpServletRequest;
import com.elletra.mc8x9.org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;

import java.net.URISyntaxException;

/**
 * @deprecated use {@link ServletUpgradeRequest} instead.
 */
@Deprecated
public class ServletWebSocketRequest extends ServletUpgradeRequest
{
    public ServletWebSocketRequest(HttpServletRequest request) throws URISyntaxException
    {
        super(request);
    }
}
