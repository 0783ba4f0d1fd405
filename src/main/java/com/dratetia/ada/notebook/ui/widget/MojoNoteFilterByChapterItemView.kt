/*
 * Draws one chapter row of a filter list: a title plus a checkable image, whose look, click
 * handling and accessibility text are set from a FilterItem whenever filterChapterItem is
 * assigned. Tapping the row or the image toggles the image, and its change callback marks an
 * announcement as pending and forwards the change to listener. The next assignment of
 * filterChapterItem rebuilds the descriptions, speaks the new state once, then clears the flag.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import app.ui.ActionButtonAccessibilityDelegate
import accessibility.AccessibilityUtils
import app.ui.getThemeColor
import app.ui.AccessibilityRoleDelegate

class MojoNoteFilterByChapterItemView @JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // The callback receives the checkable image as v, not this row.
    interface OnChapterCheckListener {

        /**
         * Called when a chapter has been checked or unchecked.
         *
         * @param v The view whose checked state changed
         * @param isSelected `true` if the chapter is now checked,
         * `false` otherwise
         */
        fun onChapterCheckChanged(v: View, isSelected: Boolean)
    }

    // Inflating with attachToRoot true returns this layout itself, so alpha, background and click
    // settings on view apply to the whole row.
    val view: View = LayoutInflater.from(context)
        .inflate(R.layout.view_mojo_notebook_filter_chapter_item, this, true)

    private val chapterTitle: AppCompatTextView = view.findViewById(R.id.chapter_title)
    private val checkableView: CheckableImageView = view.findViewById(R.id.chapter_checkable_view)
    private val rootLayout:ConstraintLayout=view.findViewById(R.id.root)

    // A check change sets this flag and the next bind clears it, so only the first bind after a
    // change announces.
    private var pendingAnnounce = false

    var listener: OnChapterCheckListener? = null

    private val checkChangeListener = object : CheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            pendingAnnounce = true
            listener?.onChapterCheckChanged(view, isChecked)
        }
    }

    var filterChapterItem: FilterItem? = null
        set(value) {
            value?.let {
                bindItem(it)
            }
            // A null value leaves the row showing its last item while the stored field becomes
            // null.
            field = value
        }

    private fun bindItem(item: FilterItem) {

        // Chapter Item
        chapterTitle.setText(item.title)
        // Initialising the state of item view for enable and disable
        if (!item.isEnable) {
            view.alpha = 0.4f
            view.setBackgroundColor(
                context.getThemeColor(R.attr.notebookWindowBackground)
            )
            //click listener is disabled below For a disabled chapter item
            view.setOnClickListener(null)
            // Disabled rows are forced unchecked directly, while enabled rows below pass
            // notifyListener = false.
            checkableView.isChecked = false
        } else {
            view.alpha = 1f
            view.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            view.setOnClickListener {
                checkableView.performClick()
            }
            checkableView.updateChecked(item.isSelected, notifyListener = false)
        }

        resources.getString(
            when {
                item.isSelected -> R.string.notebook_filter_applied
                else -> R.string.notebook_filter_not_applied
            }
        ).let { state ->
            rootLayout.contentDescription = rootLayout.resources.getString(
                R.string.ally_notebook_selection_state,
                item.title,
                state
            )
        }

        ViewCompat.setAccessibilityDelegate(rootLayout, ActionButtonAccessibilityDelegate(rootLayout))
        if (pendingAnnounce) {
            pendingAnnounce = false
            // The description read here was already rebuilt above, so it reflects the new state;
            // for example, checking a chapter is followed by its applied-state text plus the
            // action-button and double-tap hints.
            AccessibilityUtils.announce(
                rootLayout.context,
                rootLayout.contentDescription.toString() +
                    ", " + rootLayout.resources.getString(R.string.a11y_action_button) +
                    ".  " + rootLayout.resources.getString(R.string.ally_double_tap_message)
            )
        }
        checkableView.apply {
            // Only a selected chapter gives the image a description and a role delegate; otherwise
            // both are cleared, so a reused view drops the tick text.
            if (item.isSelected) {
                contentDescription =
                    resources.getString(R.string.ally_filter_item_selected_tick)
                val msg=resources.getString(
                    R.string.a11y_affiliate_message,
                    resources.getString(R.string.a11y_action_button),
                    resources.getString(R.string.ally_double_tap_message)
                )
                ViewCompat.setAccessibilityDelegate(this,AccessibilityRoleDelegate(msg))
            } else {
                contentDescription = null
                ViewCompat.setAccessibilityDelegate(this, null)
            }
        }
    }

    companion object {}

    // This runs after the property initializers above, so checkableView and checkChangeListener
    // already exist. Each bind replaces or clears the row click set here, and the image is not
    // focusable, so focus stays on the row.
    init {
        with(checkableView) {
            onCheckedChangeListener = checkChangeListener
            this@MojoNoteFilterByChapterItemView.view.setOnClickListener {
                checkableView.performClick()
            }
            isFocusable = false
        }
    }
}
