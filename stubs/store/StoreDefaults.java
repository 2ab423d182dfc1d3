/*
 * Stand-in for the event store's defaults: the codec its rows are read with.
 */
package store;

import codec.CodecType;

public final class StoreDefaults {
    public static final CodecType DEFAULT = CodecType.DEFAULT;
}
