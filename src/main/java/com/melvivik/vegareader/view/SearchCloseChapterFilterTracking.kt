/*
 * Callback with no arguments that reports closing the search chapter filter to analytics.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents

internal object SearchCloseChapterFilterTracking : Function0<Unit> {
    override fun invoke() {
        AnalyticsEvents.trackSearchCloseChapterFilter()
    }
}
