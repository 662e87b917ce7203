/*
 * Stores lesson resources partitioned on "/studentId" and addresses them by student, lesson and
 * name, like programs. Lookups and name listings are parameterized queries, and delete rebuilds
 * the id from the three parts with studentId as partition key. Name listings leave out workspace
 * and script files.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.Resource;
import com.elletra.mc8x9.classroom.database.collections.IResourceCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.Document;
import com.microsoft.azure.documentdb.DocumentClient;
import com.microsoft.azure.documentdb.SqlParameter;
import com.microsoft.azure.documentdb.SqlParameterCollection;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ResourceCollection extends BaseCollection<Resource> implements IResourceCollection {

    public ResourceCollection(CosmosDBDatabase database, DocumentClient client,
                              String databaseId, String collectionId) {
        // Partitioned by student, so deletes must supply the student id as partition key.
        super(database, client, databaseId, collectionId, "/studentId", Resource.class);
    }

    @Override
    public Optional<Resource> find(String studentId, String lessonId, String name) {
        SqlParameterCollection params = new SqlParameterCollection(
                new SqlParameter("@studentId", studentId),
                new SqlParameter("@lessonId", lessonId),
                new SqlParameter("@name", name));
        return this.query("SELECT * FROM c WHERE " +
                "c.studentId = @studentId AND " +
                "c.lessonId = @lessonId AND " +
                "c.name = @name", params)
                .stream().findFirst();
    }

    @Override
    public boolean upsert(String studentId, String lessonId, String name, Resource resource) {
        return super.upsert(resource);
    }

    @Override
    public boolean delete(String studentId, String lessonId, String name) {
        // Resource ids are built with Program.idFor, the same scheme programs use, then encoded
        // before going into the document link.
        String resourceId = Program.idFor(studentId, lessonId, name);
        return super.delete(CosmosDBDatabase.encodeIdSpecialEntities(resourceId), studentId);
    }

    @Override
    public List<String> getNames(String studentId, String lessonId) {
        SqlParameterCollection params = new SqlParameterCollection(
                new SqlParameter("@studentId", studentId),
                new SqlParameter("@lessonId", lessonId));

        List<Document> result = this.rawQuery("SELECT c.name FROM c WHERE " +
                        "c.studentId = @studentId AND " +
                        "c.lessonId = @lessonId", params);

        // For example, "image.png" is kept; "main.js.map" needs its own filter because it does not
        // end in ".js".
        return result.stream().map((d) -> (String)d.get("name"))
                .filter((name) -> !name.equals("blocklyworkspace.xml"))
                .filter((name) -> !name.endsWith(".ts"))
                .filter((name) -> !name.endsWith(".js"))
                .filter((name) -> !name.endsWith(".js.map"))
                .collect(Collectors.toList());
    }
}
