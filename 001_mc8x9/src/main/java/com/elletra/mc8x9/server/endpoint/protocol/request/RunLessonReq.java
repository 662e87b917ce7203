/*
 * Declares no members, so its content is only what BaseProtocol provides.
 */
package com.elletra.mc8x9.server.endpoint.protocol.request;

import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class RunLessonReq extends BaseProtocol {
}
