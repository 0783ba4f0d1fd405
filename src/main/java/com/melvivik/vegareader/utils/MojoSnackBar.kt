/*
 * A ConstraintLayout subclass whose companion builds Snackbars with a custom notebook layout and
 * background. The class adds nothing to ConstraintLayout itself. Close clicks go through
 * dismissAction, a single companion field shared by every snackbar built here.
 * registerDismissAction must therefore run before a close click has any effect, and the last
 * registration wins for every open snackbar.
 */
package com.melvivik.vegareader.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.melvivik.vegareader.R

class MojoSnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        var dismissAction: (() -> Unit)? = null
        fun createSnackbar(
            parent: View,
            toastTitle: String,
            toastDescription: String? = null,
            duration: Int = Snackbar.LENGTH_INDEFINITE,
            isTablet: Boolean = false
        ): Snackbar {
            // Empty text, because the custom layout supplies its own title and description views.
            val snackbar = Snackbar.make(parent, "", duration)
            val invoiceLayout = snackbar.setCustomView(R.layout.vega_view_mojo_notebook_snackbar)
            invoiceLayout.background =
                ContextCompat.getDrawable(parent.context, R.drawable.bg_mojo_notebook_snack_bar)
            invoiceLayout.findViewById<TextView>(R.id.messageTextView).text = toastTitle
            invoiceLayout.findViewById<TextView>(R.id.messageDescription).apply {
                // A null description hides its view with GONE so it takes no space.
                toastDescription?.let { this.text = it } ?: run { this.visibility = View.GONE }
            }
            // The delete and close icons appear only when isTablet is true; no click listener is
            // attached to delete here.
            invoiceLayout.findViewById<View>(R.id.imageDelete)
                .apply { visibility = if(isTablet) View.VISIBLE else View.GONE }
            invoiceLayout.findViewById<AppCompatImageView>(R.id.imageClose)
                .apply { visibility = if(isTablet) View.VISIBLE else View.GONE }
                .setOnClickListener { onCloseClicked(it) }
            return snackbar
        }

        /**
         * Only runs the registered action and does not dismiss the Snackbar itself; with nothing
         * registered, a click does nothing.
         */
        private fun onCloseClicked(view: View) {
            dismissAction?.invoke()
        }

        /**
         * Replaces any earlier action, since a single shared slot serves every snackbar.
         */
        fun registerDismissAction(action: () -> Unit) {
            dismissAction = action
        }
    }
}
