/*
 * Converts prepared study decks from the API model into the flashcard library's Deck list and into
 * StudyDeck values for the study screen. It maps the API deck-type strings onto DeckType values
 * and fills missing activity counts with zero.
 */
package com.dratetia.study.model.ext

import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepDeck

fun ArrayList<StudyPrepDeck>.toGetMyDeckList(): ArrayList<Deck> {
    val getMyDeckList = ArrayList<Deck>()
    this.forEach { studyPrepDeck ->
        if (studyPrepDeck.deckType.equals(DeckType.CUSTOM.APIDeckType, ignoreCase = true)) {
            getMyDeckList.add(Deck(studyPrepDeck.id!!, studyPrepDeck.title, studyPrepDeck.chapterId))
        }
    }
    return getMyDeckList
}

fun StudyPrepDeck.toStudyDeck(): StudyDeck {
    // deckActivity?.seenCards ?: 0 when the deckActivity is null this default value will be used in case we face null exception
    return StudyDeck(
        deckId = this.id ?: "",
        deckTitle = this.title,
        totalCardsCount = this.deckActivity?.totalCards?.toLong() ?: 0L,
        learnedCardsCount = this.deckActivity?.learnedCards ?: 0,
        startedCardsCount = this.deckActivity?.seenCards ?: 0,
        unStartedCardsCount = this.deckActivity?.unseenCards ?: 0,
        deckType =
            when (this.deckType) {
                // These branches need an exact, case-sensitive match, unlike the filter above. Any
                // other value becomes KEY_TERMS.
                DeckType.AI.APIDeckType -> DeckType.AI
                DeckType.CUSTOM.APIDeckType -> DeckType.CUSTOM
                DeckType.PRACTICE.APIDeckType -> DeckType.PRACTICE
                DeckType.AI_PRACTICE.APIDeckType -> DeckType.AI_PRACTICE
                else -> DeckType.KEY_TERMS
            },
        recentActivity_correctCards = this.deckActivity?.recentActivity?.correctCards ?: 0,
        recentActivity_totalCards = this.deckActivity?.recentActivity?.totalCards ?: 0,
    )
}
