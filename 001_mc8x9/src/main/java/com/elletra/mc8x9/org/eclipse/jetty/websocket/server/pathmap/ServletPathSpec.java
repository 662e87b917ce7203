package com.elletra.mc8x9.org.eclipse.jetty.websocket.server.pathmap;

/**
 * A Servlet Specification compliant PathSpec implementation.
 * @deprecated use {@link org.eclipse.jetty.http.pathmap.ServletPathSpec} instead.
 */
@Deprecated
public class ServletPathSpec extends PathSpec
{
    public ServletPathSpec(String servletPathSpec)
    {
        // The path spec is passed to PathSpec unchanged here.
        super(servletPathSpec);
    }
}
