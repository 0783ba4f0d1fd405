package app.equation

import android.text.Spannable
import android.widget.TextView

/**
 * Locates one equation span by card index, view index and start and end text offsets. annotation
 * and textView are set after construction.
 */
class EquationSpanData(
        var questionId: String?,
        var questionType: String?,
        var latexFormat: String?,
        private val currentSpan: Spannable?,
        val cardIndex: Int,
        val viewIndex: Int,
        val eqLabel: String?,
        val startIndex: Int,
        val endIndex: Int,
        val spanPosition: Int,
        private val xyPos: Pair<Int, Int>? = null
) {
    var annotation: String? = null
    var textView: TextView? = null

    /** The state of the text entry this span edits, as ChoiceView keeps and restores it. */
    var entryId: String? = null
    var content: String? = null
    var entryText: String? = null
    var index = 0
    var hint: String? = null
    var latex: String? = null
}
