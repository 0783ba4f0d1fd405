/*
 * Sealed Parcelable set of launch arguments for opening channel content. Each of its three
 * variants carries the same topic, mode, optional asset and optional chapter. Parcelize generates
 * the parcel code, so instances fit in a Bundle.
 */
package com.melvivik.sdk.channels.main.features.channel.content.external

import android.os.Parcelable
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import kotlinx.parcelize.Parcelize

sealed class BackToSchoolChannelContentLauncherParams : Parcelable {

    abstract val topicId: String
    abstract val channelMode: String
    abstract val channelAsset: ChannelAsset?
    abstract val chapterId: String?

    @Parcelize
    data class LearnLauncherParams(
        override val topicId : String,
        override val channelMode : String,
        override val channelAsset: ChannelAsset?,
        override val chapterId : String? = null
    ) : BackToSchoolChannelContentLauncherParams()

    @Parcelize
    data class PracticeLauncherParams(
        override val topicId : String,
        override val channelMode : String,
        override val channelAsset: ChannelAsset?,
        override val chapterId : String? = null
    ) : BackToSchoolChannelContentLauncherParams()

    /**
     * Unlike the other two variants, this one adds an assetId and gives chapterId no default, so
     * callers must pass it, even if null.
     */
    @Parcelize
    data class LastMeaningfulLauncherParams(
        override val topicId : String,
        override val channelMode : String,
        override val channelAsset: ChannelAsset?,
        val assetId : String?,
        override val chapterId : String?
    ) : BackToSchoolChannelContentLauncherParams()
}
