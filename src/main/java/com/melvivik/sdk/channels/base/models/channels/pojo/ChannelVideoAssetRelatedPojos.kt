/*
 * Sorts asset types into overlapping groups, and decides whether a single asset gets past the
 * paywall or the registration wall for free. isMediaType combines the video and audio checks. Both
 * wall checks treat YouTube assets, and assets whose video params are marked free, as free.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

fun ChannelAssetType.isAudioType(): Boolean {
    return listOf(ChannelAssetType.AUDIO, ChannelAssetType.CONCEPT).contains(this)
}

/**
 * VIDEO_STREAM is also a video type and both question types are also practice types, so a type can
 * fall in several groups at once.
 */
fun ChannelAssetType.isFreemium(): Boolean {
    return listOf(
        ChannelAssetType.VIDEO_STREAM,
        ChannelAssetType.SIMPLE_QUESTIONS,
        ChannelAssetType.MULTIPLE_CHOICE,
    ).contains(this)
}

fun ChannelAssetType.isInfoBlockType(): Boolean {
    return listOf(ChannelAssetType.TEXT_BLOCK, ChannelAssetType.IMAGE).contains(this)
}

fun ChannelAssetType.isMediaType(): Boolean {
    return isVideoType() || isAudioType()
}

/**
 * isPracticeType and isQuestionType currently accept the same two types.
 */
fun ChannelAssetType.isPracticeType(): Boolean {
    return listOf(ChannelAssetType.MULTIPLE_CHOICE, ChannelAssetType.SIMPLE_QUESTIONS).contains(this)
}

fun ChannelAssetType.isQuestionType(): Boolean {
    return listOf(ChannelAssetType.MULTIPLE_CHOICE, ChannelAssetType.SIMPLE_QUESTIONS).contains(this)
}

fun ChannelAssetType.isSimpleQuestion(): Boolean {
    return when (this) {
        ChannelAssetType.SIMPLE_QUESTIONS -> true
        else -> false
    }
}

fun ChannelAssetType.isVideoType(): Boolean {
    return listOf(
        ChannelAssetType.PEARSON_VIDEOS,
        ChannelAssetType.YOUTUBE,
        ChannelAssetType.BOCLIPS,
        ChannelAssetType.VIDEO_STREAM,
    ).contains(this)
}

fun ChannelAssetContentType.isSolution(): Boolean {
    return when (this) {
        ChannelAssetContentType.SOLUTION -> true
        else -> false
    }
}

fun ChannelAsset.isPayWallFreeAsset(): Boolean {
    // When the params are not ChannelVideoBasicAssetParams, the safe cast gives null and the asset
    // counts as not free unless it is YouTube.
    return type == ChannelAssetType.YOUTUBE ||
            (params as? ChannelVideoBasicAssetParams)?.isFree == true
}

/**
 * Matches isPayWallFreeAsset except that MULTIPLE_CHOICE assets are never free here, even when
 * their params say isFree.
 */
fun ChannelAsset.isRegWallFreeAsset(): Boolean {
    return type != ChannelAssetType.MULTIPLE_CHOICE &&
            (type == ChannelAssetType.YOUTUBE ||
                    (params as? ChannelVideoBasicAssetParams)?.isFree == true)
}
