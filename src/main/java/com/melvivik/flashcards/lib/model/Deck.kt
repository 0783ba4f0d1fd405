package com.melvivik.flashcards.lib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A flashcard deck as the deck and card editor screens hand it around: its id (null until the
 * server has created it), its name and the chapter it belongs to.
 */
@Parcelize
data class Deck(
    var deckId: String?,
    var deckName: String?,
    var chapterId: String? = null
) : Parcelable
