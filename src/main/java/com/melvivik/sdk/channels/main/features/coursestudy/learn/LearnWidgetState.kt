package com.melvivik.sdk.channels.main.features.coursestudy.learn

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.state.BaseState

/**
 * States for the learn widget. The view model starts in Loading and moves to assets or an error.
 */
sealed interface LearnWidgetState: BaseState {
    sealed class ShowStudyAssets(open val assets: List<ChannelAsset>) : LearnWidgetState {
        //Most basic state that just shows videos
        data class Normal(override val assets: List<ChannelAsset>) : ShowStudyAssets(assets)

        //State that shows another list of videos for other popular subjects
        data class Other(override val assets: List<ChannelAsset>) : ShowStudyAssets(assets)
    }

    /**
     * Widget error kinds. Any failure that mapError does not recognise is shown as BE.
     */
    enum class Error : LearnWidgetState {
        BE,
        Offline,
        Empty
    }

    object Loading : LearnWidgetState
}
