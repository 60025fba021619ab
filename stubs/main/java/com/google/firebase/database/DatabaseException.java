/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
 * served here), in-memory, for runs and tests: thrown for bad paths and values that do not map.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
