/*
 * Resource store addressed by server uid, resource kind and program UUID. getNames takes only the
 * server uid and kind, and lists the names under that pair.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Resource;

import java.util.List;
import java.util.Optional;

public interface IResourceCollection {

    Optional<Resource> find(String serverUid, String resourceKind, String programUuid);

    boolean upsert(String serverUid, String resourceKind, String programUuid, Resource program);

    boolean delete(String serverUid, String resourceKind, String programUuid);

    List<String> getNames(String serverUid, String resourceKind);
}
