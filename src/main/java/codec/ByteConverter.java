/*
 * Byte conversions by opcode; BLEService keeps one (22) for its progress figures, which it works
 * out inline.
 */
package codec;

public final class ByteConverter {
    public final int opcode;

    public ByteConverter(int opcode) {
        this.opcode = opcode;
    }
}
