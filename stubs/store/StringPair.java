/*
 * Stand-in for the event store's metadata pair: two strings, equal when both are.
 */
package store;

import java.util.Objects;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringPair && Objects.equals(first, ((StringPair) other).first)
                && Objects.equals(second, ((StringPair) other).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
