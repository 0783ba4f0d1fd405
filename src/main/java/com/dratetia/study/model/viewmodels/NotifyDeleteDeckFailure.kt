/*
 * Shows the same failure dialog, with the server's response code, on the required deck callback
 * and also on the deck-list callback when one is given.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.DeckFeedback
import app.network.ApiResult

fun notifyDeleteDeckFailure(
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
