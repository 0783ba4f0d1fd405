/*
 * Holds one feedback message with its id and an optional book id.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.feedback

data class Feedback(
    val bookId : String? = null,
    val feedbackId : String,
    val message : String
)
