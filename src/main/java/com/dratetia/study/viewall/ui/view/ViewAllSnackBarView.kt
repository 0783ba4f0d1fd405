/*
 * Builds a Material Snackbar whose visible content is a custom layout with a title, an optional
 * description and an underlined undo action, and reports user actions through two callbacks stored
 * on this view. createSnackbar fills that layout and attaches a SnackbarCallback that keeps this
 * view as its owner. A click on the action runs undoAction. Swiping, a timeout, a manual
 * dismissal, or lifting or cancelling a touch on the toast runs dismissTimeoutToastAction. Both
 * callbacks are read when each event happens, so setting them after createSnackbar still takes
 * effect.
 */
package com.dratetia.study.viewall.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui3.ButtonRoleDelegate
import com.google.android.material.snackbar.Snackbar
import com.dratetia.study.viewall.R

class ViewAllSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var undoAction: (() -> Unit)? = null
    var dismissTimeoutToastAction: (() -> Unit)? = null

    private fun onUndoClick(view: View) {
        undoAction?.invoke()
    }

    fun setUndoActionListener(action: () -> Unit) {
        undoAction = action
    }

    fun setDismissTimeoutListener(action: () -> Unit) {
        dismissTimeoutToastAction = action
    }

    fun createSnackbar(
        parent: View, toastTitle: String, toastDescription: String?, duration: Int,
    ): Snackbar {
        // The message is left empty because the custom view added below supplies all visible text.
        val snackbar = Snackbar.make(parent, "", duration)
        val customView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_study_view_all_snackbar, null)
        customView.findViewById<TextView>(R.id.snackbarMessage).text = toastTitle
        customView.findViewById<TextView>(R.id.snackbarDescription).apply {
            // Without a description the view is set to GONE instead of showing empty text.
            if (toastDescription != null) {
                text = toastDescription
            } else visibility = GONE
        }
        val snackBarAction: TextView = customView.findViewById<TextView>(R.id.snackbarAction).apply {
            // Gives the plain TextView a button role for accessibility services, plus a spoken
            // label separate from its visible text.
            ViewCompat.setAccessibilityDelegate(this, ButtonRoleDelegate(this))
            contentDescription = this@ViewAllSnackBarView.resources
                .getString(R.string.study_view_all_a11y_flashcard_del_undo_button)
            //Underline the action text on snackbar
            text = SpannableString(this@ViewAllSnackBarView.context.getString(R.string.study_view_all_undo)).apply {
                // The underline covers the whole string, from index 0 to its length.
                setSpan(UnderlineSpan(), 0, length, 0)
            }
            setOnClickListener { onUndoClick(it) }
        }

        val layout = snackbar.view as Snackbar.SnackbarLayout
        // Padding is in pixels, 40 on the left, right and bottom and none on top, and the
        // transparent background leaves only the custom layout visible.
        layout.setPadding(40, 0, 40, 40)
        layout.setBackgroundColor(Color.TRANSPARENT)
        // Index 0 puts the custom view ahead of the Snackbar layout's existing children.
        layout.addView(customView, 0)
        customView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        snackbar.addCallback(SnackbarCallback(customView, snackBarAction, this))
        return snackbar
    }

    class SnackbarCallback(
        private val customView: View,
        private val snackBarAction: TextView,
        private val owner: ViewAllSnackBarView,
    ) : Snackbar.Callback() {
        @SuppressLint("ClickableViewAccessibility")
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            super.onDismissed(transientBottomBar, event)
            // Removes the touch handler set in onShown so that a dismissed toast no longer reacts
            // to touches.
            customView.setOnTouchListener(null)
            when (event) {
                // A dismissal caused by the action or by a consecutive Snackbar falls to the no-op
                // branch, so it does not run dismissTimeoutToastAction.
                DISMISS_EVENT_SWIPE, DISMISS_EVENT_TIMEOUT, DISMISS_EVENT_MANUAL -> {
                    owner.dismissTimeoutToastAction?.invoke()
                }

                else -> {/* no-op*/
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onShown(sb: Snackbar) {
            super.onShown(sb)
            // Consumes every touch that reaches the custom view itself, and each up or cancel
            // event runs dismissTimeoutToastAction.
            customView.setOnTouchListener onToastTouch@{ _, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        owner.dismissTimeoutToastAction?.invoke()
                    }
                }
                return@onToastTouch true
            }
            // Posted to the action view's queue so that focus moves only after the current pass,
            // once the toast is on screen.
            snackBarAction.post {
                focusAndAnnounce(snackBarAction)
            }
        }

        private fun focusAndAnnounce(
            textView: TextView,
        ) {
            textView.requestFocus()
            // The focused event lets accessibility services such as screen readers announce the
            // undo action.
            textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}
