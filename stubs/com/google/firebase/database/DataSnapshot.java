/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (not served here): a copy of the value at
 * one path when a listener is called.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null && !(value instanceof Map && ((Map<?, ?>) value).isEmpty());
    }

    /** String, Boolean, Long, Double, or a Map of the children. */
    public Object getValue() {
        return exists() ? value : null;
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.fromTree(getValue(), valueType);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String segment : FirebaseDatabase.normalize(path).split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            path = segment;
        }
        return new DataSnapshot(path, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
