/*
 * Supplies a setup function for an AlertDialog builder that sets the agency error title and
 * message and one positive button labelled ok.
 */
package com.dratetia.aqua.mojo

import android.app.AlertDialog
import android.content.DialogInterface
import timber.log.Timber

//region oKAlert
internal class OkAlertDialogBuilder(
    private val activity: HomeActivity
) : (AlertDialog.Builder) -> AlertDialog.Builder {

    /**
     * Configures the given builder in place and returns it unbuilt, so the caller creates and
     * shows the dialog.
     */
    override fun invoke(alert: AlertDialog.Builder): AlertDialog.Builder {
        return with(alert) {
            setTitle(activity.getString(R.string.text_agency_error_title))
            setMessage(activity.getString(R.string.text_agency_error))
            setPositiveButton("ok") { dialog, which ->
                logOkClicked(dialog, which)
            }
        }
    }

    /**
     * Only logs the click, since AlertDialog buttons dismiss the dialog by default.
     */
    private fun logOkClicked(dialogInterface: DialogInterface, which: Int) {
        Timber.i("alert positive button clicked")
    }
}
