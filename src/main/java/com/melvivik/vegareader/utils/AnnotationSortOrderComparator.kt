/*
 * Sorts annotations by sortOrder parsed as an Int, ascending, so "2" comes before "10". Null or
 * non-numeric values sort first.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.db.entities.Annotations
import java.util.Comparator

class AnnotationSortOrderComparator : Comparator<Annotations> {
  override fun compare(first: Annotations, second: Annotations): Int {
    return compareValues(first.sortOrder?.toIntOrNull(), second.sortOrder?.toIntOrNull())
  }
}
