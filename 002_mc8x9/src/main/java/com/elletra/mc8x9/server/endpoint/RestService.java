package com.elletra.mc8x9.server.endpoint;

import com.elletra.mc8x9.adapters.HttpResponseAdapter;
import com.elletra.mc8x9.interfaces.IHttpRequest;
import com.elletra.mc8x9.licensing.LicenseUtil;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.manipulators.events.HttpEvent;
import com.elletra.mc8x9.server.Craft8x9WebServer;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The REST API at /api. "GET /api?instanceId" answers this server's UUID, so a cloud server can
 * confirm that its registered URL reaches it. Every other request is handed to the scripts as an
 * "8x9craft.http" event; the handlers write the response through the event.
 */
public class RestService extends HttpServlet {

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse response)
            throws ServletException, IOException {

        if ("GET".equals(req.getMethod()) && req.getParameterMap().containsKey("instanceId")) {
            response.setContentType("text/plain");
            // Written without a line end: the caller compares the body with the UUID as it is.
            response.getWriter().write(LicenseUtil.getServerUUID());
            return;
        }

        IHttpRequest request = req::getParameter;
        HttpResponseAdapter adapter = new HttpResponseAdapter(response);
        HttpEvent event = new HttpEvent(System.currentTimeMillis(), request, adapter);

        // Handlers run while the request is open, one manipulator after the other. Manipulators
        // with HTTP disabled in the config get no event.
        for (IManipulator manipulator : Craft8x9WebServer.instance().gameClient.getManipulators()) {
            if (!manipulator.isHttpDisabled()) {
                manipulator.handleEventSync(event, Collections.emptyList(), null);
            }
        }
    }
}
