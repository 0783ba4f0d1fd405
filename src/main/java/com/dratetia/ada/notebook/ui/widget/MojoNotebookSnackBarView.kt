/*
 * Builds a Material Snackbar with a custom layout and sends its dismissal and close-icon clicks to
 * actions held in the companion object. Every snackbar from createSnackbar shares these actions,
 * which are read only when an event fires, so callers set them before the snackbar is dismissed. A
 * swipe, a manual dismiss or a timeout runs the delete action, and the close icon runs the close
 * action. The delete and close icons appear only when isTablet is true.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback
import com.google.android.material.snackbar.Snackbar
import com.dratetia.ada.notebook.R
import notebook.ui.addCustomView

class MojoNotebookSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    class DismissCallback : BaseTransientBottomBar.BaseCallback<Snackbar>() {
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            super.onDismissed(transientBottomBar, event)
            // Other dismiss events, such as an action click or one snackbar replacing another,
            // skip the delete action.
            if (event == BaseCallback.DISMISS_EVENT_SWIPE ||
                event == BaseCallback.DISMISS_EVENT_MANUAL ||
                event == BaseCallback.DISMISS_EVENT_TIMEOUT
            ) {
                deleteAction?.invoke()
            }
        }
    }

    companion object {
        /**
         * These live in the companion, so the last value set applies to every snackbar, including
         * one already on screen.
         */
        private var deleteAction: (() -> Unit)? = null
        private var closeAction: (() -> Unit)? = null

        fun setDeleteAction(function: (() -> Unit)?) {
            deleteAction = function
        }

        private fun onCloseClick(view: View) {
            closeAction?.invoke()
        }

        fun setCloseAction(function: (() -> Unit)?) {
            closeAction = function
        }

        /**
         * These wrappers accept only non-null actions, while the setters they call also accept
         * null to clear an action.
         */
        fun setOnCloseAction(action: () -> Unit) {
            setCloseAction(action)
        }

        fun setOnDeleteAction(action: () -> Unit) {
            setDeleteAction(action)
        }

        fun getCloseAction() = closeAction
        fun getDeleteAction() = deleteAction
        fun createSnackbar(
            parent: View, toastTitle: String, toastDescription: String? = null,
            duration: Int = Snackbar.LENGTH_INDEFINITE,
            isTablet : Boolean = false
        ): Snackbar {
            // The message is left empty because the title and description are written into the
            // custom layout below.
            val snackBar = Snackbar.make(parent, "", duration).addCallback(DismissCallback())
            val customView =
                snackBar.addCustomView(R.layout.view_mojo_notebook_snackbar)
            customView.findViewById<TextView>(R.id.messageTextView)?.let {
                it.text = toastTitle
            }
            customView.findViewById<TextView>(R.id.messageDescription)?.let { descriptionView ->
                if (toastDescription != null) {
                    // A null description hides its view instead of keeping the layout's
                    // placeholder text.
                    descriptionView.text = toastDescription
                } else descriptionView.visibility = View.GONE
            }

            customView.findViewById<AppCompatImageView>(R.id.imageDelete)?.let {
                it.visibility = if (isTablet) View.VISIBLE else View.GONE
            }

            customView.findViewById<AppCompatImageView>(R.id.imageClose)?.apply {
                visibility = if (isTablet) View.VISIBLE else View.GONE
                setOnClickListener {
                    // The click runs the stored close action.
                    onCloseClick(it)
                }
            }

            return snackBar
        }
    }
}
