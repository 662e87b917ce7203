/*
 * Stand-in for the Azure Cosmos DB (DocumentDB SQL API) endpoint that the mod's
 * classroom.database.cosmosdb code reaches through the real azure-documentdb DocumentClient
 * (README: stand-ins): a small HTTPS server on loopback that keeps databases, collections and documents
 * in memory and answers the REST calls that client sends, with a small evaluator for the SQL shapes
 * the mod's queries use. The master key is not checked.
 */
package standin.cosmos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Start with {@code new CosmosEndpoint().start(port, "databaseId")} (port 0 takes a free one); the
 * returned URL is the host that DatabaseFactory.createCloud takes. The databases named at start
 * exist from the start, as databases made beforehand in an account; the client creates the
 * collections in them.
 *
 * <p>The client speaks HTTPS only and checks the server's certificate against the JVM's trust
 * store, so the JVM runs with {@code -Djavax.net.ssl.trustStore=FILE
 * -Djavax.net.ssl.trustStorePassword=PASSWORD} (at least 6 characters). The endpoint serves the key
 * in that PKCS12 file; if the file does not exist, start makes it with the JDK's keytool (a
 * self-signed key for 127.0.0.1 and localhost).
 */
public class CosmosEndpoint {
    private final Map<String, Database> databases = new LinkedHashMap<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private ExecutorService executor;
    private String url;
    private int lastRid;

