/*
 * Maps a successful study-data result to the matching learn widget state and attaches the given
 * assets.
 */
@file:JvmName("CourseStudyResultStateKt")

package com.melvivik.sdk.channels.main.features.coursestudy

import com.melvivik.sdk.channels.base.models.channels.dto.StartStudyData
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetState

internal fun CourseStudyResultState.Success<StartStudyData>.getWidgetState(
    assets: List<ChannelAsset>
): LearnWidgetState.ShowStudyAssets {
    // The when covers both sealed Success subclasses, so a new subclass needs a branch here. The
    // wrapped value itself is never read.
    return when (this) {
        is CourseStudyResultState.Success.Normal -> {
            LearnWidgetState.ShowStudyAssets.Normal(assets = assets)
        }

        is CourseStudyResultState.Success.Other -> {
            LearnWidgetState.ShowStudyAssets.Other(assets = assets)
        }
    }
}
