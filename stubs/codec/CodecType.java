/*
 * Stand-in for the event store's codec kinds.
 */
package codec;

public enum CodecType {
    DEFAULT
}
