/*
 * Offers small Android UI helpers: hiding the soft keyboard and showing two fixed, one-button
 * alert dialogs.
 */
package app.chat.format

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog

/**
 * Does nothing when the activity is null or has no focused view.
 */
fun hideKeyboard(activity: Activity?) {
    activity?.currentFocus?.let {
        hideKeyboard(it)
    }
}

fun hideKeyboard(view: View?) {
    val context = view?.context
    val inputMethodManager = context
        ?.let { it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
    inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * The titles and messages in both dialogs are hard-coded English text, not resources.
 */
fun showNoInternetDialog(context: Context) {
    AlertDialog.Builder(context).setTitle("Feature unavailable").setMessage("No internet")
        .setPositiveButton("OK", null).show()
}

fun showPlaybackErrorDialog(context: Context) {
    AlertDialog.Builder(context).setTitle("Playback Error")
        .setMessage("Unable to play the video. Please try again later.")
        .setPositiveButton("OK", null).show()
}
