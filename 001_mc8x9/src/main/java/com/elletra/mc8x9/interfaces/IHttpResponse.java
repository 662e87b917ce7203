package com.elletra.mc8x9.interfaces;

public interface IHttpResponse {
    /**
     * Content type and headers are plain strings, so nothing here checks their format.
     */
    public void setContentType(String contentType);

    public void setHeader(String key, String value);

	/**
	 * @return True for success, false otherwise
	 */
    public boolean write(String output);
}
