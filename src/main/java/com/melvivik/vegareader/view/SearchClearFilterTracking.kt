/*
 * Callback with no arguments that reports clearing the search filter to analytics.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents

internal object SearchClearFilterTracking : Function0<Unit> {
    override fun invoke() {
        AnalyticsEvents.trackSearchClearFilter()
    }
}
