/*
 * Resolves launcher params for a channel by matching its id against course names in a ChannelsMap.
 * The result goes into a caller-supplied Ref holder, and failure to match throws.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.main.features.channel.content.external.ChannelContentLauncherStudyScreenOptionalParams
import kotlin.jvm.internal.Ref

private const val TAG = "ChannelContentViewModel"

// Picks the launcher params from the course whose name matches the channel id
internal fun initWithChannelIdUpdateChannels(
    result: ChannelsMap,
    channelId: String,
    paramsToUse: Ref.ObjectRef<ChannelContentLauncherStudyScreenOptionalParams>,
) {
    result.allCourses.firstOrNull {
        it.courseName == channelId
    }?.let {
        // Only the course's channelCategory is carried over, and only the first match counts when
        // several courses share the name.
        paramsToUse.element = ChannelContentLauncherStudyScreenOptionalParams(it.channelCategory)
    }
        ?: run {
            // A plain Exception leaves paramsToUse unchanged, so callers must catch it or abort.
            throw Exception()
        }
}
