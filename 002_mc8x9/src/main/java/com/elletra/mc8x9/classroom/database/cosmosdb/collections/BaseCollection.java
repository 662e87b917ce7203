/*
 * Provides the shared access layer that subclasses use to read, query, write and delete documents
 * of one Cosmos DB collection, and to create or rebuild that collection. The constructor fixes the
 * database and collection links that every request builds on. Reads and queries turn the returned
 * Document objects into the model class given by type. Read errors other than NotFound are thrown,
 * while write, delete and collection errors are printed and reported as false.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb.collections;

import com.elletra.mc8x9.classroom.BaseObject;
import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.microsoft.azure.documentdb.Document;
import com.microsoft.azure.documentdb.DocumentClient;
import com.microsoft.azure.documentdb.DocumentClientException;
import com.microsoft.azure.documentdb.DocumentCollection;
import com.microsoft.azure.documentdb.FeedOptions;
import com.microsoft.azure.documentdb.FeedResponse;
import com.microsoft.azure.documentdb.PartitionKey;
import com.microsoft.azure.documentdb.PartitionKeyDefinition;
import com.microsoft.azure.documentdb.RequestOptions;
import com.microsoft.azure.documentdb.ResourceResponse;
import com.microsoft.azure.documentdb.SqlParameterCollection;
import com.microsoft.azure.documentdb.SqlQuerySpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Generic base for one collection: T is the model class stored there, and every method in it
 * targets the same collectionLink.
 */
abstract class BaseCollection<T extends BaseObject> {

    protected final CosmosDBDatabase database;
    protected final Class<T> type;
    /**
     * JSON path of the partition key (for example "/id" or "/studentId"); it is used only when the
     * collection is created.
     */
    private final String partitionKeyFieldPath;
    protected final String collectionId;
    private final String databaseLink;
    private final String collectionLink;
    private final DocumentClient client;

    /**
     * Builds the links once. For example, databaseId "school" and collectionId "lessons" give
     * databaseLink "/dbs/school/colls" ... more exactly "/dbs/school" and collectionLink
     * "/dbs/school/colls/lessons".
     */
    BaseCollection(CosmosDBDatabase database, DocumentClient client,
                   String databaseId, String collectionId, String partitionKeyFieldName, Class<T> type) {
        this.database = database;
        this.type = type;
        this.client = client;
        this.partitionKeyFieldPath = partitionKeyFieldName;
        this.collectionId = collectionId;

        databaseLink = String.format("/dbs/%s", databaseId);
        collectionLink = String.format("%s/colls/%s", databaseLink, collectionId);
    }

    /**
     * Passes the id as its own partition key, so this form only finds documents in collections
     * partitioned on "/id", where a document's key equals its id.
     */
    T get(String documentId) {
        return get(documentId, documentId);
    }

    /**
     * A null or empty id returns null without a request, so callers cannot tell it apart from a
     * missing document.
     */
    T get(String documentId, Object partitionKey) {
        if (documentId == null || documentId.isEmpty()) {
            return null;
        }
        // For example, id "abc" gives "/dbs/school/colls/lessons/docs/abc"; a point read needs
        // both this link and the partition key.
        String documentLink = String.format("%s/docs/%s", collectionLink, documentId);

        RequestOptions options = new RequestOptions();
        options.setPartitionKey(new PartitionKey(partitionKey));

        ResourceResponse<Document> response;
        try {
            response = client.readDocument(documentLink, options);
        } catch (DocumentClientException e) {
            // A missing document returns null. Any other client error is printed and thrown, so
            // callers do not take a failed read for an absent document.
            if (e.getError().getCode().equals("NotFound")) {
                return null;
            }
            e.printStackTrace();
            throw new IllegalStateException("Failed to read document " + documentId, e);
        }
        // Maps the stored JSON onto the model class given to the constructor.
        T model = response.getResource()
                .toObject(type);
        return model;
    }

