/*
 * Models the practice widget's screen as exactly one of three things: loading, one kind of error,
 * or content holding the assets to show.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.state.BaseState

internal sealed interface PracticeWidgetScreenState : BaseState {

    object Loading : PracticeWidgetScreenState

    enum class Error : PracticeWidgetScreenState {
        BE, Offline, Empty
    }

    data class Content(
        val assets: List<ChannelAsset>
    ) : PracticeWidgetScreenState
}
