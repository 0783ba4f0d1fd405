/*
 * Sorts book entities by title in ascending order via compareValues; both arguments must be
 * non-null.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.dratetia.aqua.bookShelf.model.BookShelfEntity

internal class TitleComparator2 : Comparator<BookShelfEntity> {
    override fun compare(o1: BookShelfEntity?, o2: BookShelfEntity?): Int {
        return compareValues(o1!!.title, o2!!.title)
    }
}
