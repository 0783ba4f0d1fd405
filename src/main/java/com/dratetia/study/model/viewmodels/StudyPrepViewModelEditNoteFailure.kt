/*
 * Shows a failed edit through the StatusReporter with fixed text and the failure's code; response
 * must be an ApiResult.Failure, or the cast throws.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult
import com.dratetia.study.model.prep.StudyPrepFlashCard

class StudyPrepViewModelEditNoteFailure(
    private val cardCallback: StatusReporter,
    private val response: ApiResult<StudyPrepFlashCard>
) {
    fun run() {
        cardCallback.showError(
            "Failed",
            "Action failed. Please try again later",
            (response as ApiResult.Failure).code
        )
    }
}
