/*
 * Sorts annotations newest first by swapping the arguments to compareValues on dateModified.
 * Annotations with a null date sort last.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.db.entities.Annotations
import java.util.Comparator

class AnnotationDateComparator: Comparator<Annotations> {


  override fun compare(first: Annotations, second: Annotations): Int {
    return compareValues(second.dateModified, first.dateModified)
  }
}
