/*
 * Holds study-screen settings in a ViewModel as plain mutable fields with defaults. Only the deck
 * ID setter checks its input.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.ViewModel

class SharedConfigurationViewModel : ViewModel() {
    var enableConfigurationView: Boolean = false
    var enableTapToFlip: Boolean = false
    var enableCustomColors: Boolean = false
    var enableInternalAPI: Boolean = false

    var ratingScale: Int = 4
    var enableCustomLabel: Boolean = false
    var showSummaryView: Boolean = true
    var showConfidenceRating: Boolean = true

    var skipCardEnabled: Boolean = true
    var showFeedback: Boolean = true
    var showButtons: Boolean = true
    var showCardCount : Boolean = false
    var deckIdForInternalAPI: String = ""
        set(value) {
            // An empty string throws IllegalArgumentException, so the empty default can be
            // replaced but never set again.
            require(value.isNotEmpty()) { "Deck ID cannot be empty" }
            field = value
        }
}
