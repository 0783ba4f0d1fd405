/*
 * Confirms a completed edit by showing a fixed "Success" alert through the StatusReporter.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.StatusReporter

class StudyPrepViewModelEditNoteSuccess(private val cardCallback: StatusReporter) {
    fun run() {
        cardCallback.showAlert("Success")
    }
}
