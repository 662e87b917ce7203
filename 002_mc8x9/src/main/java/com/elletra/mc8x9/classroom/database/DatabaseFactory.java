/*
 * Builds database handles: a local one from a directory path, or a cloud one from a host, master
 * key and database id. The cloud values are either passed in directly or read from a config class
 * loaded by name. Failures while building a cloud handle surface as DatabaseCreationException.
 */
package com.elletra.mc8x9.classroom.database;

import com.elletra.mc8x9.classroom.database.cosmosdb.CosmosDBDatabase;
import com.elletra.mc8x9.classroom.database.local.ILocalDatabase;
import com.elletra.mc8x9.classroom.database.local.LocalDatabase;

public class DatabaseFactory {

    public static ILocalDatabase createLocal(String directoryPath) {

        return new LocalDatabase(directoryPath);
    }

    /**
     * Any Throwable from the constructor is wrapped, including errors and the store's own checked
     * exception, so callers handle a single exception type.
     */
    public static ICloudDatabase createCloud(String host, String masterKey, String databaseId) throws DatabaseCreationException {

        try {
            return new CosmosDBDatabase(host, masterKey, databaseId);
        } catch (Throwable throwable) {
            throw new DatabaseCreationException(throwable);
        }
    }

    public static ICloudDatabase createCloudWithConfig(String configName) throws DatabaseCreationException {

        try {
            // configName is a simple class name in this package: "X" loads
            // com.elletra.mc8x9.classroom.database.X, which needs a public no-arg constructor.
            Class clazz = Class.forName("com.elletra.mc8x9.classroom.database." + configName);
            // The interface check runs before instantiation, so an unrelated class is rejected
            // with a message instead of failing later at the cast.
            if (!ICloudDatabaseConfig.class.isAssignableFrom(clazz))
                throw new DatabaseCreationException("Does not implement ICloudDatabaseConfig!");

            ICloudDatabaseConfig config = (ICloudDatabaseConfig) clazz.newInstance();
            // A DatabaseCreationException thrown by createCloud or by the check above passes
            // through as is, because the catch below does not list it. A runtime exception from a
            // config getter also escapes unwrapped.
            return createCloud(config.getHost(), config.getMasterKey(), config.getDatabaseId());

        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new DatabaseCreationException(e);
        }
    }
}
