/*
 * Shows a "Success" notice on the deck callback and, if present, the deck-list callback.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.DeckFeedback

fun notifyDeleteDeckSuccess(
    deckCallback: DeckFeedback,
    deckCallbackFromDeckList: DeckFeedback?,
) {
    deckCallback.showNotice("Success")
    deckCallbackFromDeckList?.showNotice("Success")
}
