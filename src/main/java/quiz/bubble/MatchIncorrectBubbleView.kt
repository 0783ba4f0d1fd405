/*
 * Shows the incorrect-match bubble; its getter reads no subclass state, so the base init already
 * receives this layout.
 */
package quiz.bubble

import android.content.Context
import android.util.AttributeSet
import com.dratetia.aquila.quiz.R

class MatchIncorrectBubbleView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MatchBubbleView(context, attrs, defStyleAttr) {

    override val layout: Int
        get() = R.layout.view_match_incorrect_bubble
}
