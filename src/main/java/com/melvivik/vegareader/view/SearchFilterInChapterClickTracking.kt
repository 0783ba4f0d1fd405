/*
 * Callback with no arguments that reports a click on the in-chapter search filter.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.analytics.AnalyticsEvents

internal object SearchFilterInChapterClickTracking : Function0<Unit> {
    override fun invoke() {
        AnalyticsEvents.trackSearchFilterInChapterClick()
    }
}
