/*
 * Runs as a callback that clears or refreshes the current selection, depending on the activity's
 * page number. It then calls startSyleVikSelection and records two analytics events. The
 * connectivity check applies only on page number 12.
 */
package com.melvivik.vegareader.view

import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.utils.AppUtil

internal class AudiobookLaunchAction(
    private val activity: VegaReaderActivity,
    private val highlight: Highlight?,
) : () -> Unit {
    override fun invoke() {
        if (activity.currentPageNumber == 15) {
            activity.vegaReaderViewModel.bookController.clearSelection()
        }
        if (activity.currentPageNumber == 12) {
            highlight?.let {
                activity.vegaReaderViewModel.refreshPageHighlights(it)
            }
            // Offline, the dialog is shown and the method returns before the selection starts or
            // any analytics run. The highlight has already been refreshed by then.
            if (!AppUtil.isNetworkConnected(activity)) {
                activity.showAlertDialog(
                    activity.getString(R.string.feature_unavailable_offline),
                    activity.getString(R.string.no_internet),
                )
                return
            }
        }
        activity.vegaReaderViewModel.startSyleVikSelection()
        AnalyticsEvents.trackStartAudioHere()
        AnalyticsEvents.trackAudiobookLaunch(
            AnalyticsEvents.AudioAction.LAUNCH_AUDIOBOOK,
            isUserAction = true,
            source = "content selector",
        )
    }
}
