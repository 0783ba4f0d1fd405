/*
 * Describes the pixel size of a video player. The width and height are either both fixed, with a
 * content ratio stored alongside, or the height is derived from the width by ratio.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import androidx.compose.runtime.Stable

@Stable
internal sealed class VideoPlayerSizeStrategy(
    open val widthPx: Int,
    open val heightPx: Int,
) {

    /**
     * Both dimensions are given outright; videoContentRatio is kept but does not alter them here.
     */
    class VideoPlayerFixedSizeCropStrategy(
        override val widthPx: Int,
        override val heightPx: Int,
        val videoContentRatio: Float = DEFAULT_RATIO,
    ) : VideoPlayerSizeStrategy(widthPx = widthPx, heightPx = heightPx)

    // When no height is given, it is derived from the width and the content ratio.
    class VideoPlayerSizePickedByRatioStrategy(
        override val widthPx: Int,
        val videoContentRatio: Float = DEFAULT_RATIO,
        override val heightPx: Int = (widthPx * videoContentRatio).toInt(),
    ) : VideoPlayerSizeStrategy(widthPx = widthPx, heightPx = heightPx)

    companion object {

        /**
         * With this default, a width of 300 gives a height of (300 * 4/3).toInt() = 400; toInt
         * drops any fraction.
         */
        const val DEFAULT_RATIO = 4f / 3f

    }

}
