/*
 * Stores students in a collection partitioned on "/id", with point reads by id plus queries over
 * the uuid field. It also exposes the base query methods publicly so other code can run its own
 * queries and map results to Student or to any other class.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.classroom.database.collections.IStudentCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.Document;
import com.microsoft.azure.documentdb.DocumentClient;
import com.microsoft.azure.documentdb.SqlParameter;
import com.microsoft.azure.documentdb.SqlParameterCollection;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class StudentCollection extends BaseCollection<Student> implements IStudentCollection {

    public StudentCollection(CosmosDBDatabase database, DocumentClient client,
                             String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", Student.class);
    }

    @Override
    public Optional<Student> find(String studentId) {
        return Optional.ofNullable(super.get(studentId));
    }

    @Override
    public List<Student> all() {
        return super.all();
    }

    @Override
    public boolean upsert(String studentId, Student student) {
        return super.upsert(student);
    }

    @Override
    public boolean delete(String studentId) {
        return super.delete(studentId);
    }

    @Override
    public void deleteAll() {
        // No-op for this backend.
    }

    @Override
    public void set(List<Student> values) {
        // No-op for this backend.
    }

    @Override
    public List<String> getUuids() {
        List<Document> result = this.rawQuery("SELECT c.uuid FROM c WHERE c.uuid != null");

        return result.stream().map((d) -> (String)d.get("uuid"))
                .collect(Collectors.toList());
    }

    @Override
    public Optional<Student> findByUuid(String uuid) {
        SqlParameterCollection params = new SqlParameterCollection(
                new SqlParameter("@crabUuid", uuid));
        return this.query("SELECT * FROM c WHERE c.uuid = @crabUuid",
                params)
                .stream().findFirst();
    }

    @Override
    public List<Student> query(String query) {
        return super.queryAs(query, Student.class);
    }

    @Override
    public <T> List<T> queryAs(String query, Class<T> classType) {
        return super.queryAs(query, classType);
    }
}
