/*
 * Removes a card's entitlement off the main thread, then updates the screen from the caller's
 * context. On success it logs an analytics click, force-refreshes the shelf and hides progress.
 * Any other Result2 shows the agency error dialog and also hides progress.
 */
package com.dratetia.aqua.mojo

import app.firebase.events.AnalyticsTracker
import com.dratetia.aqua.utils.showAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.CardItem
import app.network4.Result2

internal suspend fun removeTitleCoroutine(
    activity: HomeActivity,
    card: CardItem
) {
    // The request runs on the IO dispatcher, and the when below resumes on the caller's context
    // for the UI calls.
    val response = withContext(Dispatchers.IO) {
        removeTitleRequest(activity, card)
    }
    when (response) {
        is Result2.Success -> {
            AnalyticsTracker.trackClick("Removed by User")
            activity.refreshShelf(forceRefresh = true)
            HomeActivity.hideProgressStatic(activity)
        }
        else -> {
            activity.showAlertDialog(
                setupAlertDialog = OkAlertDialogBuilder(activity)
            )
            HomeActivity.hideProgressStatic(activity)
        }
    }
}