    /**
     * Reads every document in the collection with default options and skips any null entries; each
     * call builds a new list from the server.
     */
    List<T> all() {
        FeedResponse<Document> response = client.readDocuments(collectionLink, null);
        Iterator<Document> it = response.getQueryIterator();
        List<T> result = new ArrayList<>();
        while (it.hasNext()) {
            Document item = it.next();
            if (item == null) {
                continue;
            }
            result.add(item.toObject(type));
        }
        return result;
    }

    List<Document> rawQuery(String query) {
        return this.rawQuery(query, null);
    }

    List<Document> rawQuery(String query, SqlParameterCollection params) {
        FeedOptions options = new FeedOptions();
        // Lets one query cover every partition, because the callers filter on fields that need not
        // be the partition key.
        options.setEnableCrossPartitionQuery(true);
        FeedResponse<Document> response;
        if (params == null) {
            response = client.queryDocuments(collectionLink, query, options);
        } else {
            response = client.queryDocuments(collectionLink,
                    new SqlQuerySpec(query, params), options);
        }
        // Drains the whole result set into memory before returning.
        return response.getQueryIterable().toList();
    }

    List<T> query(String query) {
        return this.queryAs(query, this.type);
    }

    List<T> query(String query, SqlParameterCollection params) {
        return this.queryAs(query, params, this.type);
    }

    <R> List<R> queryAs(String query, Class<R> classType) {
        // The query runs with no bound parameters.
        return this.queryAs(query, null, classType);
    }

    <R> List<R> queryAs(String query, SqlParameterCollection params, Class<R> classType) {
        // Each raw Document is converted to classType, which may differ from T when the query
        // selects only some fields.
        List<Document> result = this.rawQuery(query, params);
        List<R> list = new ArrayList<>();
        result.forEach((item) -> list.add(item.toObject(classType)));
        return list;
    }

    /**
     * Unlike get, a failure here is printed and returned as false rather than thrown.
     */
    boolean create(T model) {
        try {
            client.createDocument(collectionLink, model, null, false);
            return true;
        } catch (DocumentClientException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts the model, or replaces the document that has the same id; failures return false.
     */
    boolean upsert(T model) {
        try {
            client.upsertDocument(collectionLink, model, null, false);
            return true;
        } catch (DocumentClientException e) {
            e.printStackTrace();
            return false;
        }
    }

    boolean delete(String documentId) {
        return this.delete(documentId, documentId);
    }

    /**
     * The partition key must match the stored document's key, or the delete fails and returns
     * false.
     */
    boolean delete(String documentId, Object partitionKey) {
        String documentLink = String.format("%s/docs/%s", collectionLink, documentId);

        RequestOptions options = new RequestOptions();
        options.setPartitionKey(new PartitionKey(partitionKey));

        try {
            client.deleteDocument(documentLink, options);
            return true;
        } catch (DocumentClientException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a collection definition whose only partition key path is the one given to the
     * constructor.
     */
    public boolean createCollectionIfDoesntExist() {
        PartitionKeyDefinition partitionKeyDefinition = new PartitionKeyDefinition();
        Collection<String> paths = new ArrayList<>();
        paths.add(partitionKeyFieldPath);
        partitionKeyDefinition.setPaths(paths);

        DocumentCollection collectionDefinition = new DocumentCollection();
        collectionDefinition.setId(collectionId);
        collectionDefinition.setPartitionKey(partitionKeyDefinition);
        try {
            client.createCollection(databaseLink, collectionDefinition, null);
            return true;
        } catch (DocumentClientException e) {
            // Conflict means the collection already exists, which counts as success.
            if (e.getError().getCode().equals("Conflict")) {
                return true;
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the collection and all its documents, then creates it empty again.
     */
    public boolean recreateCollection() {
        try {
            client.deleteCollection(collectionLink, null);
        } catch (DocumentClientException e) {
            // A missing collection is expected here and stays silent; any other delete error is
            // printed, and creation is still tried.
            if (!e.getError().getCode().equals("NotFound")) {
                e.printStackTrace();
            }
        }

        return createCollectionIfDoesntExist();
    }
}
