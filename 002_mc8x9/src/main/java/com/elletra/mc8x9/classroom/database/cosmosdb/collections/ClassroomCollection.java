/*
 * Stores classrooms in a collection partitioned on "/id", using point reads by id and a query that
 * finds the classroom listing a given student.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.database.collections.IClassroomCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.DocumentClient;
import com.microsoft.azure.documentdb.SqlParameter;
import com.microsoft.azure.documentdb.SqlParameterCollection;

import java.util.List;
import java.util.Optional;

public class ClassroomCollection extends BaseCollection<Classroom> implements IClassroomCollection {

    public ClassroomCollection(CosmosDBDatabase database, DocumentClient client,
                               String databaseId, String collectionId) {
        super(database, client, databaseId, collectionId, "/id", Classroom.class);
    }

    @Override
    public Optional<Classroom> find(String classroomId) {
        return Optional.ofNullable(super.get(classroomId));
    }

    @Override
    public List<Classroom> all() {
        return super.all();
    }

    /**
     * The classroomId argument is not used; the document id comes from the classroom object.
     */
    @Override
    public boolean upsert(String classroomId, Classroom classroom) {
        return super.upsert(classroom);
    }

    @Override
    public boolean delete(String classroomId) {
        return super.delete(classroomId);
    }

    /**
     * Returns the first classroom whose students array contains the id; if several match, which
     * one comes first is not fixed here.
     */
    @Override
    public Optional<Classroom> findByStudentId(String studentId) {
        SqlParameterCollection params = new SqlParameterCollection(
                new SqlParameter("@studentId", studentId));
        // JOIN walks each element zc of c.students, and VALUE c returns the whole classroom
        // document rather than a wrapper; the collection id in FROM is only an alias.
        return this.query("SELECT VALUE c FROM " + collectionId + " c JOIN zc IN c.students WHERE zc = @studentId",
                params)
                .stream().findFirst();
    }
}
