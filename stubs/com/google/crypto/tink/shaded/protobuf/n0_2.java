/*
 * Stand-in for Tink's shaded protobuf unsafe access: object fields read and written at raw offsets through sun.misc.Unsafe.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class n0_2 {
    public static final n0_2 c_2 = new n0_2();
    private static final Unsafe UNSAFE = loadUnsafe();

    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object i(Object target, long offset) {
        return UNSAFE.getObject(target, offset);
    }

    public static void p(Object target, long offset, Object value) {
        UNSAFE.putObject(target, offset, value);
    }
}
