/*
 * Stores programs partitioned on "/studentId" and addresses them by student, lesson and name.
 * Lookups and name listings run as parameterized queries, while delete rebuilds the document id
 * from the three parts and passes studentId as the partition key.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.database.collections.IProgramCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.Document;
import com.microsoft.azure.documentdb.DocumentClient;
import com.microsoft.azure.documentdb.SqlParameter;
import com.microsoft.azure.documentdb.SqlParameterCollection;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ProgramCollection extends BaseCollection<Program> implements IProgramCollection {

    public ProgramCollection(CosmosDBDatabase database, DocumentClient client,
                             String databaseId, String collectionId) {
        // Since the partition key is the student id, the single-argument get and delete of the
        // base class do not fit here.
        super(database, client, databaseId, collectionId, "/studentId", Program.class);
    }

    /**
     * Matches all three fields and returns the first hit, or empty when none match.
     */
    @Override
    public Optional<Program> find(String studentId, String lessonId, String name) {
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
    public boolean upsert(String studentId, String lessonId, String name, Program program) {
        return super.upsert(program);
    }

    @Override
    public boolean delete(String studentId, String lessonId, String name) {
        // The id comes from Program.idFor and passes through encodeIdSpecialEntities before it
        // goes into the document link; studentId is the partition key the delete needs.
        String programId = Program.idFor(studentId, lessonId, name);
        return super.delete(CosmosDBDatabase.encodeIdSpecialEntities(programId), studentId);
    }

    @Override
    public List<String> getNames(String studentId, String lessonId) {
        SqlParameterCollection params = new SqlParameterCollection(
                new SqlParameter("@studentId", studentId),
                new SqlParameter("@lessonId", lessonId));

        List<Document> result = this.rawQuery("SELECT c.name FROM c WHERE " +
                        "c.studentId = @studentId AND " +
                        "c.lessonId = @lessonId", params);

        // Each Document holds just the name field from the projection, read back as a String.
        return result.stream().map((d) -> (String)d.get("name"))
                .filter((name) -> name.endsWith(".ts"))
                .collect(Collectors.toList());
    }
}
