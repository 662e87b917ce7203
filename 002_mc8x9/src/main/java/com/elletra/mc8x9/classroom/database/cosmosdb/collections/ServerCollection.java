/*
 * Stores servers in a collection partitioned on "/id", with point reads by id and queries that
 * find the server listing a given student or supervisor in its arrays.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.cloud.Server;
import com.elletra.mc8x9.classroom.database.collections.IServerCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;
import com.microsoft.azure.documentdb.SqlParameter;
import com.microsoft.azure.documentdb.SqlParameterCollection;

import java.util.List;
import java.util.Optional;

public class ServerCollection extends BaseCollection<Server> implements IServerCollection {

    public ServerCollection(CosmosDBDatabase database, DocumentClient client,
                            String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", Server.class);
    }

    @Override
    public Optional<Server> find(String serverId) {
        return Optional.ofNullable(super.get(serverId));
    }

    @Override
    public Optional<Server> findByStudentId(String studentId) {
        SqlParameterCollection params = new SqlParameterCollection(
                new SqlParameter("@studentId", studentId));
        return query("SELECT VALUE c FROM " + collectionId + " c JOIN zc IN c.students WHERE zc = @studentId",
                params)
                .stream().findFirst();
    }

    @Override
    public Optional<Server> findBySupervisorId(String supervisorId) {
        SqlParameterCollection params = new SqlParameterCollection(
                new SqlParameter("@supervisorId", supervisorId));
        return query("SELECT VALUE c FROM " + collectionId + " c JOIN zc IN c.supervisors WHERE zc = @supervisorId",
                params)
                .stream().findFirst();
    }

    @Override
    public List<Server> all() {
        return super.all();
    }

    @Override
    public boolean upsert(String serverId, Server server) {
        return super.upsert(server);
    }

    @Override
    public boolean delete(String serverId) {
        return super.delete(serverId);
    }
}
