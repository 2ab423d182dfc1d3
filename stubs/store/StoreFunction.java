/*
 * Stand-in for the event store's function type: a step applied to a value, such as a cursor.
 */
package store;

public interface StoreFunction {
    Object apply(Object value);
}
