/*
 * Reports a failed deck edit by showing one failure dialog with the response code on the deck
 * callback, and on the deck-list callback when it is not null.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.DeckFeedback
import app.network.ApiResult
import com.dratetia.study.model.prep.StudyPrepDeck

fun notifyEditDeckFailure(
    deckCallback: DeckFeedback,
    response: ApiResult.Failure,
    deckCallbackFromDeckList: DeckFeedback?,
) {
    deckCallback.showErrorDialog(
        "Failed",
        "Action failed. Please try again later",
        response.code
    )
    deckCallbackFromDeckList?.showErrorDialog(
        "Failed",
        "Action failed. Please try again later",
        response.code
    )
}
