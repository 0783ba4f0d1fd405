/*
 * Parcelable snapshot of one deck's card counts, optional type and recent correct-versus-total
 * activity.
 */
package com.dratetia.study.model

import android.os.Parcelable
import com.dratetia.study.model.enums.DeckType
import kotlinx.parcelize.Parcelize

/**
 * Only deckType has a default (null); totalCardsCount is a Long while the other counts are Int.
 */
@Parcelize
data class StudyDeck(val deckId: String, val deckTitle: String,
                     val totalCardsCount: Long, val learnedCardsCount: Int, val startedCardsCount: Int,
                     val unStartedCardsCount: Int, val deckType: DeckType? = null, val recentActivity_correctCards: Int,
                     val recentActivity_totalCards: Int):Parcelable
