/*
 * Stand-in for Tink's shaded protobuf message base: its default instance (a), its size under a schema (b) and a builder (d) whose c builds a new message.
 */
package com.google.crypto.tink.shaded.protobuf;

public abstract class a_2 {
    public interface Builder {
        Object c();
    }

    public abstract a_2 a();

    public abstract int b(e0_2 schema);

    public abstract Builder d();
}
