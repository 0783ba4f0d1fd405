/*
 * Pairs two required strings, intent and label; neither may be null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

data class UserAction(
    val intent: String,
    val label: String
)
