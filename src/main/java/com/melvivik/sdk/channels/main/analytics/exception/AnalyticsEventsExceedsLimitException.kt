/*
 * Exception whose message reports how many analytics event parameters were passed; building it
 * logs the whole parameter map as an error.
 */
package com.melvivik.sdk.channels.main.analytics.exception

import android.util.Log

class AnalyticsEventsExceedsLimitException(eventParams: Map<String, String>) :
    Exception("Maximum number of Analytics events should be 19, but ${eventParams.size} was provided") {

    init {
        Log.e(TAG, eventParams.toString())
    }

    companion object {
        const val TAG = "Analytics Events"
    }
}
