/*
 * Inflates the layout ID from the overridable layout property into itself during construction, so
 * subclasses change the bubble's content by overriding that property.
 */
package quiz.bubble

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dratetia.aquila.quiz.R

open class MatchBubbleView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open val layout: Int
        get() = R.layout.view_match_correct_bubble

    init {
        View.inflate(context, layout, this)
    }
}
