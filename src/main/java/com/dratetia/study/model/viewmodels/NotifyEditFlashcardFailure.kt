/*
 * Shows a failure error with the response code on the card's status reporter after a flashcard
 * edit fails.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult
import com.dratetia.study.model.prep.StudyPrepFlashCard

fun notifyEditFlashcardFailure(
    cardCallback: StatusReporter,
    response: ApiResult.Failure,
) {
    cardCallback.showError("Failed", "Action failed. Please try again later", response.code)
}
