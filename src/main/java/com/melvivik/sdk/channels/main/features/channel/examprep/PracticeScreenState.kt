/*
 * Represents the practice screen as exactly one of four states; only Content holds data, and only
 * Error holds a cause, which may be null.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.state.BaseState

internal sealed class PracticeScreenState : BaseState {
    object Loading : PracticeScreenState()

    data class Content(
        val allPracticeItems: List<ChannelAsset>,
        internal val filters: List<FilterOption> = emptyList(),
        internal val selectedFilter: FilterOption = FilterOption.All
    ) : PracticeScreenState()

    object Empty : PracticeScreenState()

    data class Error(val error: Throwable?) : PracticeScreenState()
}
