package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A video asset handed to the full-screen player from outside the channel screens (e.g. an AI
 * tutor answer): the video with its params, where it stands in a channel, and the channel's URL.
 * type and contentType are the back end's strings; duration is the back end's duration string.
 */
@Parcelize
data class VideoAssetData(
    val id: String,
    val type: String,
    val contentType: String,
    val params: Params,
    val locationData: LocationData?,
    val channelsUrl: String
) : Parcelable {

    @Parcelize
    data class Params(
        val title: String,
        val url: String,
        val duration: String,
        val isFree: Boolean,
        val thumbUrl: String?,
        val seoUrl: String?,
        val metadata: Metadata?
    ) : Parcelable

    @Parcelize
    data class Metadata(val rank: Int?, val views: Int?) : Parcelable

    @Parcelize
    data class LocationData(
        val chapterId: String,
        val chapterTitle: String,
        val chapterSeoUrl: String?,
        val topicId: String,
        val topicTitle: String,
        val topicSeoUrl: String?,
        val tutorSeoUrl: String?,
        val type: String?
    ) : Parcelable

    companion object {
        /** The empty asset the full-screen player's state holds before its data arrives. */
        fun ofEmpty() = VideoAssetData(
            "", "", "", Params("", "", "", false, null, null, null), null, ""
        )
    }
}
