/*
 * Wraps an optional summary text that is null unless supplied.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary

data class SummaryResponse (
    val text:String? =null
)
