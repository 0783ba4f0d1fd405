/*
 * Gson-mapped lists of highlighted text fragments, one list for each matched field.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties are matched by their own names, and any key absent from the JSON leaves
 * its list null.
 */
data class Highlight(
    @SerializedName("questionText")
    val questionText: List<String>? = null,
    @SerializedName("solutionAssetTranscript")
    val solutionAssetTranscript: List<String>? = null,
    val assetTitle: List<String>? = null,
    val topicTitle: List<String>? = null
)
