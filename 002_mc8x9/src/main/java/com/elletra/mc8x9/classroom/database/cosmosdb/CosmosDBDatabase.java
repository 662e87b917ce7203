/*
 * Implements the cloud store on Azure DocumentDB (Cosmos DB). A single DocumentClient is shared by
 * the collection wrappers, and each connected wrapper is bound to a named collection in the given
 * database and given a reference back to this object. Construction configures a field-based
 * Jackson mapper, builds the client and wrappers, ensures the remote collections exist, and only
 * then reloads lessons, lesson groups and stages. Import methods copy from any source store's
 * collections through this store's own accessors, and close shuts the shared client.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elletra.mc8x9.classroom.database.IClassroomDatabase;
import com.elletra.mc8x9.classroom.database.ICloudDatabase;
import com.elletra.mc8x9.classroom.database.collections.IClassroomCollection;
import com.elletra.mc8x9.classroom.database.collections.ILessonCollection;
import com.elletra.mc8x9.classroom.database.collections.ILessonGroupCollection;
import com.elletra.mc8x9.classroom.database.collections.IProgramCollection;
import com.elletra.mc8x9.classroom.database.collections.IProgressCollection;
import com.elletra.mc8x9.classroom.database.collections.IResourceCollection;
import com.elletra.mc8x9.classroom.database.collections.IServerCollection;
import com.elletra.mc8x9.classroom.database.collections.IStageCollection;
import com.elletra.mc8x9.classroom.database.collections.IStudentCollection;
import com.elletra.mc8x9.classroom.database.collections.IStudentLessonCollection;
import com.elletra.mc8x9.classroom.database.collections.ISupervisorCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.ClassroomCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.LessonCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.LessonGroupCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.ProgramCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.ProgressCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.ResourceCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.ServerCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.StageCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.StudentCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.StudentLessonCollection;
import com.elletra.mc8x9.classroom.database.cosmosdb.collections.SupervisorCollection;
import com.microsoft.azure.documentdb.ConnectionPolicy;
import com.microsoft.azure.documentdb.ConsistencyLevel;
import com.microsoft.azure.documentdb.DocumentClient;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class CosmosDBDatabase implements IClassroomDatabase, ICloudDatabase {

    /**
     * One client serves every connected wrapper and uses the field-only mapper built in the
     * constructor.
     */
    private final DocumentClient client;
    /**
     * The underscore fields are built once in the constructor and returned by the accessors, so
     * every caller shares the same wrapper instances.
     */
    private final SupervisorCollection _supervisors;
    private final ClassroomCollection _classrooms;
    private final LessonCollection _lessons;
    private final LessonGroupCollection _lessonGroups;
    private final StageCollection _stages;
    private final StudentCollection _students;
    private final ProgressCollection _progress;
    private final StudentLessonCollection _studentLessons;
    private final ServerCollection _servers;
    private final ProgramCollection _programs;
    private final ResourceCollection _resources;


    /**
     * Turns an id into Base64 of its UTF-8 bytes. Example: "ab" is bytes 0x61 0x62, which encode
     * as "YWI="; that has no '/' and so stays as is. '+' and '=' are kept. Because '-' is outside
     * the standard Base64 alphabet, the replacement cannot collide with another output character.
     * A null id throws NullPointerException at getBytes.
     */
    public static String encodeIdSpecialEntities(String id) {
        // Base64 of the UTF-8 bytes, with '/' replaced by '-'
        return Base64.encodeBase64String(id.getBytes(StandardCharsets.UTF_8)).replace("/", "-");
    }

    /**
     * CosmosDBException is a private inner type, so callers can only catch it as Throwable.
     * DatabaseFactory.createCloud does exactly that and wraps it.
     */
    public CosmosDBDatabase(String host, String masterKey, String database) throws CosmosDBException {

        // Serialize by fields only, ignoring getters and setters
        final ObjectMapper serializer = new ObjectMapper();
        // Fields of any access level, private included, become JSON properties, and no accessor
        // method is consulted.
        serializer.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE);
        serializer.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);
        serializer.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE);
        serializer.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        // The auto-detect features are switched off as well, alongside the visibility rules above.
        serializer.disable(
                MapperFeature.AUTO_DETECT_GETTERS
        );
        serializer.disable(
                MapperFeature.AUTO_DETECT_SETTERS
        );
        serializer.disable(
                MapperFeature.AUTO_DETECT_IS_GETTERS
        );

        // Session consistency means reads made through this client see its own earlier writes. The
        // custom mapper is passed in so documents are converted using the field-only rules.
        client = new DocumentClient(host, masterKey, serializer, ConnectionPolicy.GetDefault(), ConsistencyLevel.Session);
        // Each connected wrapper receives this object, the shared client, the database id and its
        // own collection name.
        _supervisors = new SupervisorCollection(this, client, database, "supervisors");
        _classrooms = new ClassroomCollection(this, client, database, "classrooms");
        _lessons = new LessonCollection(this, client, database, "lessons");
        _lessonGroups = new LessonGroupCollection(this, client, database, "lesson_groups");
        _stages = new StageCollection(this, client, database, "stages");
        _students = new StudentCollection(this, client, database, "students");
        _progress = new ProgressCollection(this, client, database, "progress");
        // Built without the client or a collection name, and left out of createCollections, unlike
        // every other wrapper.
        _studentLessons = new StudentLessonCollection();
        _servers = new ServerCollection(this, client, database, "servers");
        _programs = new ProgramCollection(this, client, database, "programs");
        // Resources use the collection name "programs", the same name the program wrapper uses.
        _resources = new ResourceCollection(this, client, database, "programs");

        // If ensuring any collection fails, the client is closed before the throw so a half-built
        // instance does not keep its connection. Only a fixed message survives; the original
        // exception is not attached.
        try {
            createCollections();
        } catch (Exception e) {
            client.close();
            throw new CosmosDBException("Cannot create instance.");
        }

        // These reloads run only after createCollections has returned without an exception.
        _lessons.reload();
        _lessonGroups.reload();
        _stages.reload();
    }

    /**
     * Ensures the remote collections one by one. The first failure stops the sequence, so later
     * collections are left unchecked.
     */
    private void createCollections() {
        _supervisors.createCollectionIfDoesntExist();
        _classrooms.createCollectionIfDoesntExist();
        _lessons.createCollectionIfDoesntExist();
        _lessonGroups.createCollectionIfDoesntExist();
        _stages.createCollectionIfDoesntExist();
        _students.createCollectionIfDoesntExist();
        _progress.createCollectionIfDoesntExist();

        _servers.createCollectionIfDoesntExist();
        _programs.createCollectionIfDoesntExist();
        _resources.createCollectionIfDoesntExist();
    }

    @Override
    public void importSupervisors(ISupervisorCollection supervisors) {
        // Inside the lambda, supervisors() calls this store's accessor, not the parameter of the
        // same name, so entities flow from the source into this store under their own ids.
        supervisors.all().forEach(supervisor -> supervisors().upsert(supervisor.getId(), supervisor));
    }

    @Override
    public void importClassrooms(IClassroomCollection classrooms) {
        // Same pattern: the parameter is the source, and classrooms() is this store's own
        // collection.
        classrooms.all().forEach(classroom -> classrooms().upsert(classroom.getId(), classroom));
    }

    @Override
    public void importLessons(ILessonCollection lessons) {
        lessons.all().forEach(lesson -> lessons().upsert(lesson.getId(), lesson));
    }

    @Override
    public void importLessonGroups(ILessonGroupCollection lessonGroups) {
        lessonGroups.all().forEach(lessonGroup -> lessonGroups().upsert(lessonGroup.getId(), lessonGroup));
    }

    @Override
    public void importStages(IStageCollection stages) {
        stages.all().forEach(stage -> stages().upsert(stage.getId(), stage));
    }

    @Override
    public void importStudents(IStudentCollection students) {
        students.all().forEach(student -> students().upsert(student.getId(), student));
    }

    @Override
    public void importProgress(IProgressCollection progress) {
        // Java forbids a lambda parameter that reuses an enclosing parameter's name, hence item;
        // progress() still refers to this store's accessor.
        progress.all().forEach(item -> progress().upsert(item.getId(), item));
    }

    @Override
    public ISupervisorCollection supervisors() {
        return _supervisors;
    }

    @Override
    public IClassroomCollection classrooms() {
        return _classrooms;
    }

    @Override
    public ILessonCollection lessons() {
        return _lessons;
    }

    @Override
    public ILessonGroupCollection lessonGroups() {
        return _lessonGroups;
    }

    @Override
    public IStageCollection stages() {
        return _stages;
    }

    @Override
    public IStudentCollection students() {
        return _students;
    }

    @Override
    public IProgressCollection progress() {
        return _progress;
    }

    @Override
    public IStudentLessonCollection studentLessons() {
        return _studentLessons;
    }

    @Override
    public IServerCollection servers() {
        return _servers;
    }

    @Override
    public IProgramCollection programs() {
        return _programs;
    }

    @Override
    public IResourceCollection resources() {
        return _resources;
    }

    @Override
    public void close() {
        // Every connected wrapper shares this client, so closing it ends their remote access too.
        if (client != null)
            client.close();
    }

    /**
     * Non-static inner class extending Throwable, which makes it a checked exception that is
     * visible outside this class only as Throwable.
     */
    private class CosmosDBException extends Throwable {
        CosmosDBException(String s) {
            super(s);
        }
    }
}
