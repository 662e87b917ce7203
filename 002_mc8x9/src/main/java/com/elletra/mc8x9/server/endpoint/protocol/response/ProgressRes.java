/*
 * Reports the ids of finished lessons as a "progress" message.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.classroom.Progress;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;

public class ProgressRes extends BaseProtocol {
    private final String[] cleared;

    public ProgressRes(Progress progress) {
        super("progress");

        // A null progress gives an empty array rather than null.
        this.cleared = progress != null ? progress.getFinishedLessons().toArray(new String[0]) : new String[0];
    }
}
