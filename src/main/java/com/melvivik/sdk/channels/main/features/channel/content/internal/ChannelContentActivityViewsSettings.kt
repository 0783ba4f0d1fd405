/*
 * Maps a measured width to a video asset height, using a fixed fallback for widths below 1.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal object ChannelContentActivityViewsSettings {
    private const val defaultVideoAssetHeight = 173f

    private const val learnSectionVideoAssetWToHScreenRatio = 1.75f
    private const val practiceAssetVideoAssetWToHScreenRatio = 1.75f


    /**
     * Example: width 350 gives 350 / 1.75 = 200, and width 0.5 gives the fallback 173.
     */
    fun calculateLearnSectionVideoAssetHeight(width: Float): Float {
        val computedHeight = if (width < 1) defaultVideoAssetHeight else width / learnSectionVideoAssetWToHScreenRatio
        return computedHeight
    }

    /**
     * Uses the same 1.75 ratio and the same fallback, so both methods return equal heights for
     * equal widths.
     */
    fun calculatePracticeAssetScreenVideoAssetHeight(width: Float): Float {
        val computedHeight = if (width < 1) defaultVideoAssetHeight else width / practiceAssetVideoAssetWToHScreenRatio
        return computedHeight
    }
}
