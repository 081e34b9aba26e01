/* Stand-in for the private com.ws.common utility library, written for this project: only the members this app calls. */
package com.ws.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies bean properties between objects by field name, looking at the fields of each class and
 * its superclasses. A property is copied when the target has a field of the same name whose type
 * accepts the value (primitive and wrapper types count as the same). Static, final, transient and
 * compiler-generated fields are left alone. Copies are shallow.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * Creates a new {@code T} through its no-argument constructor (which may be non-public) and
     * copies every matching property of {@code src} into it, null and zero values included.
     * A null {@code src} gives a fresh, empty {@code T}.
     */
    public static <T> T merge(Class<T> clazz, Object src) {
        T target = newInstance(clazz);
        if (src != null) {
            copy(target, src, false);
        }
        return target;
    }

    /**
     * Copies onto {@code target} the properties of {@code src} that carry a value: nulls, empty
     * strings, zero numbers/chars and false are skipped, so the target keeps what it had for them
     * (a partial object from the server updates only what it sends). Returns {@code target}.
     */
    public static <T> T merge(T target, Object src) {
        if (target == null || src == null) {
            return target;
        }
        copy(target, src, true);
        return target;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static void copy(Object target, Object src, boolean skipEmpty) {
        Map<String, Field> targetFields = fields(target.getClass());
        for (Field srcField : fields(src.getClass()).values()) {
            Field targetField = targetFields.get(srcField.getName());
            if (targetField == null) {
                continue;
            }
            try {
                Object value = srcField.get(src);
                if (skipEmpty && isEmpty(value)) {
                    continue;
                }
                if (!accepts(targetField.getType(), value)) {
                    continue;
                }
                targetField.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot copy " + srcField, e);
            }
        }
    }

    /** Instance fields by name; a subclass field hides a superclass field of the same name. */
    private static Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> result = new HashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)
                        || field.isSynthetic() || result.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                result.put(field.getName(), field);
            }
        }
        return result;
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Boolean) {
            return !((Boolean) value);
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue() == 0d;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue() == 0L;
        }
        return false;
    }

    private static boolean accepts(Class<?> type, Object value) {
        if (value == null) {
            return !type.isPrimitive();
        }
        return wrap(type).isInstance(value);
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
