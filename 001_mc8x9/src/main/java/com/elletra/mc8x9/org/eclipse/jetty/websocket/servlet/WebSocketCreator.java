package com.elletra.mc8x9.org.eclipse.jetty.websocket.servlet;

/**
 * Creator of WebSocket objects.
 * <p>
 * The creator method (or object) has 2 responsibilities.
 * <ol>
 * <li>Decides if the websocket upgrade request is allowed</li>
 * <li>Decides which (if any) of the relevant subprotocols are acceptable.
 * </ol>
 */
public interface WebSocketCreator
{
    /**
     * Create a WebSocket POJO.
     *
     * @param req the servlet request that is to be acted on.
     * @param resp the response for interacting on the connection handshake.
     * @return the object to use as the implementation of the WebSocket connection.
     */
    Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp);

}
