/*
 * Supplies a setup function for an AlertDialog builder that asks the user to rate the app. The
 * positive button may record the rating through the bookshelf view model and then opens a store
 * page with an ACTION_VIEW intent. The negative button only dismisses the dialog.
 */
package com.dratetia.aqua.mojo

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.dratetia.aqua.R

//region rateAppDialog
internal class RateAppDialogBuilder(
    private val activity: HomeActivity,
    private val shouldRecord: Boolean
) : (AlertDialog.Builder) -> AlertDialog.Builder {

    /**
     * Returns the configured builder without building it, so the caller decides when to create and
     * show the dialog.
     */
    override fun invoke(alert: AlertDialog.Builder): AlertDialog.Builder {
        return alert.setMessage(activity.getString(R.string.text_rate_app))
            .setPositiveButton(activity.getString(R.string.text_rate_ok)) { dialogInterface, which ->
                onPositiveClicked(shouldRecord, activity, dialogInterface, which)
            }
            .setNegativeButton(activity.getString(R.string.text_rate_no)) { dialogInterface, which ->
                onNegativeClicked(dialogInterface, which)
            }
    }

    private fun onNegativeClicked(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }

    private fun onPositiveClicked(
        shouldRecord: Boolean,
        activity: HomeActivity,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        // shouldRecord only decides whether the rating is recorded, and the store page opens in
        // both cases.
        if (shouldRecord) {
            activity.bookshelfViewModel.recordRating(activity)
        }
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.melvivik.plus")
            )
        )
    }
}
