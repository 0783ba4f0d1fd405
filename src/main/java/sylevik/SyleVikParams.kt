/*
 * Holds the `HighlightType` and the sentence, word and element colors, each white by default.
 */
package sylevik

import android.graphics.Color

data class SyleVikParams(
    var syleVikTypes: HighlightType = HighlightType.WORD_HIGHLIGHT,
    var sentenceColor: Int = Color.WHITE,
    var wordColor: Int = Color.WHITE,
    var elementColor: Int = Color.WHITE,
)
