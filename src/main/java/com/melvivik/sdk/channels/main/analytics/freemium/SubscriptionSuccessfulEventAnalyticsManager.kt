/*
 * Reports a successful subscription as one analytics event. trackSubSuccess hands the injected
 * AnalyticsManager a fixed study-channels event name, category and SUB_SUCCESS action, with null
 * as the first argument and no custom-field list.
 */
package com.melvivik.sdk.channels.main.analytics.freemium

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName

class SubscriptionSuccessfulEventAnalyticsManager(
    private val analyticsManager: AnalyticsManager
) {
    /**
     * The three lazy values are constants resolved on first use, so every call sends the same
     * event, category and action.
     */
    private val event by lazy { EventName.STUDY_CHANNELS_EVENT }
    private val category by lazy { EventCategory.STUDY_CHANNELS }
    private val action by lazy { EventAction.SUB_SUCCESS }

    fun trackSubSuccess() {
        analyticsManager.track(
            null,
            event,
            category,
            action
        )
    }
}
