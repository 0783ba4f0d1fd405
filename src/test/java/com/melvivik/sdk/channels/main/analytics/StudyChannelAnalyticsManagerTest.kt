/*
 * Checks the custom fields StudyChannelAnalyticsManager.trackClicked hands to its
 * AnalyticsManager. The manager under test gets an AnalyticsManager that records one map per track
 * call, built from the non-null params() pairs of customFields. click fixes the source, channel
 * name, flow, count and location, and varies only the container configuration, category and
 * container id. Each test then inspects the single recorded map.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.ChannelContainerConfiguration
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import org.junit.Assert.assertEquals
import org.junit.Test

class StudyChannelAnalyticsManagerTest {

    private val sent = mutableListOf<Map<String, String>>()
    private val manager = StudyChannelAnalyticsManager(object : AnalyticsManager {
        override fun track(
            contentSource: ChannelContentSource?, event: EventName, category: EventCategory,
            action: EventAction, label: EventLabel?, value: EventValue?,
            customFields: List<EventCustomFields>, additionalParams: Map<String, String>?,
            shouldIncludeSignedInProperty: Boolean
        ) {
            // A field whose params() is null adds no key, so a missing key means that field
            // produced no pair. On duplicate keys, toMap keeps the last value.
            sent += customFields.mapNotNull { it.params() }.toMap()
        }
    })

    /**
     * Arguments fixed for every click: HIGH_EDUCATION, "Chemistry", GUIDED, a count of 2,
     * HOME_WIDGET_AUTHED, and null in the eighth position.
     */
    private fun click(config: ChannelContainerConfiguration?, category: String?,
                      containerId: StudyChannelAnalyticsManager.ContainerIdField?) =
        manager.trackClicked(ChannelContentSource.HIGH_EDUCATION, "Chemistry", ChannelType.GUIDED, 2,
            config, StudyChannelsLocationInApp.HOME_WIDGET_AUTHED, category, null, containerId)

    @Test
    fun selectingAChannelSendsItsFieldsWithTheFlowAndLocationValues() {
        click(ChannelContainerConfiguration.ONE_LINE, "science",
            StudyChannelAnalyticsManager.ContainerIdField.CHANNELS)

        // single() fails unless trackClicked made exactly one track call.
        val fields = sent.single()
        assertEquals("Chemistry", fields["channel_type"])
        // The GUIDED flow and the HOME_WIDGET_AUTHED location arrive as lowercase names.
        assertEquals("guided", fields["channel_flow"])
        assertEquals("home_widget_authed", fields["location_in_app"])
        assertEquals("one_line", fields["container_configuration"])
        assertEquals("Channels", fields["container_id"])
        assertEquals("science", fields["channel_category"])
    }

    @Test
    fun seeAllAndMissingOptionalValuesAreLeftOut() {
        click(ChannelContainerConfiguration.SEE_ALL, null, null)

        // With SEE_ALL, a null category and a null container id, only the four fields fed by the
        // fixed arguments remain; SEE_ALL adds no container_configuration key.
        assertEquals(setOf("channel_section", "channel_type", "channel_flow", "location_in_app"),
            sent.single().keys)
    }
}
