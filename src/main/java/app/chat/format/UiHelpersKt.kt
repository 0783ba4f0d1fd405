package app.chat.format

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.c_2

fun hideKeyboard(activity: Activity?) {
    // Does nothing when no view in the activity has focus.
    activity?.currentFocus?.let {
        hideKeyboard(it)
    }
}

/**
 * A null view gives a null context, so the call is skipped.
 */
fun hideKeyboard(view: View?) {
    val context = view?.context
    val inputMethodManager = context
        ?.let { it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
    inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * The dialog text is fixed literals, not string resources.
 */
fun showNoInternetDialog(context: Context) {
    c_2.a_2(context).setTitle("Feature unavailable").f("No internet")
        .k("OK", null).n()
}

fun showPlaybackErrorDialog(context: Context) {
    c_2.a_2(context).setTitle("Playback Error")
        .f("Unable to play the video. Please try again later.")
        .k("OK", null).n()
}
