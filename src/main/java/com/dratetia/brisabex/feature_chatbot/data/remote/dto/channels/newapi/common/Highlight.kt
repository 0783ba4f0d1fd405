package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each list is nullable and defaults to null, so check for null before reading entries.
 */
data class Highlight(
    @c_2("questionText")
    val questionText: List<String>? = null,
    @c_2("solutionAssetTranscript")
    val solutionAssetTranscript: List<String>? = null,
    val assetTitle: List<String>? = null,
    val topicTitle: List<String>? = null
)
