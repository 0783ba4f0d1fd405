/*
 * Returns a lambda that sets up a dialog which back or outside taps cannot dismiss. Its archive
 * button reads the bookshelf view model's selection at tap time and passes it to the activity's
 * archive routine. Cancel does nothing.
 */
package com.dratetia.aqua.mojo

import android.app.AlertDialog
import com.dratetia.aqua.R

internal fun showArchiveConfirmation(activity: HomeActivity) = { builder: AlertDialog.Builder ->
    builder.setCancelable(false)
    builder.setTitle(activity.getString(R.string.pbs_ready_to_archive_header))
    builder.setMessage(activity.getString(R.string.pbs_ready_to_archive_message))
    builder.setPositiveButton(HomeActivity.getArchiveLabelStatic(activity)) { dialogInterface, i ->
        val selectedBookshelfList = HomeActivity.getBookShelfViewModelOf(activity).getSelectedBookshelfList()
        HomeActivity.archiveSelectedCardsStatic(activity, selectedBookshelfList)
    }
    builder.setNegativeButton(activity.getString(R.string.cancel)) { dialogInterface, i -> }
}
