/*
 * Immutable event of type 8x9craft.http pairing one HTTP request with its response and a
 * caller-supplied time value.
 */
package com.elletra.mc8x9.manipulators.events;

import com.elletra.mc8x9.interfaces.IEvent;
import com.elletra.mc8x9.interfaces.IHttpRequest;
import com.elletra.mc8x9.interfaces.IHttpResponse;

public class HttpEvent implements IEvent {

  private final long time;
  private final IHttpRequest request;
  private final IHttpResponse response;

  /**
   * All three values are stored unchanged, and nulls are not rejected.
   */
  public HttpEvent(long time, IHttpRequest request, IHttpResponse response) {
    this.time = time;
    this.request = request;
    this.response = response;
  }

  @Override
  public String getType() {
    return "8x9craft.http";
  }

  public long getTime() {
    return time;
  }

  public IHttpRequest getRequest() {
    return request;
  }

  public IHttpResponse getResponse() {
    return response;
  }
}
