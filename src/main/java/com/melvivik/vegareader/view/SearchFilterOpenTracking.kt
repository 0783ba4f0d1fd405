/*
 * Callback with no arguments that reports opening the search filter to analytics.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents

internal object SearchFilterOpenTracking : Function0<Unit> {
    override fun invoke() {
        AnalyticsEvents.trackSearchFilterOpen()
    }
}
