/*
 * Progress store keyed by id, with Optional lookup, full listing, and upsert and delete that
 * report a boolean.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Progress;

import java.util.List;
import java.util.Optional;

public interface IProgressCollection {

    Optional<Progress> find(String id);

    List<Progress> all();

    boolean upsert(String id, Progress progress);

    boolean delete(String id);
}
