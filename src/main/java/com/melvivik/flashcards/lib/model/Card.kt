package com.melvivik.flashcards.lib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A flashcard as the card editor screens hand it around: the deck it is in, its id (null until
 * the server has created it) and its front and back text.
 */
@Parcelize
data class Card(
    var deck: Deck?,
    var id: String?,
    var front: String?,
    var back: String?
) : Parcelable
