/*
 * Adapts the Cosmos DB–backed base collection to the supervisor collection interface, with "/id"
 * as the partition key path. Lookups, listing, upsert and delete go straight to the superclass.
 * find turns a possibly null get result into an Optional. findByName builds a query string around
 * an escaped name and returns the first match.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.database.collections.ISupervisorCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;

import java.util.List;
import java.util.Optional;

public class SupervisorCollection extends BaseCollection<Supervisor> implements ISupervisorCollection {
    public SupervisorCollection(CosmosDBDatabase database, DocumentClient client, String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", Supervisor.class);
    }

    @Override
    public Optional<Supervisor> find(final String supervisorId) {
        return Optional.ofNullable(super.get(supervisorId));
    }

    @Override
    public List<Supervisor> all() {
        return super.all();
    }

    @Override
    public boolean upsert(final String supervisorId, final Supervisor supervisor) {

        return super.upsert(supervisor);


    }

    @Override
    public boolean delete(final String supervisorId) {

        return super.delete(supervisorId);
    }

    public Optional<Supervisor> findByName(String name) {
        // Escape backslashes and quotes so the name stays inside the string literal
        String escaped = name == null ? null : name.replace("\\", "\\\\").replace("'", "\\'");
        // The name sits inside a single-quoted literal, which is why the quotes and backslashes
        // were escaped above; when no document matches, findFirst gives an empty Optional.
        return super.query("SELECT * FROM supervisors WHERE supervisors.name = '" + escaped + "'").stream().findFirst();
    }
}
