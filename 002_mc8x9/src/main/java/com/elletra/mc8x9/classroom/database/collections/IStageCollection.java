/*
 * Stage store keyed by name, with Optional lookup, full listing, and upsert and delete that return
 * a boolean.
 */
package com.elletra.mc8x9.classroom.database.collections;

import com.elletra.mc8x9.classroom.Stage;

import java.util.List;
import java.util.Optional;

public interface IStageCollection {

    Optional<Stage> find(String name);

    List<Stage> all();

    boolean upsert(String name, Stage stage);

    boolean delete(String name);
}
