/*
 * Groups cursor rows into sets of string pairs keyed by each row's long id, filling the groups map
 * as a side effect of apply. The set-based constructor instead fills groups from SourceHolder
 * entries.
 */
package app.db.mapper;

import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import store.StoreFunction;
import store.StringPair;

/**
 * DTO映射器
 *
 */

public final class CursorGroupMapper implements StoreFunction {

    public static CursorGroupMapper instance;

    public final HashMap groups;

    public CursorGroupMapper(HashMap hashMap) {
        this.groups = hashMap;
    }

    /**
     * Every holder's source is put under the same SourceKey.class key, so after the loop only the
     * last holder iterated remains; a null holder throws at getClass.
     */
    public CursorGroupMapper(Set set) {
        HashMap hashMap = new HashMap();
        this.groups = hashMap;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            SourceHolder sourceHolder = (SourceHolder) it.next();
            sourceHolder.getClass();
            hashMap.put(SourceKey.class, sourceHolder.source);
        }
    }

    public CursorGroupMapper() {
        this.groups = new HashMap();
    }

    @Override
    public final Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        // Reading starts from the cursor's current position. For example, rows (5,a,b), (5,c,d)
        // and (7,a,b) leave 5 mapped to {(a,b),(c,d)} and 7 mapped to {(a,b)}. apply always
        // returns null, so the result is read from groups.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            HashMap hashMap = this.groups;
            Set set = (Set) hashMap.get(Long.valueOf(id));
            if (set == null) {
                set = new HashSet();
                hashMap.put(Long.valueOf(id), set);
            }
            set.add(new StringPair(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }
}
