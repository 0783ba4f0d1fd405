/*
 * Shows a "Success" alert on the card's status reporter.
 */
package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.StatusReporter

fun notifyEditFlashcardSuccess(cardCallback: StatusReporter) {
    cardCallback.showAlert("Success")
}
