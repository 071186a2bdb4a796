package com.melrara.framework.util;

import java.lang.reflect.Field;

public final class ReflectUtils {

    /**
     * The field declared by the class or one of its superclasses, or null when none has
     * that name.
     */
    public static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
