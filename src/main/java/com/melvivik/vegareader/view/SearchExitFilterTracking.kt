/*
 * Callback with no arguments that reports exiting the search filter to analytics.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents

internal object SearchExitFilterTracking : Function0<Unit> {
    override fun invoke() {
        AnalyticsEvents.trackSearchExitFilter()
    }
}
