/*
 * Orders pairs by their Long second value, largest first; for example, 5 sorts before 3.
 */
package com.dratetia.aqua.bookShelf.viewmodel

internal class ProgressDescendingComparator : Comparator<Pair<*, Long>> {
    override fun compare(o1: Pair<*, Long>?, o2: Pair<*, Long>?): Int {
        return compareValues(o2!!.second, o1!!.second)
    }
}
