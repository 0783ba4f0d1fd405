/*
 * Compares bookshelf entries for sorting by passing their two titles to
 * ComparatorUtil.compareValues.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import comparison.ComparatorUtil

// Orders bookshelf entries by their title.
class TitleComparator3 : Comparator<BookShelfEntity> {
    /**
     * Entries with equal titles compare as equal, since no other field is checked.
     */
    override fun compare(first: BookShelfEntity, second: BookShelfEntity): Int =
        ComparatorUtil.compareValues(first.title, second.title)
}
