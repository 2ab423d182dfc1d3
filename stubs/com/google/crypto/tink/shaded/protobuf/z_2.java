/*
 * Stand-in for Tink's shaded protobuf generated message base: its unknown fields, reflective method calls (n) and new mutable instances (s).
 */
package com.google.crypto.tink.shaded.protobuf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class z_2 extends a_2 {
    public h0_2 unknownFields = h0_2.f;

    public static Object n(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
        }
    }

    public final z_2 s() {
        try {
            // Needs a no-argument constructor; protobuf asks the message's generated dynamic
            // method instead.
            java.lang.reflect.Constructor<? extends z_2> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int b(e0_2 schema) {
        // Asks the schema each call; protobuf memoizes the size in the message.
        return schema.e(this);
    }

    @Override
    public Builder d() {
        return this::s;
    }
}
