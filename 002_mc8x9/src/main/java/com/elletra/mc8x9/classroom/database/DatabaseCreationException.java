/*
 * Checked exception that extends Throwable directly and carries either a message or a wrapped
 * cause.
 */
package com.elletra.mc8x9.classroom.database;

public class DatabaseCreationException extends Throwable {

    DatabaseCreationException(String message) {
        super(message);
    }

    DatabaseCreationException(Throwable cause) {
        super(cause);
    }
}
