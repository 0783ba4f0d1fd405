/*
 * Copies the edited deck's title into currentDeck, leaving a null currentDeck null, then shows
 * "Success" info on the deck callback and on the deck-list callback if present.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.DeckFeedback
import com.dratetia.study.model.prep.StudyPrepDeck

fun StudyPrepViewModel.notifyEditDeckSuccess(
    studyPrepDeck: StudyPrepDeck,
    deckCallback: DeckFeedback,
    deckCallbackFromDeckList: DeckFeedback?,
) {
    currentDeck = currentDeck?.copy(deckTitle = studyPrepDeck.title)
    deckCallback.showInfo("Success")
    deckCallbackFromDeckList?.showInfo("Success")
}
