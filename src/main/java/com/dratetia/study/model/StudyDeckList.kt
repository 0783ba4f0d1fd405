/*
 * Parcelable named group of decks, with a shared EMPTY instance and an emptiness test.
 */
package com.dratetia.study.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StudyDeckList(val deckListName: String, val deckListId: String,
                          val decks: MutableList<StudyDeck>) : Parcelable {

  companion object {
    /**
     * One instance with a mutable decks list, so adding decks to it changes every use of EMPTY.
     */
    @JvmStatic
    val EMPTY = StudyDeckList("","",mutableListOf())
  }

  /**
   * True if any of the id, the name or the decks is empty; a named group with no decks counts as
   * empty.
   */
  fun isEmpty():Boolean{
    return deckListId.isEmpty() || deckListName.isEmpty() || decks.isEmpty()
  }
}
