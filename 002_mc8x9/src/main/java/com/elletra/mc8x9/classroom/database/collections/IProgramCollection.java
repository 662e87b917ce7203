/*
 * Program store addressed by a three-part key: recipient id, recipient UUID and program UUID.
 * getNames takes only the first two parts and lists the names under that recipient.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Program;

import java.util.List;
import java.util.Optional;

public interface IProgramCollection {

    Optional<Program> find(String recipientId, String recipientUuid, String programUuid);

    boolean upsert(String recipientId, String recipientUuid, String programUuid, Program program);

    boolean delete(String recipientId, String recipientUuid, String programUuid);

    List<String> getNames(String recipientId, String recipientUuid);
}
