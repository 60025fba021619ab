/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
 * served here), in-memory, for runs and tests: an unchanging copy of a location's value.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    /** String, Long, Double, Boolean, Map<String, Object> or List<Object>, like the real client. */
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }

    /** The value mapped to the class: POJOs through setters / fields honouring @PropertyName. */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : FirebaseDatabase.segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in the order of the query (by key when there is none). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
