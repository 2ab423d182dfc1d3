/*
 * Tests CursorGroupMapper. It reads id, key and value columns from a cursor and groups the rows
 * into a map from id to a set of StringPair. Its holder constructor seeds that map.
 */
package app.db.mapper

import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import source.Source
import store.StringPair

@RunWith(RobolectricTestRunner::class)
class CursorGroupMapperTest {
    @Test
    fun rowsAreGroupedByIdIntoSetsOfPairs() {
        val cursor = MatrixCursor(arrayOf("id", "key", "value"))
        listOf(arrayOf<Any>(5L, "a", "b"), arrayOf<Any>(5L, "c", "d"), arrayOf<Any>(5L, "a", "b"), arrayOf<Any>(7L, "a", "b"))
            .forEach { cursor.addRow(it) }
        val mapper = CursorGroupMapper()
        // apply returns null and the grouping is kept in groups, where the repeated (5, a, b) row
        // collapses inside its set.
        assertNull(mapper.apply(cursor))
        assertEquals(mapOf(5L to setOf(StringPair("a", "b"), StringPair("c", "d")), 7L to setOf(StringPair("a", "b"))), mapper.groups)
    }

    @Test
    fun holdersSeedTheSourceKey() {
        val source = object : Source {}
        assertEquals(mapOf(SourceKey::class.java to source), CursorGroupMapper(setOf(SourceHolder(source))).groups)
    }
}
