/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
 * served here), in-memory, for runs and tests: a location, optionally ordered by a child and
 * filtered to children whose child equals a value.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    private static final Object NO_VALUE = new Object();

    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final Object equalValue;

    Query(FirebaseDatabase db, String path, String orderBy, Object equalValue) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String childPath) {
        return new Query(db, path, FirebaseDatabase.normalize(childPath), NO_VALUE);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    public Query equalTo(double value) {
        return new Query(db, path, orderBy, ValueMapper.toTree(value));
    }

    public Query equalTo(boolean value) {
        return new Query(db, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(this, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    boolean sameAs(Query other) {
        return path.equals(other.path) && Objects.equals(orderBy, other.orderBy)
                && Objects.equals(equalValue, other.equalValue);
    }

    /** The value this query sees now: the whole node, or its matching children in query order. */
    @SuppressWarnings("unchecked")
    Object currentValue() {
        Object value = db.read(path);
        if (orderBy == null) return value;
        if (!(value instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            Object key = childValue(child.getValue());
            boolean numbers = key instanceof Number && equalValue instanceof Number;
            if (equalValue == NO_VALUE || (numbers ? ((Number) key).doubleValue()
                    == ((Number) equalValue).doubleValue() : Objects.equals(key, equalValue))) {
                children.add(child);
            }
        }
        // Keys come in key order; a stable sort by the child's value keeps that order for ties.
        children.sort((a, b) -> ValueMapper.compareValues(childValue(a.getValue()), childValue(b.getValue())));
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) result.put(child.getKey(), child.getValue());
        return result.isEmpty() ? null : result;
    }

    private Object childValue(Object node) {
        for (String key : FirebaseDatabase.segments(orderBy)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }
}
