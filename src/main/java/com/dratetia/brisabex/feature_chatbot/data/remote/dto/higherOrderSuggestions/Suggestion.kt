/*
 * One suggestion entry, with id, question and justification all defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions

data class Suggestion(
    val id: String? = null,
    val question:String? = null,
    val justification:String? = null
)
