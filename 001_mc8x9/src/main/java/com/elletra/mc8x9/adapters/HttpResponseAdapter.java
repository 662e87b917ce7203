/*
 * Wraps a servlet response behind IHttpResponse, passing content type and headers straight through
 * and writing text one line per call.
 */
package com.elletra.mc8x9.adapters;

import com.elletra.mc8x9.interfaces.IHttpResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class HttpResponseAdapter implements IHttpResponse {
    private final HttpServletResponse response;

    public HttpResponseAdapter(HttpServletResponse response) {
        this.response = response;
    }

    @Override
    public void setContentType(String type) {
        response.setContentType(type);
    }

    @Override
    public void setHeader(String name, String value) {
        response.setHeader(name, value);
    }

    @Override
    public boolean write(String s) {
        // Each call appends s and a line separator through the response writer; an IOException
        // from getWriter is printed and reported as false instead of being thrown.
        try {
            (response.getWriter()).println(s);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
