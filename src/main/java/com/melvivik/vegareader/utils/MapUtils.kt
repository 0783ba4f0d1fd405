package com.melvivik.vegareader.utils

import com.melvivik.vegareader.utils.AnalyticsEventFactory.putIfNotBlank

/**
 * The map helper that AnalyticsHelper calls with the map as first argument; it is
 * AnalyticsEventFactory's putIfNotBlank (a null or empty value leaves the key out).
 */
object MapUtils {
    @JvmStatic
    fun putIfNotBlank(map: HashMap<String, String>, key: String, value: String?) {
        map.putIfNotBlank(key, value)
    }
}
