/*
 * Maps each sort order level from 0 to 3 to a label and reports it to analytics as an other-click.
 */
package com.dratetia.aqua.mojo

import androidx.lifecycle.Observer
import app.firebase.events.AnalyticsTracker

class SortOrderObserver : Observer<Int> {
    override fun onChanged(sortOrderLevel: Int) {
        // Levels outside 0 to 3 leave the label empty, and the empty label is still tracked.
        var sortOrderLabel = ""
        when (sortOrderLevel) {
            0 -> {
                sortOrderLabel = "Last Viewed"
            }
            1 -> {
                sortOrderLabel= "Recently added"
            }
            2 -> {
                sortOrderLabel = "Alphabetical (A>Z)"
            }
            3 -> {
                sortOrderLabel = "Alphabetical (Z>A)"
            }
        }
        AnalyticsTracker.trackClickOther(sortOrderLabel)
    }
}
