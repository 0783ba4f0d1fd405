/*
 * Lets a for loop walk a LongSparseArray's keys in index order, yielding each key once.
 */
package app.pool

import android.util.LongSparseArray
import kotlin.collections.LongIterator

operator fun <T : Any?> LongSparseArray<T>.iterator(): LongIterator = object : LongIterator() {
    private var i: Int = 0
    override fun hasNext() = i < this@iterator.size()
    override fun nextLong() = this@iterator.keyAt(i++)
}
