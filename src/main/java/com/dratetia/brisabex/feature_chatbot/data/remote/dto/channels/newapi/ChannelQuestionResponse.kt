/*
 * Gson model for a channel question reply, holding practice asset items and solution asset items.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import com.google.gson.annotations.SerializedName
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.PracticeAssetsItem
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.SolutionAssetsItem

/**
 * Both lists default to null, so a missing key leaves null rather than an empty list.
 */
data class ChannelQuestionResponse(
    @SerializedName("practiceAssets")
    val practiceAssets: List<PracticeAssetsItem>? = null,
    @SerializedName("solutionAssets")
    val solutionAssets: List<SolutionAssetsItem>? = null
)
