/*
 * Sorts collection models by name in ascending order via compareValues; both arguments must be
 * non-null.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.dratetia.aqua.bookShelf.model.CollectionsModel

internal class CollectionNameComparatorAlt : Comparator<CollectionsModel> {
    override fun compare(o1: CollectionsModel?, o2: CollectionsModel?): Int {
        return compareValues(o1!!.name, o2!!.name)
    }
}
