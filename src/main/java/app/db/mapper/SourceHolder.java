/*
 * Wraps one Source so that a set of holders can seed CursorGroupMapper.
 */
package app.db.mapper;

import source.Source;

public final class SourceHolder {

    public final Source source;

    public SourceHolder(Source source) {
        this.source = source;
    }
}