    /** Listens on loopback at the port (0: any free one) and returns the endpoint URL. */
    public synchronized String start(int port, String... databaseIds) throws IOException {
        for (String databaseId : databaseIds) {
            Database database = new Database();
            database.id = databaseId;
            database.rid = rid(ByteBuffer.allocate(4).putInt(++lastRid).array());
            databases.put(databaseId, database);
        }
        ServerSocket listening = sslContext().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = listening;
        executor = Executors.newCachedThreadPool();
        executor.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket connection = listening.accept();
                    connections.add(connection);
                    executor.execute(() -> serve(connection));
                } catch (IOException e) {
                    return;
                }
            }
        });
        url = "https://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/";
        return url;
    }

    private static SSLContext sslContext() throws IOException {
        String file = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (file == null || password == null) {
            throw new IllegalStateException("Set javax.net.ssl.trustStore and javax.net.ssl.trustStorePassword: the Cosmos DB client trusts the endpoint's key through them.");
        }
        if (!new File(file).exists()) {
            String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cosmos-endpoint", "-keyalg", "EC",
                    "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1,dns:localhost", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", file, "-storepass", password).inheritIO().start();
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool could not make " + file);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            for (Socket connection : connections) {
                connection.close();
            }
            executor.shutdownNow();
            server = null;
        }
    }

    private static class Database {
        String id;
        String rid;
        final Map<String, Collection> collections = new LinkedHashMap<>();
    }

    private static class Collection {
        JsonObject resource;
        /** Documents by id, in the order they were first written. */
        final Map<String, JsonObject> documents = new LinkedHashMap<>();
        long lastDocument;
    }

    /** A request: method, decoded path, headers by lower-case name, body. */
    private static class Request {
        String method;
        String path;
        final Map<String, String> headers = new HashMap<>();
        String body;

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** An answer: status, JSON body (null: none) and headers beyond the usual ones. */
    private static class Reply {
        final int status;
        final JsonElement body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class RequestFault extends RuntimeException {
        final int status;

        RequestFault(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * HTTP/1.1 with keep-alive and Content-Length bodies, as the client sends them. Response header
     * names are written in lower case: the client looks them up so (e.g. "etag"), which the JDK's
     * own HTTP server, that capitalises them, does not allow.
     */
    private void serve(Socket connection) {
        try (Socket open = connection) {
            InputStream in = new BufferedInputStream(open.getInputStream());
            OutputStream out = new BufferedOutputStream(open.getOutputStream());
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                String[] requestLine = line.split(" ");
                Request request = new Request();
                request.method = requestLine[0];
                request.path = URI.create(requestLine[1]).getPath();
                for (String header; !(header = readLine(in)).isEmpty(); ) {
                    int colon = header.indexOf(':');
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                request.body = new String(in.readNBytes(Integer.parseInt(request.headers.getOrDefault("content-length", "0"))), StandardCharsets.UTF_8);
                Reply reply = respond(request);
                byte[] body = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " " + reason(reply.status) + "\r\n");
                reply.headers.put("content-type", "application/json");
                reply.headers.put("content-length", String.valueOf(body.length));
                reply.headers.put("x-ms-activity-id", UUID.randomUUID().toString());
                reply.headers.put("x-ms-request-charge", "1");
                if (reply.body instanceof JsonObject && ((JsonObject) reply.body).has("_count")) {
                    reply.headers.put("x-ms-item-count", ((JsonObject) reply.body).get("_count").getAsString());
                }
                reply.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // The connection is closed or broken: nothing more to answer on it.
        } finally {
            connections.remove(connection);
        }
    }

    /** The client takes an error's code from the reason phrase, without spaces ("NotFound"). */
    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 304: return "Not Modified";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            default: return "Bad Request";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                return null;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private Reply respond(Request request) {
        try {
            synchronized (this) {
                return answer(request);
            }
        } catch (RuntimeException e) {
            int status = e instanceof RequestFault ? ((RequestFault) e).status : 400;
            JsonObject error = new JsonObject();
            error.addProperty("code", reason(status).replace(" ", ""));
            error.addProperty("message", e instanceof RequestFault ? e.getMessage() : String.valueOf(e));
            return new Reply(status, error);
        }
    }

    private Reply answer(Request request) {
        String method = request.method;
        List<String> path = new ArrayList<>();
        for (String segment : request.path.split("/")) {
            if (!segment.isEmpty()) {
                path.add(segment);
            }
        }
        int n = path.size();
        if (n == 0 && method.equals("GET")) {
            return new Reply(200, account());
        }
        // Any path not under a database's collections ends here or just below as a 400. That
        // covers creating or listing databases, reading one database, listing its collections and
        // deleting a collection. The Cosmos DB service serves all of these.
        if (n < 2 || !path.get(0).equals("dbs")) {
            throw new RequestFault(400, "Unknown resource path.");
        }
        Database database = findDatabase(path.get(1));
        if (n == 3 && path.get(2).equals("colls") && method.equals("POST")) {
            return createCollection(database, JsonParser.parseString(request.body).getAsJsonObject());
        }
        if (n < 4 || !path.get(2).equals("colls")) {
            throw new RequestFault(400, "Unknown resource path.");
        }
        Collection collection = findCollection(database, path.get(3));
        if (n == 4 && method.equals("GET")) {
            return new Reply(200, collection.resource);
        }
        if (n == 5 && path.get(4).equals("pkranges") && method.equals("GET")) {
            // One range over all partition key values. The client reads this as a change feed:
            // it asks again with the etag it got until the answer is "not modified".
            if ("\"1\"".equals(request.header("If-None-Match"))) {
                return new Reply(304, null);
            }
            JsonObject range = new JsonObject();
            range.addProperty("id", "0");
            range.addProperty("minInclusive", "");
            range.addProperty("maxExclusive", "FF");
            range.add("parents", new JsonArray());
            JsonArray ranges = new JsonArray();
            ranges.add(range);
            Reply reply = new Reply(200, feed(collection.resource, "PartitionKeyRanges", ranges));
            reply.headers.put("etag", "\"1\"");
            return reply;
        }
        if (n < 5 || !path.get(4).equals("docs")) {
            throw new RequestFault(400, "Unknown resource path.");
        }
        if (n == 5 && method.equals("GET")) {
            // Every document comes back in one reply, with no continuation header, whatever the
            // request's x-ms-max-item-count says. The Cosmos DB service splits large read feeds
            // into pages.
            JsonArray documents = new JsonArray();
            collection.documents.values().forEach(documents::add);
            return new Reply(200, feed(collection.resource, "Documents", documents));
        }
        // Query results likewise come back in one reply with no continuation and no paging. The
        // Cosmos DB service returns them in pages that the client follows with continuation
        // tokens.
        if (n == 5 && method.equals("POST") && "true".equalsIgnoreCase(request.header("x-ms-documentdb-isquery"))) {
            return new Reply(200, feed(collection.resource, "Documents", query(collection, request)));
        }
        if (n == 5 && method.equals("POST")) {
            boolean upsert = "true".equalsIgnoreCase(request.header("x-ms-documentdb-is-upsert"));
            return writeDocument(collection, JsonParser.parseString(request.body).getAsJsonObject(), upsert);
        }
        JsonObject document = findDocument(collection, path.get(5));
        if (n == 6 && method.equals("GET")) {
            return new Reply(200, document);
        }
        // The delete checks no If-Match etag and no partition key header. The Cosmos DB service
        // answers 412 when an If-Match etag no longer matches the stored document.
        if (n == 6 && method.equals("DELETE")) {
            collection.documents.values().remove(document);
            return new Reply(204, null);
        }
        // Replacing a document with PUT ends here with 405, and the Cosmos DB service supports it.
        throw new RequestFault(405, "Request not supported.");
    }

    private JsonObject account() {
        JsonObject location = new JsonObject();
        location.addProperty("name", "loopback");
        location.addProperty("databaseAccountEndpoint", url);
        JsonArray locations = new JsonArray();
        locations.add(location);
        JsonObject consistency = new JsonObject();
        consistency.addProperty("defaultConsistencyLevel", "Session");
        JsonObject account = new JsonObject();
        account.addProperty("id", "loopback");
        account.addProperty("_rid", "loopback");
        account.addProperty("_self", "");
        account.addProperty("_dbs", "//dbs/");
        account.add("writableLocations", locations);
        account.add("readableLocations", locations);
        account.add("userConsistencyPolicy", consistency);
        return account;
    }

    /** A resource is addressed by its id or its _rid. */
    private Database findDatabase(String name) {
        for (Database database : databases.values()) {
            if (database.id.equals(name) || database.rid.equals(name)) {
                return database;
            }
        }
        throw new RequestFault(404, "Resource Not Found");
    }

    private Collection findCollection(Database database, String name) {
        for (Collection collection : database.collections.values()) {
            if (collection.resource.get("id").getAsString().equals(name) || collection.resource.get("_rid").getAsString().equals(name)) {
                return collection;
            }
        }
        throw new RequestFault(404, "Resource Not Found");
    }

    private JsonObject findDocument(Collection collection, String name) {
        for (JsonObject document : collection.documents.values()) {
            if (document.get("id").getAsString().equals(name) || document.get("_rid").getAsString().equals(name)) {
                return document;
            }
        }
        throw new RequestFault(404, "Entity with the specified id does not exist in the system.");
    }

    private Reply createCollection(Database database, JsonObject definition) {
        String id = checkedId(definition);
        if (database.collections.containsKey(id)) {
            throw new RequestFault(409, "Resource with specified id or name already exists.");
        }
        Collection collection = new Collection();
        byte[] databaseRid = Base64.getDecoder().decode(database.rid.replace('-', '/'));
        // The client reads a collection's part of an id by its high bit.
        String rid = rid(ByteBuffer.allocate(8).put(databaseRid).putInt(0x80000000 | ++lastRid).array());
        collection.resource = definition.deepCopy();
        stamp(collection.resource, rid, "dbs/" + database.rid + "/colls/" + rid + "/");
        collection.resource.addProperty("_docs", "docs/");
        database.collections.put(id, collection);
        return new Reply(201, collection.resource);
    }

    private Reply writeDocument(Collection collection, JsonObject document, boolean upsert) {
        String id = checkedId(document);
        // Documents are kept by id alone across the whole collection, and the partition key header
        // is ignored. So two documents with one id but different partition key values conflict
        // (409), or replace each other on upsert. The Cosmos DB service keeps ids unique only
        // within each partition key value.
        JsonObject existing = collection.documents.get(id);
        if (existing != null && !upsert) {
            throw new RequestFault(409, "Resource with specified id or name already exists.");
        }
        String rid;
        if (existing != null) {
            rid = existing.get("_rid").getAsString();
        } else {
            byte[] collectionRid = Base64.getDecoder().decode(collection.resource.get("_rid").getAsString().replace('-', '/'));
            rid = rid(ByteBuffer.allocate(16).put(collectionRid).putLong(++collection.lastDocument << 8).array());
        }
        JsonObject stored = document.deepCopy();
        stamp(stored, rid, collection.resource.get("_self").getAsString() + "docs/" + rid + "/");
        stored.addProperty("_attachments", "attachments/");
        collection.documents.put(id, stored);
        return new Reply(existing != null ? 200 : 201, stored);
    }

    private static String checkedId(JsonObject resource) {
        JsonElement id = resource.get("id");
        if (id == null || !id.isJsonPrimitive() || id.getAsString().isEmpty()) {
            throw new RequestFault(400, "The input content is invalid because the required property, id, is missing.");
        }
        if (id.getAsString().matches(".*[/\\\\?#].*")) {
            throw new RequestFault(400, "The input name '" + id.getAsString() + "' is invalid.");
        }
        return id.getAsString();
    }

    private static void stamp(JsonObject resource, String rid, String self) {
        resource.addProperty("_rid", rid);
        resource.addProperty("_self", self);
        resource.addProperty("_etag", "\"" + UUID.randomUUID() + "\"");
        resource.addProperty("_ts", System.currentTimeMillis() / 1000);
    }

    /** Resource ids are Base64 of the parent's id bytes and a number, '/' written as '-'. */
    private static String rid(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes).replace('/', '-');
    }

    private static JsonObject feed(JsonObject owner, String key, JsonArray items) {
        JsonObject feed = new JsonObject();
        feed.addProperty("_rid", owner.get("_rid").getAsString());
        feed.add(key, items);
        feed.addProperty("_count", items.size());
        return feed;
    }

    // ---- SQL, the shapes the mod sends: SELECT (* | VALUE path | path) FROM source [alias]
    // [JOIN alias IN path]... [WHERE condition], the condition made of comparisons (= or !=) of
    // paths, @parameters, 'strings' and null, joined by AND and OR.

    private JsonArray query(Collection collection, Request request) {
        String text = request.body;
        Map<String, JsonElement> parameters = new HashMap<>();
        String contentType = request.header("Content-Type");
        if (contentType != null && contentType.startsWith("application/query+json")) {
            JsonObject spec = JsonParser.parseString(request.body).getAsJsonObject();
            text = spec.get("query").getAsString();
            if (spec.has("parameters") && spec.get("parameters").isJsonArray()) {
                for (JsonElement parameter : spec.getAsJsonArray("parameters")) {
                    JsonObject named = parameter.getAsJsonObject();
                    parameters.put(named.get("name").getAsString(), named.get("value"));
                }
            }
        }
        return new Query(text, parameters).run(collection.documents.values());
    }

    /** A parsed query; expressions are kept as token ranges and evaluated per row. */
    private static class Query {
        private final List<String> tokens = new ArrayList<>();
        private final Map<String, JsonElement> parameters;
        private int position;

        Query(String text, Map<String, JsonElement> parameters) {
            this.parameters = parameters;
            tokenize(text);
        }

        private void tokenize(String text) {
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '\'') {
                    // String literals are kept as a quote mark followed by the unescaped text.
                    StringBuilder literal = new StringBuilder("'");
                    int j = i + 1;
                    while (j < text.length() && text.charAt(j) != '\'') {
                        if (text.charAt(j) == '\\' && j + 1 < text.length()) {
                            j++;
                        }
                        literal.append(text.charAt(j++));
                    }
                    if (j >= text.length()) {
                        throw new RequestFault(400, "Unterminated string literal.");
                    }
                    tokens.add(literal.toString());
                    i = j + 1;
                } else if (Character.isLetterOrDigit(c) || c == '_' || c == '@') {
                    int j = i + 1;
                    while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_')) {
                        j++;
                    }
                    tokens.add(text.substring(i, j));
                    i = j;
                } else if (text.startsWith("!=", i)) {
                    tokens.add("!=");
                    i += 2;
                } else if ("=*.".indexOf(c) >= 0) {
                    tokens.add(String.valueOf(c));
                    i++;
                } else {
                    // The Cosmos DB service's SQL accepts double-quoted strings, <, >,
                    // parentheses, commas and arithmetic operators, and each of these ends here as
                    // a 400 syntax error.
                    throw new RequestFault(400, "Syntax error, unexpected '" + c + "'.");
                }
            }
        }

        private String peek() {
            return position < tokens.size() ? tokens.get(position) : "";
        }

        private boolean accept(String keyword) {
            if (peek().equalsIgnoreCase(keyword)) {
                position++;
                return true;
            }
            return false;
        }

        private void expect(String keyword) {
            if (!accept(keyword)) {
                throw new RequestFault(400, "Syntax error near '" + peek() + "', expected " + keyword + ".");
            }
        }

        private String identifier() {
            String token = peek();
            if (token.isEmpty() || !(Character.isLetter(token.charAt(0)) || token.charAt(0) == '_')) {
                throw new RequestFault(400, "Syntax error near '" + token + "', expected an identifier.");
            }
            position++;
            return token;
        }

        JsonArray run(Iterable<JsonObject> documents) {
            expect("SELECT");
            boolean value = accept("VALUE");
            boolean star = !value && accept("*");
            int projection = position;
            String field = null;
            if (!star) {
                // SELECT c.name gives {"name": ...}.
                for (field = identifier(); accept("."); ) {
                    field = identifier();
                }
            }
            expect("FROM");
            String alias = identifier();
            if (!peek().isEmpty() && !peek().equalsIgnoreCase("JOIN") && !peek().equalsIgnoreCase("WHERE")) {
                alias = identifier();
            }
            List<String> joinAliases = new ArrayList<>();
            List<Integer> joinPaths = new ArrayList<>();
            while (accept("JOIN")) {
                joinAliases.add(identifier());
                expect("IN");
                joinPaths.add(position);
                skipExpression();
            }
            int where = -1;
            if (accept("WHERE")) {
                where = position;
                skipExpression();
            }
            if (position != tokens.size()) {
                throw new RequestFault(400, "Syntax error near '" + peek() + "'.");
            }

            JsonArray results = new JsonArray();
            for (JsonObject document : documents) {
                List<Map<String, JsonElement>> rows = new ArrayList<>();
                Map<String, JsonElement> first = new HashMap<>();
                first.put(alias, document);
                rows.add(first);
                // Each JOIN gives one row per element of the array it names.
                for (int j = 0; j < joinAliases.size(); j++) {
                    List<Map<String, JsonElement>> joined = new ArrayList<>();
                    for (Map<String, JsonElement> row : rows) {
                        JsonElement array = evaluate(joinPaths.get(j), row);
                        if (array != null && array.isJsonArray()) {
                            for (JsonElement element : array.getAsJsonArray()) {
                                Map<String, JsonElement> next = new HashMap<>(row);
                                next.put(joinAliases.get(j), element);
                                joined.add(next);
                            }
                        }
                    }
                    rows = joined;
                }
                for (Map<String, JsonElement> row : rows) {
                    if (where >= 0 && !Boolean.TRUE.equals(truth(evaluate(where, row)))) {
                        continue;
                    }
                    JsonElement selected = star ? document : evaluate(projection, row);
                    if (star || value) {
                        if (selected != null) {
                            results.add(selected);
                        }
                    } else {
                        // An undefined field is left out of the result.
                        JsonObject result = new JsonObject();
                        if (selected != null) {
                            result.add(field, selected);
                        }
                        results.add(result);
                    }
                }
            }
            return results;
        }

        private void skipExpression() {
            evaluate(position, null);
        }

        /** Evaluates the expression at the token index (row null: only parses it); null is undefined. */
        private JsonElement evaluate(int start, Map<String, JsonElement> row) {
            position = start;
            return or(row);
        }

        private JsonElement or(Map<String, JsonElement> row) {
            JsonElement left = and(row);
            while (accept("OR")) {
                Boolean a = truth(left);
                Boolean b = truth(and(row));
                left = Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b) ? new JsonPrimitive(true)
                        : a != null && b != null ? new JsonPrimitive(false) : null;
            }
            return left;
        }

        private JsonElement and(Map<String, JsonElement> row) {
            JsonElement left = comparison(row);
            while (accept("AND")) {
                Boolean a = truth(left);
                Boolean b = truth(comparison(row));
                left = Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b) ? new JsonPrimitive(false)
                        : a != null && b != null ? new JsonPrimitive(true) : null;
            }
            return left;
        }

        private JsonElement comparison(Map<String, JsonElement> row) {
            JsonElement left = primary(row);
            boolean equal = accept("=");
            if (!equal && !accept("!=")) {
                return left;
            }
            JsonElement right = primary(row);
            // A comparison with an undefined side is undefined.
            if (left == null || right == null) {
                return null;
            }
            return new JsonPrimitive(left.equals(right) == equal);
        }

        private JsonElement primary(Map<String, JsonElement> row) {
            String token = peek();
            if (token.startsWith("'")) {
                position++;
                return new JsonPrimitive(token.substring(1));
            }
            if (token.startsWith("@")) {
                position++;
                return parameters.get(token);
            }
            if (accept("null")) {
                return JsonNull.INSTANCE;
            }
            // true, false and numeric literals are not constants here. A token such as true is
            // read as an identifier and fails to resolve with a 400, and a token starting with a
            // digit fails identifier() as a syntax error. The Cosmos DB service accepts both kinds
            // as constants.
            String name = identifier();
            if (row != null && !row.containsKey(name)) {
                throw new RequestFault(400, "Identifier '" + name + "' could not be resolved.");
            }
            JsonElement current = row == null ? null : row.get(name);
            while (accept(".")) {
                String property = identifier();
                current = current != null && current.isJsonObject() ? current.getAsJsonObject().get(property) : null;
            }
            return current;
        }

        private static Boolean truth(JsonElement value) {
            return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : null;
        }
    }
}
