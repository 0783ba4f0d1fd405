/*
 * Represents the solution state of a practice asset: none, text loading, a video asset, or loaded
 * text.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset

sealed class PracticeSolutionState {
    object None : PracticeSolutionState()
    object TextSolutionLoading : PracticeSolutionState()
    data class Video(val asset: ChannelAsset) : PracticeSolutionState()
    data class TextSolution(val text: String) : PracticeSolutionState()
}
