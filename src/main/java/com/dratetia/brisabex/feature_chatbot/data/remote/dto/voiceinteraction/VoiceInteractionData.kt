/*
 * Holds one voice interaction's fields; every field is nullable and defaults to null, except the
 * streaming flag, which defaults to false.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.voiceinteraction

data class VoiceInteractionData(
    val intentType: String? = null,
    val sourceType: String? = null,
    val format: String? = null,
    val location: List<String>? = null,
    val resultContent: String? = null,
    val isStreamingContent: Boolean? = false,
    val streamingStatus: String? = null
)
