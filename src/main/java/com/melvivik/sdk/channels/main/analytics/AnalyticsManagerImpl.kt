/*
 * Assembles one analytics event as a string map and hands it to the host tracker. track fills the
 * map on the caller's thread from category, action, optional label and value, subscription status
 * and entitlement mix, custom fields and extra params, in that order, so later keys overwrite
 * earlier ones. It then launches on Dispatchers.Default, where it adds the activity area code and
 * the signed-in flag, enforces the field limit in debug builds, truncates values and sends the
 * event. track returns before that work runs.
 */
package com.melvivik.sdk.channels.main.analytics

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.channels.base.analytics.ChannelAiGenAnalyticsHelper
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.EventUserSignedIn
import com.melvivik.sdk.channels.base.analytics.parameters.EventValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabel
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.repositories.common.ChannelsAppActivityAreaInfoRepository
import com.melvivik.sdk.channels.main.analytics.exception.AnalyticsEventsExceedsLimitException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AnalyticsManagerImpl(
    private val appAnalyticsTracker: AppAnalyticsTracker,
    private val appActivityAreaInfoRepository: ChannelsAppActivityAreaInfoRepository,
    private val subscriptionManager: FreemiumSubscriptionManager,
    private val authProvider: AuthProvider,
    private val appConfigProvider: AppConfigProvider,
    private val channelAiGenAnalyticsHelper: ChannelAiGenAnalyticsHelper
) : AnalyticsManager {

    @Suppress("UnusedPrivateMember")
    override fun track(
        contentSource: ChannelContentSource?,
        event: EventName,
        category: EventCategory,
        action: EventAction,
        label: EventLabel?,
        value: EventValue?,
        customFields: List<EventCustomFields>,
        additionalParams: Map<String, String>?,
        shouldIncludeSignedInProperty: Boolean
    ) {
        val finalData = mutableMapOf<String, String>(
            "event_category" to category.value,
            "event_action" to action.value
        )

        label?.let {
            finalData["event_label"] = label.label
        }

        value?.let {
            finalData["event_value"] = value.value
        }

        // The status enum name becomes user_type; with no status the key is left out.
        subscriptionManager.getCurrentSubscriptionStatus()?.let { subscriptionStatus ->
            finalData["user_type"] = subscriptionStatus.name
        }

        // Set only when a subscription type exists and its entitlement mix is non-null.
        subscriptionManager.getCurrentSubscriptionsType()?.let { subscriptionType ->
            val userEntitlementMix = subscriptionType.userEntitlementMix
            if (userEntitlementMix != null) {
                finalData["user_entitlement_mix"] = userEntitlementMix
            }
        }

        // For an AI-generated channel, every caller-supplied ChannelSectionField is dropped and
        // one AI_GEN section with the helper's channel name is appended, so the list is never
        // empty in that case.
        val finalCustomFields = if (channelAiGenAnalyticsHelper.isAiGenChannel) {
            // replace any section field with the AI-generated channel section
            customFields.filterNot {
                it is EventCustomFields.ChannelSectionField
            }.plus(
                element = EventCustomFields.ChannelSectionField(
                    ChannelContentSource.AI_GEN,
                    channelAiGenAnalyticsHelper.channelName
                )
            )
        } else {
            customFields
        }.ifEmpty {
            null
        }

        finalCustomFields?.let {
            // Each field yields an optional key-value pair; null pairs are dropped, and for
            // duplicate keys toMap keeps the last one.
            val filledData = finalCustomFields.mapNotNull {
                it.params()
            }.toMap()
            finalData.putAll(filledData)
        }

        // Merged after the custom fields, so an additional param with the same key, even
        // event_category, overrides them.
        additionalParams?.let {
            finalData.putAll(additionalParams)
        }

        // A new scope is created on each call and not kept, so nothing can cancel or await this
        // send; finalData is still changed here after track has returned.
        CoroutineScope(Dispatchers.Default).launch {
            // values longer than 100 characters are cut
            fun Map<String, String>.truncatedParameters() = this.mapValues {
                it.value.take(n = 100)
            }

            // Looked up only when a content source is given; a null cached code adds nothing.
            contentSource?.let {
                val appActivityAreaCode =
                    appActivityAreaInfoRepository.getCachedAppActivityAreaInfo(contentSource)
                appActivityAreaCode?.let {
                    finalData[APP_ACTIVITY_AREA_CODE_FIELD_KEY] = it
                }
            }

            // Applied after all caller data, so this user_signed_in value always replaces one
            // passed in custom fields or params, and the key is removed entirely when the flag is
            // false.
            if (!shouldIncludeSignedInProperty) {
                finalData.remove(key = "user_signed_in")
            } else {
                val userId = authProvider.getUserId()
                // A blank id, whether empty or only spaces, counts as anonymous.
                val userSignedIn = if (userId.isNotBlank()) {
                    EventUserSignedIn.AUTHENTICATED
                } else {
                    EventUserSignedIn.ANONYMOUS
                }
                finalData["user_signed_in"] = userSignedIn.value
            }

            // Counts every entry, including user_signed_in and the area code. Example: category,
            // action, user_type, mix and 15 custom fields make 19, which passes; one more makes 20
            // and throws, so the event is not tracked in debug builds.
            if (appConfigProvider.isDebug && finalData.size > PLA_FIELDS_LIMIT) {
                throw AnalyticsEventsExceedsLimitException(
                    finalData
                )
            }

            // Only values are truncated: a 130-character label is sent as its first 100
            // characters, while keys stay whole.
            val dataToTrack = ChannelsSdkAnalyticsEvent(
                event.value,
                parameters = finalData.truncatedParameters()
            )

            appAnalyticsTracker.track(dataToTrack)
        }
    }

    companion object {
        // PLA max event data fields limit
        private const val PLA_FIELDS_LIMIT = 19

        private const val USER_TYPE_UNKNOWN_VALUE = "non subs"
        private const val APP_ACTIVITY_AREA_CODE_FIELD_KEY = "app_activity_area_code"
    }
}
