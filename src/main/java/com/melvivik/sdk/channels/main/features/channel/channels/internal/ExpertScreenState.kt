/*
 * Models the expert screen as one of three states: loading, failed with the caught throwable, or
 * showing data for a selected tab.
 */
package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ExpertVideoPojo
import com.melvivik.sdk.channels.base.state.BaseState

internal sealed class ExpertScreenState: BaseState {
    object ExpertScreenLoadingState : ExpertScreenState()
    class ExpertScreenErrorState(val throwable: Throwable) : ExpertScreenState()
    /**
     * The videos default to the selected tab's list, so they match that tab unless another list is
     * passed explicitly.
     */
    data class ExpertScreenDataState(
        val selectedTab: ExpertTab,
        val allTabs: List<ExpertTab>,
        val videos: List<ExpertVideoPojo> = selectedTab.value,
    ): ExpertScreenState()
}
