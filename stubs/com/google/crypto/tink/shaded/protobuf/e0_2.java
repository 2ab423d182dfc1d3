/*
 * Stand-in for Tink's shaded protobuf schema: how a message type is merged, made immutable, checked, built, sized, parsed, compared, written and hashed.
 */
package com.google.crypto.tink.shaded.protobuf;

public interface e0_2 {
    void a(Object target, Object source);

    void b(Object message);

    boolean c(Object message);

    Object d();

    int e(z_2 message);

    void f(Object message, byte[] data, int position, int limit, d_2 registers);

    boolean g(z_2 message, z_2 other);

    void h(Object message, N_2 writer);

    int i(z_2 message);

    void j(Object message, androidx.datastore.preferences.protobuf.l_2 reader, o extensions);
}
