/*
 * Deprecated subclass that adds nothing to ServletUpgradeResponse; its one constructor hands the
 * servlet response straight to the parent constructor.
 */
package com.elletra.mc8x9.org.eclipse.jetty.websocket.server;

import javax.servlet.http.HttpServletResponse;
import com.elletra.mc8x9.org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;

/**
 * @deprecated use {@link ServletUpgradeResponse} instead.
 */
@Deprecated
public class ServletWebSocketResponse extends ServletUpgradeResponse
{
    public ServletWebSocketResponse(HttpServletResponse resp)
    {
        super(resp);
    }
}
