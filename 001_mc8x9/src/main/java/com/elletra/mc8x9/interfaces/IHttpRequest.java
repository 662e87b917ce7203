package com.elletra.mc8x9.interfaces;

/**
 * Request view that exposes only string parameter lookup by key.
 */
public interface IHttpRequest {
    public String getParameter(String key);
}
