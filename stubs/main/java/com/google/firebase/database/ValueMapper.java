/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database, not
 * served here), in-memory, for runs and tests: turns Java values into the tree's JSON-like values
 * (key-ordered maps, String, Long, Double, Boolean) and back, mapping POJOs the way the real client
 * does: public getters / public fields on write, public setters / fields on read, keys renamed by
 * @PropertyName, no-argument constructor.
 */
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts Java values into the in-memory tree's nodes and back again. toTree builds key-ordered
 * TreeMaps from maps, collections, arrays and beans (read through getters and public fields).
 * fromTree rebuilds typed values and beans through setters or fields. toPlain turns maps with
 * mostly-filled index keys back into lists.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    /** A map whose keys come in the database's order: integer keys by value first, then strings. */
    static Map<String, Object> newNode() {
        return new TreeMap<>((a, b) -> {
            Long x = intKey(a), y = intKey(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        });
    }

    private static Long intKey(String key) {
        return key.matches("-?[1-9][0-9]{0,9}|0") && Math.abs(Long.parseLong(key)) <= Integer.MAX_VALUE
                ? Long.parseLong(key) : null;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> out = value instanceof TreeMap ? newNode() : new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            out.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return out;
    }

    /** Orders child values as the real client does: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : Boolean.FALSE.equals(v) ? 1 : Boolean.TRUE.equals(v) ? 2
                : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> node = newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Map keys that are not Strings are turned into Strings with String.valueOf in
                // this stub, whereas the real client rejects maps with non-String keys.
                putChild(node, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            // Arrays are stored here like lists, with one child per index, whereas the real client
            // refuses to serialize arrays and asks for Lists instead.
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : boxed(value);
            for (int i = 0; i < items.length; i++) putChild(node, String.valueOf(i), toTree(items[i]));
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getterName(getter);
                if (name != null) putChild(node, name, toTree(invoke(getter, value)));
            }
            for (Field field : value.getClass().getFields()) {
                if (usable(field) && !node.containsKey(propertyName(field, field.getName()))) {
                    putChild(node, propertyName(field, field.getName()), toTree(get(field, value)));
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(FirebaseDatabase.normalize(key), value);
    }

    private static Object[] boxed(Object array) {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++) items[i] = Array.get(array, i);
        return items;
    }

    /** Maps whose keys are 0..n (at least half filled) come back as lists, as in the real client. */
    static Object toPlain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> map = (Map<?, ?>) value;
        long max = -1;
        for (Object key : map.keySet()) {
            Long index = intKey((String) key);
            max = index == null || index < 0 || max == Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(max, index);
        }
        if (max < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) out.put((String) entry.getKey(), toPlain(entry.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        return (T) fromTree(value, (Type) type);
    }

    private static Object fromTree(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (raw.isPrimitive() && value == null) return raw == boolean.class ? false : fromTree(0L, raw);
        if (value == null || raw == Object.class) return toPlain(value);
        if (raw == String.class && value instanceof String) return value;
        if ((raw == Boolean.class || raw == boolean.class) && value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Long.class || raw == long.class) return n.longValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Short.class || raw == short.class) return n.shortValue();
        }
        if (raw.isEnum() && value instanceof String) return enumValue(raw, (String) value);
        if (!(value instanceof Map)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + raw.getName());
        }
        Map<?, ?> map = (Map<?, ?>) value;
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            for (Object item : map.values()) list.add(fromTree(item, args != null ? args[0] : Object.class));
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                out.put((String) entry.getKey(), fromTree(entry.getValue(), args != null ? args[1] : Object.class));
            }
            return out;
        }
        return toBean(map, raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Member target = setterOrField(type, key);
            if (target instanceof Method) {
                Method setter = (Method) target;
                invoke(setter, bean, fromTree(entry.getValue(), setter.getGenericParameterTypes()[0]));
            } else if (target instanceof Field) {
                Field field = (Field) target;
                try {
                    field.set(bean, fromTree(entry.getValue(), field.getGenericType()));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Could not set " + key, e);
                }
            } // else: no setter or field for the key; the real client only logs a warning.
        }
        return bean;
    }

    private static Member setterOrField(Class<?> type, String key) {
        for (Method method : type.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 1
                    && method.getName().startsWith("set") && method.getName().length() > 3
                    && key.equals(propertyName(method, decapitalize(method.getName().substring(3))))) {
                return method;
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (usable(field) && key.equals(propertyName(field, field.getName()))) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The key a public getter writes, or null when the method is not a getter. */
    private static String getterName(Method method) {
        String name = method.getName();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
        if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length != 0
                || Modifier.isStatic(method.getModifiers()) || method.getReturnType() == void.class
                || method.getDeclaringClass() == Object.class
                || (prefix == 2 && method.getReturnType() != boolean.class && method.getReturnType() != Boolean.class)) {
            return null;
        }
        return propertyName(method, decapitalize(name.substring(prefix)));
    }

    private static boolean usable(Field field) {
        return !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers());
    }

    private static String propertyName(java.lang.reflect.AnnotatedElement element, String fallback) {
        PropertyName annotation = element.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : fallback;
    }

    /** Lower-cases the leading capitals: "ShabId" -> "shabId", "URL" -> "url". */
    private static String decapitalize(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not call " + method.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read " + field.getName(), e);
        }
    }
}
