/*
 * Declares the contract for recording one analytics event from the typed parameters of this
 * package. The content source, event name, category and action must be passed, though the content
 * source may be null. The label, value, custom fields and extra string parameters default to
 * absent or empty. shouldIncludeSignedInProperty defaults to true.
 */
package com.melvivik.sdk.channels.base.analytics

import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource

interface AnalyticsManager {
    fun track(
        contentSource: ChannelContentSource?,
        event: EventName,
        category: EventCategory,
        action: EventAction,
        label: EventLabel? = null,
        value: EventValue? = null,
        customFields: List<EventCustomFields> = emptyList(),
        additionalParams: Map<String, String>? = null,
        shouldIncludeSignedInProperty: Boolean = true
    )
}
