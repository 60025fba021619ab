/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
 * served here), in-memory, for runs and tests. One JSON-like tree of nested maps per process, shared
 * by every reference. Value listeners are called on the main looper: once with the current value
 * when added, then again whenever the value they watch changes. Writes apply at once.
 * A customer's app (or a test) writes into it through the same public API, e.g.
 * FirebaseDatabase.getInstance().getReference(restId).push().setValue(order).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final Object lock = new Object();
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandom = new int[12];
    private Object root;
    private long lastPushTime;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    /** Splits a path into its keys, rejecting the characters the real client rejects. */
    static String[] segments(String path) {
        String clean = normalize(path);
        return clean.isEmpty() ? new String[0] : clean.split("/");
    }

    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path);
            }
            out.append(out.length() == 0 ? "" : "/").append(key);
        }
        return out.toString();
    }

    /** A copy of the value at path (a key-ordered map, String, Long, Double or Boolean), or null. */
    Object read(String path) {
        synchronized (lock) {
            Object node = root;
            for (String key : segments(path)) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return ValueMapper.copy(node);
        }
    }

    /** Writes tree values (null removes) at the given paths, then tells the listeners. */
    void write(Map<String, Object> valuesByPath) {
        synchronized (lock) {
            for (Map.Entry<String, Object> entry : valuesByPath.entrySet()) {
                root = put(root, segments(entry.getKey()), 0, entry.getValue());
            }
            for (Registration registration : new ArrayList<>(registrations)) {
                deliverIfChanged(registration);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : ValueMapper.newNode();
        Object child = put(map.get(keys[index]), keys, index + 1, value);
        if (child == null) map.remove(keys[index]);
        else map.put(keys[index], child);
        return map.isEmpty() ? null : map;
    }

    void listen(Query query, ValueEventListener listener, boolean once) {
        synchronized (lock) {
            Registration registration = new Registration(query, listener, once);
            if (!once) registrations.add(registration);
            deliverIfChanged(registration);
        }
    }

    void unlisten(Query query, ValueEventListener listener) {
        synchronized (lock) {
            for (Registration registration : new ArrayList<>(registrations)) {
                if (registration.listener == listener && registration.query.sameAs(query)) {
                    registrations.remove(registration);
                }
            }
        }
    }

    private void deliverIfChanged(final Registration registration) {
        Object value = registration.query.currentValue();
        if (registration.delivered && Objects.equals(value, registration.last)) return;
        registration.delivered = true;
        registration.last = value;
        final DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), ValueMapper.copy(value));
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (lock) {
                if (!registration.once && !registrations.contains(registration)) return;
            }
            registration.listener.onDataChange(snapshot);
        });
    }

    /** A chronological, unique key like the real client's push ids. */
    String pushId() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            boolean sameTime = now == lastPushTime;
            lastPushTime = now;
            char[] id = new char[20];
            for (int i = 7; i >= 0; i--) {
                id[i] = PUSH_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            if (!sameTime) {
                for (int i = 0; i < 12; i++) lastRandom[i] = random.nextInt(64);
            } else {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
            }
            for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
            return new String(id);
        }
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean delivered;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
