/*
 * Hands a servlet request and response pair to scripts as "HttpRequest". Scripts read query
 * parameters and the timestamp, and write headers and body directly through the servlet objects.
 */
package com.elletra.mc8x9.javascript.wrappers;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.mozilla.javascript.annotations.JSConstructor;
import org.mozilla.javascript.annotations.JSFunction;
import org.mozilla.javascript.annotations.JSGetter;

public class JsHttpRequest extends JavaScriptableObject{

    /**
     * Both stay null for script-constructed instances. Every function except getTimeStamp goes
     * through them.
     */
    HttpServletRequest request;
    HttpServletResponse response;
    private long timeStamp;
    
    @Override
    public String getClassName() {
        return "HttpRequest";
    }
    
    @JSConstructor
    public JsHttpRequest() {
        
    }
    
    public JsHttpRequest(HttpServletRequest request, HttpServletResponse response, long timestamp) {
        this.request = request;
        this.response = response;
        this.timeStamp = timestamp;
    }
    
    @JSGetter
    public long getTimeStamp() {
        return timeStamp;
    }
    
    /**
     * println adds a line separator after s. The result is false only when getWriter throws
     * IOException, and in that case the stack trace is printed.
     */
    @JSFunction
    public boolean write(String s) {
        try {
            response.getWriter().println(s);     
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }   
    }
    /**
     * Header and content-type changes take effect only before the response is committed, so call
     * them before write has filled and flushed the output.
     */
    @JSFunction
    public void setHeader(final String name, final String value) {
        response.setHeader(name ,value);
    }
    
    @JSFunction
    public void setContentType(final String type) {
        response.setContentType(type);
    }
    
    @JSFunction
    public String getParameter(String name) {
        return request.getParameter(name);
    }
}
