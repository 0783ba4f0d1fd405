package com.dratetia.aqua.bookShelf.viewmodel

import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.utils.parseDateToMillis

class StartDateComparator : Comparator<BookShelfEntity> {
    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
     */
    override fun compare(o1: BookShelfEntity, o2: BookShelfEntity): Int {

        // o2 is read before o1, which reverses the order, so later start dates sort first.
        val firstDate = o2.startDate.parseDateToMillis()
        val secondDate = o1.startDate.parseDateToMillis()

        return compareValues(firstDate, secondDate)
    }
}
