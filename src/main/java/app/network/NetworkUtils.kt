package app.network

import android.app.AlertDialog
import android.content.Context

/**
 * Connectivity check and the offline alert of the study screens (matchsummary fragments,
 * StudyCreateFlashcardActivity). The check is the launcher's (Wi-Fi or mobile connected or
 * connecting); a null context counts as offline and shows nothing.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
        context != null && app.resource.launcher.NetworkUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isConnected(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun isOnline(context: Context?): Boolean = isNetworkAvailable(context)

    /** A dialog with the title, the message and an OK button that only dismisses it. */
    @JvmStatic
    fun showAlert(context: Context?, title: String, message: String) {
        context ?: return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    @JvmStatic
    fun showAlertDialog(context: Context?, title: String, message: String) = showAlert(context, title, message)

    @JvmStatic
    fun showErrorDialog(context: Context?, title: String, message: String) = showAlert(context, title, message)
}
