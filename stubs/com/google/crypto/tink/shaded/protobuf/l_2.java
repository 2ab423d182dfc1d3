/*
 * Stand-in for Tink's shaded protobuf output: tags, varints and raw bytes written into a byte array, with the size helpers m0 (a tag), n0 (a varint) and i0 (a bytes field). c is the writer that wraps it.
 */
package com.google.crypto.tink.shaded.protobuf;

public final class l_2 {
    public N_2 c;
    public final byte[] buffer;
    public int position;

    public l_2(byte[] buffer) {
        this.buffer = buffer;
    }

    public void x0(int fieldNumber, int wireType) {
        z0(fieldNumber << 3 | wireType);
    }

    public void z0(int value) {
        while ((value & ~0x7F) != 0) {
            buffer[position++] = (byte) ((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer[position++] = (byte) value;
    }

    public void q0(byte[] value, int offset, int length) {
        System.arraycopy(value, offset, buffer, position, length);
        position += length;
    }

    public static int m0(int fieldNumber) {
        return n0(fieldNumber << 3);
    }

    public static int n0(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int i0(int fieldNumber, i_2 value) {
        return m0(fieldNumber) + n0(value.size()) + value.size();
    }
}
