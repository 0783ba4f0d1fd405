/*
 * Orders annotations by dateModified descending through swapped compareValues arguments, with null
 * dates placed after all dated ones.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.db.entities.Annotations
import java.util.Comparator

class AnnotationDateModifiedComparator : Comparator<Annotations> {

  override fun compare(first: Annotations, second: Annotations): Int {
    return compareValues(second.dateModified, first.dateModified)
  }
}
