/*
 * Reads a BLE advertisement: a run of AD structures, each a length byte, a type byte and data.
 */
package advertising;

import java.util.Arrays;

public final class AdvParser {
    // Type 0xFF: manufacturer-specific data.
    public static final int MANUFACTURER_DATA = 0xff;

    // The data of the first manufacturer-specific structure (company id first), or null; a zero
    // length ends the record.
    public static byte[] extractManufacturerData(byte[] record) {
        if (record == null) {
            return null;
        }
        int i = 0;
        while (i < record.length) {
            int length = record[i] & 0xff;
            if (length == 0 || i + 1 + length > record.length) {
                return null;
            }
            if ((record[i + 1] & 0xff) == MANUFACTURER_DATA) {
                return Arrays.copyOfRange(record, i + 2, i + 1 + length);
            }
            i += length + 1;
        }
        return null;
    }
}
