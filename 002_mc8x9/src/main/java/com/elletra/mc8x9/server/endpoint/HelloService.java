package com.elletra.mc8x9.server.endpoint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elletra.mc8x9.server.endpoint.protocol.response.HelloRes;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Read-only probe at /hello for the login page: answers, as JSON, what HelloRes reports about this
 * server (license, server mode, database mode).
 */
public class HelloService extends HttpServlet {

    private static final Gson gson = new GsonBuilder().create();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(gson.toJson(new HelloRes()));
    }
}
