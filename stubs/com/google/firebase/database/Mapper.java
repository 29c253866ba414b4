/*
 * Part of the Firebase Realtime Database stand-in (not served here): turns objects into the tree's
 * values and back. Numbers are kept as Long or Double, lists and arrays as maps keyed "0", "1", ...,
 * and other objects as maps of their getters' values, keyed by property name or @PropertyName;
 * reading fills each setter from the key of its own name or its own @PropertyName, as the real
 * mapper does, so a name given on the getter alone is not read back.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class Mapper {

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> tree = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(tree, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection || value instanceof Object[]) {
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value;
            for (int i = 0; i < items.length; i++) {
                putChild(tree, String.valueOf(i), toTree(items[i]));
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String property = propertyOf(getter);
                if (property != null && getter.getParameterCount() == 0 && !property.equals("class")) {
                    try {
                        putChild(tree, keyOf(getter, property), toTree(getter.invoke(value)));
                    } catch (ReflectiveOperationException e) {
                        throw new DatabaseException(e);
                    }
                }
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static void putChild(Map<String, Object> tree, String key, Object child) {
        if (child != null) {
            tree.put(key, child);
        }
    }

    /** The bean name of a getter (getX, isX) or setter (setX), or null for other methods. */
    private static String propertyOf(Method method) {
        String name = method.getName();
        int prefix = name.startsWith("is") ? 2 : name.startsWith("get") || name.startsWith("set") ? 3 : 0;
        if (prefix == 0 || name.length() == prefix || Modifier.isStatic(method.getModifiers())) {
            return null;
        }
        String rest = name.substring(prefix);
        if (rest.length() > 1 && Character.isUpperCase(rest.charAt(1)) && Character.isUpperCase(rest.charAt(0))) {
            return rest;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static String keyOf(Method method, String property) {
        PropertyName name = method.getAnnotation(PropertyName.class);
        return name != null ? name.value() : property;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object tree, Class<T> type) {
        if (tree == null) {
            return null;
        }
        if (type == Object.class || type.isInstance(tree)) {
            return (T) tree;
        }
        if (tree instanceof Number) {
            Number number = (Number) tree;
            if (type == int.class || type == Integer.class) return (T) Integer.valueOf(number.intValue());
            if (type == long.class || type == Long.class) return (T) Long.valueOf(number.longValue());
            if (type == double.class || type == Double.class) return (T) Double.valueOf(number.doubleValue());
            if (type == float.class || type == Float.class) return (T) Float.valueOf(number.floatValue());
        }
        if (type == boolean.class && tree instanceof Boolean) {
            return (T) tree;
        }
        if (!(tree instanceof Map) || type.isPrimitive() || type == String.class) {
            throw new DatabaseException("Can't convert " + tree.getClass().getSimpleName() + " to " + type.getName());
        }
        Map<String, Object> map = (Map<String, Object>) tree;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Method setter : type.getMethods()) {
                String property = propertyOf(setter);
                if (property != null && setter.getName().startsWith("set") && setter.getParameterCount() == 1) {
                    String key = keyOf(setter, property);
                    if (map.containsKey(key)) {
                        setter.invoke(object, fromTree(map.get(key), setter.getParameterTypes()[0]));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(e);
        }
    }

    /** A deep copy, so a snapshot keeps the values of its moment. */
    @SuppressWarnings("unchecked")
    static Object copy(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) tree).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
