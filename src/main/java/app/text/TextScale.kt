/*
 * Lookup constants for TextStyler: each scale string pairs with an sp offset added to the text
 * size, for example "1.2" adds 4 sp. The line spacing multiplier is passed unchanged to
 * setLineSpacing.
 */
package app.text

class TextScale {
    companion object {
        val lineSpacingThreshold = 5f
        val lineSpacingMultiplier = 1f
        val defaultOffset = 0
        val hugeOffset = 12
        val hugeMaxOffset = 16
        val xLargeOffset = 4
        val xxLargeOffset = 6
        val xxxLargeOffset = 8
        val mediumOffset = -2
        val mediumSmallOffset = -3
        val smallOffset = -4
        val xSmallOffset = -5
        val xxSmallOffset = -6
        /**
         * Matched against Float.toString output, so a float must print exactly as this string.
         */
        val xxSmallScale = "0.0"
        val xSmallScale = "0.2"
        val smallScale = "0.4"
        val mediumSmallScale = "0.6"
        val mediumScale = "0.8"
        val largeScale = "1.0"
        val xLargeScale = "1.2"
        val xxLargeScale = "1.4"
        val xxxLargeScale = "1.6"
        val hugeScale = "1.8"
        val hugeMaxScale = "2.0"
    }
}
