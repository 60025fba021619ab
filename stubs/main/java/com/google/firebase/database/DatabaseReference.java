/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
 * served here), in-memory, for runs and tests: a location in the tree, to read, listen and write.
 * Writes apply at once and their Tasks complete successfully.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        String childPath = FirebaseDatabase.normalize(pathString);
        return new DatabaseReference(db, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** A child with a new chronological key, like the real client's push ids. */
    public DatabaseReference push() {
        return child(db.pushId());
    }

    /** The last key of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores a String, number, Boolean, Map, List or POJO (getters / public fields, @PropertyName). */
    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, ValueMapper.toTree(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes each value at its (relative) path in one step; null values remove. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(child(entry.getKey()).path, ValueMapper.toTree(entry.getValue()));
        }
        db.write(values);
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
