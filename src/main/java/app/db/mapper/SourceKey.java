/*
 * The key under which CursorGroupMapper keeps a holder's source.
 */
package app.db.mapper;

public final class SourceKey {
}
