/*
 * Sets which of four row views show a resource's download state: a progress bar, a check box and
 * two status icons. bindStatus is a stateless helper on the companion object, and callers pass the
 * item, the views and two flags each time they bind. The extraction state is checked before the
 * download state. isDownloadIntermediate decides whether a finished or failed icon sits alone in
 * downloadingStatusView or beside a visible check box in downloadCompletedStatusView.
 */
package app.resource.list

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import app.content2.ContentItem2
import com.dratetia.resource.R

/**
 * Holds no state; only its companion function is used.
 */
class DownloadStatusBinder {


    companion object {

        // Shows the status views matching the item's extraction and download state.
        fun bindStatus(
            resourceItemModel: ContentItem2,
            progressBar: ProgressBar,
            downloadingStatusView: ImageView,
            checkBox: CheckBox,
            downloadCompletedStatusView: ImageView,
            isDownloadIntermediate: Boolean,
            currentTheme: Int
        ) {

            // Every branch below sets all four visibilities, so a recycled row never keeps views
            // shown for an earlier item.
            if (resourceItemModel.isDownloadable) {
                when {
                    // An extractionState of 3 wins over any downloadState: with downloadState 2
                    // the row shows the failed icon, not the progress bar.
                    resourceItemModel.extractionState == 3 ->
                        if (isDownloadIntermediate) {
                            progressBar.visibility = View.GONE
                            checkBox.visibility = View.GONE
                            downloadCompletedStatusView.visibility = View.GONE
                            downloadingStatusView.setImageResource(R.drawable.ic_res_download_failed_default)
                            downloadingStatusView.visibility = View.VISIBLE
                        } else {
                            progressBar.visibility = View.GONE
                            checkBox.visibility = View.VISIBLE
                            downloadingStatusView.visibility = View.GONE
                            downloadCompletedStatusView.visibility = View.VISIBLE
                            // The failed icon has no dark variant here, whatever currentTheme is.
                            downloadCompletedStatusView.setImageResource(R.drawable.ic_res_download_failed_default)
                        }
                    else -> when (resourceItemModel.downloadState) {
                        // A downloadState of 1 or 4 shows only the check box, with no status icon.
                        1,
                        4 -> {
                            progressBar.visibility = View.GONE
                            checkBox.visibility = View.VISIBLE
                            downloadingStatusView.visibility = View.GONE
                            downloadCompletedStatusView.visibility = View.GONE
                        }
                        // A downloadState of 2 or 3 shows only the progress bar and hides the
                        // check box.
                        2,
                        3 -> {
                            progressBar.visibility = View.VISIBLE
                            checkBox.visibility = View.GONE
                            downloadingStatusView.visibility = View.GONE
                            downloadCompletedStatusView.visibility = View.GONE
                        }
                        5,
                        7 -> {
                            // currentTheme is only consulted in this case; 3 selects the dark
                            // completed icon, and any other value selects the default one.
                            if (isDownloadIntermediate) {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.GONE
                                downloadingStatusView.visibility = View.VISIBLE
                                if (currentTheme == 3) {
                                    downloadingStatusView.setImageResource(R.drawable.ic_res_download_complete_dark)
                                } else {
                                    downloadingStatusView.setImageResource(R.drawable.ic_res_download_complete_default)
                                }
                                downloadCompletedStatusView.visibility = View.GONE
                            } else {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.VISIBLE
                                downloadingStatusView.visibility = View.GONE
                                downloadCompletedStatusView.visibility = View.VISIBLE
                                if (currentTheme == 3) {
                                    downloadCompletedStatusView.setImageResource(R.drawable.ic_res_download_complete_dark)
                                } else {
                                    downloadCompletedStatusView.setImageResource(R.drawable.ic_res_download_complete_default)
                                }
                            }
                        }
                        // Uses the failed icon in the same two layouts as the extractionState 3
                        // case above.
                        6 -> {
                            if (isDownloadIntermediate) {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.GONE
                                downloadingStatusView.visibility = View.VISIBLE
                                downloadCompletedStatusView.visibility = View.GONE
                                downloadingStatusView.setImageResource(R.drawable.ic_res_download_failed_default)
                            } else {
                                progressBar.visibility = View.GONE
                                checkBox.visibility = View.VISIBLE
                                downloadingStatusView.visibility = View.GONE
                                downloadCompletedStatusView.visibility = View.VISIBLE
                                downloadCompletedStatusView.setImageResource(R.drawable.ic_res_download_failed_default)
                            }
                        }
                        else -> {
                            // Any other downloadState hides all four views.
                            progressBar.visibility = View.GONE
                            checkBox.visibility = View.GONE
                            downloadingStatusView.visibility = View.GONE
                            downloadCompletedStatusView.visibility = View.GONE
                        }

                    }
                }
            } else {
                progressBar.visibility = View.GONE
                downloadingStatusView.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the check box's space in the layout.
                checkBox.visibility = View.INVISIBLE
                downloadCompletedStatusView.visibility = View.GONE
            }
        }
    }
}
