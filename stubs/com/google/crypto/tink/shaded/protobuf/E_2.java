/*
 * Stand-in for Tink's shaded protobuf internal helpers: the UTF-8 charset and the null check.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class E_2 {
    public static final Charset a = StandardCharsets.UTF_8;

    public static <T> T a(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name);
        }
        return reference;
    }
}
