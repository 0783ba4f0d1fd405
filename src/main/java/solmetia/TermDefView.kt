/*
 * Shows one TermDef as a row with its term, definition and a star toggle. Assigning value renders
 * both texts from HTML, hides whichever is empty, and syncs the star's checked state and
 * accessibility label. Star changes, whether from the star itself or a tap on the row, reach
 * StarCheckedListener. It refreshes the label and reports the toggle, with the current value, to
 * listener.
 */
package solmetia

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView
import com.dratetia.aquila.quiz.R
import highlight2.StrikethroughTagHandler

class TermDefView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    companion object {
        /**
         * Passed as the event source with every favorite toggle.
         */
        const val EVENT_SOURCE = "BelviVio_Dashboard"
    }

    interface Listener {
        fun onFavoriteToggled(eventSource: String,
                              termDef: TermDef, favorited: Boolean)
    }

    /**
     * One instance serves the star for every value assigned.
     */
    private val checkedListener = StarCheckedListener()

    private val termView: TextView
    private val definitionView: TextView
    private val starView: CheckableImageView

    /**
     * May stay null; toggles then only refresh the accessibility description.
     */
    var listener: Listener? = null

    var value: TermDef? = null
        set(termDef) {
            // A null termDef or a null term yields null here, which TextUtils.isEmpty treats as
            // empty, so the view is cleared and hidden.
            val term = termDef?.term?.toString()
            val definition = termDef?.definition?.toString()

            termView.apply {
                // Non-empty text is parsed as HTML with StrikethroughTagHandler for tags the
                // framework parser does not handle, and stored as Spannable so its spans can
                // change later.
                setText(if (TextUtils.isEmpty(term)) ""
                        else Html.fromHtml(term, Html.FROM_HTML_MODE_LEGACY,
                                null, StrikethroughTagHandler()),
                        TextView.BufferType.SPANNABLE)
                visibility =
                        if (TextUtils.isEmpty(term)) View.GONE
                        else View.VISIBLE
            }

            definitionView.apply {
                setText(if (TextUtils.isEmpty(definition)) ""
                        else Html.fromHtml(definition, Html.FROM_HTML_MODE_LEGACY,
                                null, StrikethroughTagHandler()),
                        TextView.BufferType.SPANNABLE)
                visibility =
                        if (TextUtils.isEmpty(definition)) View.GONE
                        else View.VISIBLE
            }

            // apply the new starred state to the star before setting isChecked
            starView.updateChecked(termDef?.isStarred ?: false,false)

            // isChecked is assigned only for a non-null termDef; a null value leaves the star as
            // updateChecked set it.
            if (termDef != null) {
                starView.isChecked = termDef.isStarred
            }
            // Runs after the checked state is applied so the description matches it.
            updateStarDescription()
            // The field is stored last, so any callback fired during this setter still sees value
            // holding the previous TermDef.
            field = termDef
        }

    init {
        // Inflating with this as parent attaches the layout and returns this view, so the click
        // listener below covers the row and forwards taps to the star.
        val root = LayoutInflater.from(context).inflate(R.layout.view_termdef, this)
        termView = findViewById(R.id.term)
        definitionView = findViewById(R.id.definition)
        starView = findViewById(R.id.star)
        starView.onCheckedChangeListener = checkedListener
        root.setOnClickListener { starView.performClick() }
    }

    /**
     * Picks the favorited or not-favorited accessibility string from the star's current checked
     * state.
     */
    private fun updateStarDescription() {
        starView.contentDescription = context.getString(
                if (starView.isChecked) R.string.a11y_flashcard_favorited
                else R.string.a11y_flashcard_not_favorited)
    }

    private inner class StarCheckedListener : CheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(starView: View, checked: Boolean) {
            updateStarDescription()
            // Reads value when the change happens; with no TermDef bound, only the description is
            // refreshed and nothing is reported.
            val termDef = value
            if (termDef != null) {
                listener?.onFavoriteToggled(
                        EVENT_SOURCE,
                        termDef,
                        checked
                )
            }
        }
    }
}
