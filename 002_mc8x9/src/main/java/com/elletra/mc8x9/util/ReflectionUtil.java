package com.elletra.mc8x9.util;

import com.elletra.mc8x9.utils.Logger;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;

public class ReflectionUtil {

    /**
     * A getter for a static field, private ones included. Its type is ()FieldType, so a Map field
     * gives a handle that invokeExact() calls as (Map). Null when the field cannot be reached.
     */
    public static MethodHandle findFieldGetter(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return MethodHandles.lookup().unreflectGetter(field);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.error(e, "Cannot read field %s of %s", fieldName, clazz.getName());
            return null;
        }
    }
}
