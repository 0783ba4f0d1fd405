/*
 * Pairs a non-null request identifier with a non-null title string.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class GetThreadTitleResponse(
    val requestId: String,
    val title: String
)
