package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * Ordinals follow declaration order, so add constants at the end. CONCEPT also exists in
 * ChannelContentTypeResponse as a separate type.
 */
enum class ChannelAssetTypeResponse {
    @c_2("multiple-choice")
    MULTIPLE_CHOICE,
    @c_2("pearson-videos")
    PEARSON_VIDEOS,
    @c_2("youtube")
    YOUTUBE,
    @c_2("boclips")
    BOCLIPS,
    @c_2("video-stream")
    VIDEO_STREAM,
    @c_2("text-block")
    TEXT_BLOCK,
    @c_2("image")
    IMAGE,
    @c_2("simple-questions")
    SIMPLE_QUESTIONS,
    @c_2("audio")
    AUDIO,
    @c_2("concept")
    CONCEPT,
}
