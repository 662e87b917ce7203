/*
 * Supplies the three values that DatabaseFactory.createCloudWithConfig passes on to createCloud.
 */
package com.elletra.mc8x9.classroom.database;

public interface ICloudDatabaseConfig {

    String getHost();

    String getMasterKey();

    String getDatabaseId();
}
