/*
 * Puts an inflated custom layout into a Snackbar. It hides the stock message, clears the padding
 * and background, and returns the new view so the caller can fill it.
 */
package notebook.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.dratetia.ada.notebook.R

@SuppressLint("RestrictedApi")
fun Snackbar.addCustomView(layout: Int): View {
    val snackbarLayout = view as Snackbar.SnackbarLayout

    val contentView = (snackbarLayout.getChildAt(0) as SnackbarContentLayout)
    val customView = LayoutInflater.from(context).inflate(layout, snackbarLayout, false)

    // Find the Snackbar TextView and hide it
    val snackbarTextView = contentView.findViewById<TextView>(R.id.messageTextView)
    // INVISIBLE keeps the message's space in the layout.
    snackbarTextView?.visibility = View.INVISIBLE

    // Remove the default padding
    snackbarLayout.setPadding(0, 0, 0, 0)

    snackbarLayout.setBackgroundColor(Color.TRANSPARENT)

    // The custom view is inserted only when the content layout's first child is a text view.
    // Otherwise it is returned without being attached.
    if (contentView.getChildAt(0) is AppCompatTextView) {
        contentView.addView(customView, 0)
    }

    return customView
}
