package com.elletra.mc8x9.org.eclipse.jetty.websocket.server;

import com.elletra.mc8x9.org.eclipse.jetty.websocket.server.pathmap.PathSpec;
import com.elletra.mc8x9.org.eclipse.jetty.websocket.servlet.WebSocketCreator;

/**
 * Creator of WebSocket objects. This contains the list of paths to match paths to, and calls the WebSocketCreator associated with the Path when one
 * should be created.
 */
public interface MappedWebSocketCreator
{
    void addMapping(String pathSpec, WebSocketCreator creator);

    @Deprecated
    void addMapping(PathSpec pathSpec, WebSocketCreator creator);

    /**
     * Fully qualified because the imported, deprecated PathSpec shares this simple name; this
     * overload takes the Jetty http pathmap type.
     */
    void addMapping(org.eclipse.jetty.http.pathmap.PathSpec pathSpec, WebSocketCreator creator);

    WebSocketCreator getMapping(String path);

    boolean removeMapping(String pathSpec);
}
