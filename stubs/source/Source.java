/*
 * Stand-in for the event store's data source type.
 */
package source;

public interface Source {
}
