/*
 * Reports a study click for a channel to the shared AnalyticsManager, using the application event,
 * category and action. The public method passes its arguments to a private track method, which
 * adds the channel id as custom fields and passes any extra parameters on unchanged.
 */
package com.melvivik.sdk.channels.main.analytics.study

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields

internal class ClickStudyAnalyticsManager(private val analyticsManager: AnalyticsManager) {


  private val event by lazy { EventName.APPLICATION_EVENT }
  private val category by lazy { EventCategory.APPLICATION }
  private val action by lazy { EventAction.CLICK_STUDY }

  private fun track(channelId: String, additionalParams: Map<String, String>?) {

    analyticsManager.track(
      null,
      event = event,
      category = category,
      action = action,
      customFields = mutableListOf<EventCustomFields>().apply {
        // The same channelId fills both the id field and the type field, so each event carries it
        // twice.
        add(EventCustomFields.ChannelIdField(channelId))
        add(EventCustomFields.ChannelTypeField(channelId))
      },
      additionalParams = additionalParams
    )
  }


  fun trackClickStudyEvent(channelId: String, additionalParams: Map<String, String>?) {
    track(
      channelId = channelId,
      additionalParams = additionalParams
    )
  }

}
