/*
 * Lists the kinds of channel asset. Gson maps each hyphenated JSON string to the constant marked
 * by its @SerializedName, so "multiple-choice" becomes MULTIPLE_CHOICE. Gson reads a string not
 * listed here as null.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

enum class ChannelAssetTypeResponse {
    @SerializedName("multiple-choice")
    MULTIPLE_CHOICE,
    @SerializedName("pearson-videos")
    PEARSON_VIDEOS,
    @SerializedName("youtube")
    YOUTUBE,
    @SerializedName("boclips")
    BOCLIPS,
    @SerializedName("video-stream")
    VIDEO_STREAM,
    @SerializedName("text-block")
    TEXT_BLOCK,
    @SerializedName("image")
    IMAGE,
    @SerializedName("simple-questions")
    SIMPLE_QUESTIONS,
    @SerializedName("audio")
    AUDIO,
    @SerializedName("concept")
    CONCEPT,
}
