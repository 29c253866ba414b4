/*
 * Stand-in for Firebase Realtime Database (not served here): one in-memory tree of values in this
 * process. References name paths in it; setValue writes there and value listeners are called on
 * the main thread, at once with the current value and again after each change at, above or under
 * their path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private static class Registration {
        final String path;
        final ValueEventListener listener;
        final boolean once;

        Registration(String path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree lives in this process, so it is always online. */
    public void goOnline() {
    }

    /**
     * The path is only normalized here. The real getReference throws DatabaseException on the
     * characters ".", "#", "$", "[" and "]", which this stub accepts.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        Object tree = Mapper.toTree(value);
        synchronized (this) {
            String[] segments = segments(path);
            if (segments.length == 0) {
                // At the root, a value that is not a map leaves the tree empty. Real Firebase
                // stores a primitive at the root.
                root.clear();
                if (tree instanceof Map) {
                    root.putAll((Map<String, Object>) tree);
                }
            } else {
                Map<String, Object> node = root;
                for (int i = 0; i < segments.length - 1; i++) {
                    Object next = node.get(segments[i]);
                    if (!(next instanceof Map)) {
                        next = new LinkedHashMap<String, Object>();
                        node.put(segments[i], next);
                    }
                    node = (Map<String, Object>) next;
                }
                if (tree == null) {
                    node.remove(segments[segments.length - 1]);
                } else {
                    node.put(segments[segments.length - 1], tree);
                }
            }
            for (Registration registration : new ArrayList<>(registrations)) {
                // Every listener at, above or under the path is called again, even when its value
                // did not change. Real Firebase fires onDataChange only when the data at the
                // listened location changes.
                if (related(registration.path, path)) {
                    fire(registration);
                }
            }
        }
    }

    private static boolean related(String a, String b) {
        return a.equals(b) || a.isEmpty() || b.isEmpty() || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        registrations.add(registration);
        fire(registration);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
    }

    private void fire(Registration registration) {
        mainThread.post(() -> {
            synchronized (this) {
                if (!registrations.contains(registration)) {
                    return;
                }
                if (registration.once) {
                    registrations.remove(registration);
                }
            }
            registration.listener.onDataChange(new DataSnapshot(Mapper.copy(read(registration.path))));
        });
    }
}
