package com.melvivik.sdk.channels.base.analytics.parameters.fields

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType

/** The asset type an analytics event reports. */
enum class CommonEventAssetType(val eventValue: String) {
    VIDEO("video"),
    VIDEO_ANSWER("video_answer"),
    MULTI_CHOICE("multi_choice"),
    SIMPLE_QUESTIONS("simple_questions"),
    FLASHCARD_SET("flashcard_set"),
    WORKSHEET("worksheet"),
    AUDIO("audio"),
    AI_TUTOR("ai_tutor");

    companion object {
        /** The reported type of an asset; null for assets with no reported type (text, image, concept). */
        fun getAssetTypeByAsset(asset: ChannelAsset?): CommonEventAssetType? = when (asset?.type) {
            ChannelAssetType.PEARSON_VIDEOS, ChannelAssetType.YOUTUBE, ChannelAssetType.BOCLIPS,
            ChannelAssetType.VIDEO_STREAM -> VIDEO
            ChannelAssetType.MULTIPLE_CHOICE -> MULTI_CHOICE
            ChannelAssetType.SIMPLE_QUESTIONS -> SIMPLE_QUESTIONS
            ChannelAssetType.FLASHCARD_SET -> FLASHCARD_SET
            ChannelAssetType.WORKSHEET -> WORKSHEET
            ChannelAssetType.AUDIO -> AUDIO
            ChannelAssetType.AI_TUTOR -> AI_TUTOR
            else -> null
        }

        /** In a practice, a video is the answer to a question, so it is reported as VIDEO_ANSWER. */
        fun getPracticeAssetTypeByAsset(asset: ChannelAsset?): CommonEventAssetType? =
            getAssetTypeByAsset(asset)?.let { if (it == VIDEO) VIDEO_ANSWER else it }
    }
}
