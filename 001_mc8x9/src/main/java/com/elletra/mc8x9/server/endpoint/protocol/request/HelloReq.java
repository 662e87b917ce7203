/*
 * Declares no members of its own, so all it carries comes from BaseProtocol.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class HelloReq extends BaseProtocol {

}
