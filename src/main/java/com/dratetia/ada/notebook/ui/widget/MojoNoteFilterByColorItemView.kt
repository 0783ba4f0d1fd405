/*
 * Renders one row of a notebook filter list, showing a FilterItem's enabled state, colour swatch,
 * localised title and selection, along with the accessibility text for each. Assigning
 * filterColorItem runs bindFilterItem. A tap anywhere on the row is forwarded to the checkable
 * view. Its change callback sets shouldAnnounce and notifies listener. The next bind reads that
 * flag, speaks the row's new state once and then clears it.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui.ActionButtonAccessibilityDelegate
import accessibility.AccessibilityUtils
import app.ui.AccessibilityRoleDelegate
import app.ui.getThemeColor
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

class MojoNoteFilterByColorItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val view: View

    private val titleView: AppCompatTextView
    private val highlightImage: AppCompatImageView
    private val checkableView: CheckableImageView
    private val rootLayout: ConstraintLayout
    /**
     * Kept as a ConstantState so that re-enabling calls newDrawable for a fresh background,
     * replacing the plain colour set while the item was disabled.
     */
    private val defaultBackgroundState: Drawable.ConstantState?
    private var shouldAnnounce = false
    var listener: OnFilterCheckListener? = null

    var filterColorItem: FilterItem? = null
        set(value) {
            // Binding runs before the field is stored, and a null value skips binding, so the
            // views keep whatever was last bound.
            value?.let { bindFilterItem(it) }
            field = value
        }

    /**
     * Listen for changes from each filter
     */
    interface OnFilterCheckListener {
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

    private val onCheckedChangeListener = object : CheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            // Only a check change sets this flag, so the first bind and any later bind without a
            // toggle stay silent.
            shouldAnnounce = true
            listener?.onCheckedChanged(view, isChecked)
        }
    }

    init {
        view = LayoutInflater.from(context)
            .inflate(R.layout.view_mojo_notebook_filter_colors_item, this, true)
        titleView = view.findViewById<AppCompatTextView>(R.id.colors_title)
        highlightImage = view.findViewById<AppCompatImageView>(R.id.color_highlight_image)
        checkableView = view.findViewById<CheckableImageView>(R.id.colors_checkable_view)
        rootLayout = view.findViewById<ConstraintLayout>(R.id.root)
        defaultBackgroundState = view.background?.constantState
        checkableView.onCheckedChangeListener = onCheckedChangeListener
        view.setOnClickListener { checkableView.performClick() }
        checkableView.isFocusable = false
    }

    /**
     * Bind [FilterItem] with list item.
     */
    private fun bindFilterItem(filterItem: FilterItem) {
        // The two branches undo each other. A disabled item gets 40% alpha, the theme window
        // background, no click listener and no focus, and the enabled branch restores all four.
        // This is needed whenever the same view is bound with a different enabled state.
        if (!(filterItem.isEnable)) {
            view.alpha = DISABLED_ALPHA
            view.setBackgroundColor(context.getThemeColor(R.attr.notebookWindowBackground))
            view.setOnClickListener(null)
            view.isFocusable = false
        } else {
            view.alpha = 1f
            view.background = defaultBackgroundState?.newDrawable()
            view.setOnClickListener { checkableView.performClick() }
            view.isFocusable = true
        }
        //bind color drawable according to color title
        if (filterItem.type == FilterType.COLORS) {
            highlightImage.visibility = View.VISIBLE

            // The swatch is chosen by exact title text, and any unmatched title gets the green
            // swatch. A disabled "Blue-Instructor note" hides its swatch instead.
            when (filterItem.title) {
                "Yellow" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_yellow_unchecked)
                "Green" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_green_unchecked)
                "Pink" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_pink_unchecked)
                "Blue-Instructor note" -> if (filterItem.isEnable) {
                    highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_blue_unchecked)
                } else {
                    highlightImage.visibility = View.GONE
                }
                "Blank" -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_white_background)
                else -> highlightImage.setBackgroundResource(R.drawable.ic_notebook_highlight_green_unchecked)
            }
        } else {
            highlightImage.visibility = View.GONE
        }

        // A disabled instructor item hides both the title and the whole root layout, and passes an
        // empty title into the content description. Any other item maps its title to a localised
        // string, and an unmatched title falls back to the yellow string.
        val mojoFilterTitle = if (filterItem.title == "Blue-Instructor note" && !filterItem.isEnable) {
            titleView.visibility = View.GONE
            rootLayout.visibility = View.GONE
            ""

        } else {
            titleView.visibility = View.VISIBLE
            rootLayout.visibility = View.VISIBLE
            when (filterItem.title) {
                "Yellow" -> resources.getString(R.string.notebook_highlighted_note_yellow)
                "Green" -> resources.getString(R.string.notebook_highlighted_note_green)
                "Pink" -> resources.getString(R.string.notebook_highlighted_note_pink)
                "Blue-Instructor note" -> resources.getString(R.string.mojo_notebook_filter_from_the_instructor)
                "Blank" -> resources.getString(R.string.mojo_notebook_filter_note_blank)
                else -> resources.getString(R.string.notebook_highlighted_note_yellow)
            }.also { titleView.text = it }
        }

        checkableView.updateChecked(filterItem.isSelected, false)
        // Picks the applied or not-applied phrase, which is combined with the title through a
        // format string into the row's spoken description.
        val filterItemAnnounce = if (filterItem.isSelected) R.string.notebook_filter_applied else R.string.notebook_filter_not_applied
        rootLayout.contentDescription = rootLayout.resources.getString(R.string.ally_notebook_selection_state, mojoFilterTitle, resources.getString(filterItemAnnounce))
        // The delegate is reinstalled on every bind, so rootLayout always carries a freshly built
        // ActionButtonAccessibilityDelegate.
        ViewCompat.setAccessibilityDelegate(rootLayout, ActionButtonAccessibilityDelegate(rootLayout))

        // The flag is cleared before announcing, so one toggle yields at most one announcement.
        // The text is the content description followed by the action button and double-tap
        // strings.
        if (shouldAnnounce) {
            shouldAnnounce = false
            val context = rootLayout.context
            val announceText =
                rootLayout.contentDescription.toString() + ", " + rootLayout.resources.getString(R.string.a11y_action_button) + ".  " +
                rootLayout.resources.getString(R.string.ally_double_tap_message)

            AccessibilityUtils.announce(context, announceText)
        }

        // A selected item gives the tick its own description and a role delegate built from the
        // button and double-tap strings. An unselected item clears both, so a row bound again
        // after deselection keeps no tick text.
        if (filterItem.isSelected) {
            checkableView.setContentDescription(checkableView.resources.getString(R.string.ally_filter_item_selected_tick))
            val message = checkableView.resources.getString(R.string.a11y_affiliate_message,
                checkableView.resources.getString(R.string.a11y_action_button),
                checkableView.resources.getString(R.string.ally_double_tap_message))
            ViewCompat.setAccessibilityDelegate(checkableView, AccessibilityRoleDelegate(message))
        } else {
            checkableView.contentDescription = null
            ViewCompat.setAccessibilityDelegate(checkableView, null)
        }
    }

    companion object {
        /**
         * Opacity applied to the whole inflated view while its item is disabled.
         */
        private const val DISABLED_ALPHA = 0.40f
    }
}
