/*
 * Builds the argument bundle the channels SDK is initialised with. It joins app-side providers for
 * auth, config, metrics, analytics, course permissions and logs with an inline Braze event
 * tracker. The providers are created with the class, but the bundle is built only on the first
 * getSdkArgs call and reused after that. The tracker turns three named SDK events into Braze
 * events with fixed property keys and copies custom attributes onto the current Braze user.
 */
package app.sdk.providers

import analytics.BrazeAnalytics
import android.content.Context
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.melvivik.sdk.channels.base.analytics.braze.AppBrazeEventsTracker
import com.melvivik.sdk.channels.base.analytics.braze.ChannelsSdkBrazeEvent
import com.melvivik.sdk.channels.base.providers.eventlaunchlocation.AppActivityAreaInfoProvider
import com.melvivik.sdk.channels.main.ChannelsSdkArgs
import com.dratetia.aqua.utils.getCachedToken
import org.json.JSONArray
import org.json.JSONObject

class ChannelsSdkProvider2(private val context: Context) {
    private val accountProvider = AuthProviderImpl(context)
    private val featureFlags = AppConfigProviderImpl()
    private val userProfileProvider = HomeWidgetMetricsProviderImpl(context)
    private val analyticsProvider = AnalyticsTrackerImpl(context)
    private val networkInfoProvider = NoOpLogsManager()
    private val areaInfoProvider = CoursePermissionProviderImpl(context)

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single
     * ChannelsSdkArgs.
     */
    private val sdkArgsLazy = lazy {
        ChannelsSdkArgs(
            context,
            accountProvider,
            featureFlags,
            userProfileProvider,
            areaInfoProvider,
            analyticsProvider,
            brazeEventsTracker = object : AppBrazeEventsTracker{
                /**
                 * Tracking events that occur as part of ChannelsBaseSdk
                 * @param event: object of ChannelsSdkBrazeEvent
                 * */
                override fun trackEvent(event: ChannelsSdkBrazeEvent) {
                    // Only these three event names reach Braze; any other event is dropped
                    // silently.
                    when (event.eventName) {
                        "pageUpdate" -> {
                            // Each missing attribute becomes an empty string, so all six keys are
                            // always present in the sent properties.
                            val properties = JSONObject()
                            properties.put("courseId", event.attributes["courseId"] ?: "")
                            properties.put("channelName", event.attributes["channelName"] ?: "")
                            properties.put("signedIn", event.attributes["signedIn"] ?: "")
                            properties.put("subscription", event.attributes["subscription"] ?: "")
                            properties.put("url", event.attributes["url"] ?: "")
                            properties.put("counter", event.attributes["counter"] ?: "")
                            BrazeAnalytics.logEventWithProperties(context,event.eventName, BrazeProperties(properties))
                        }

                        "Paywall Displayed" -> {
                            // The paywall event forwards only the channel name and ID, under the
                            // SDK's own key spelling.
                            val properties = JSONObject()
                            properties.put("channel_name", event.attributes["channel_name"] ?: "")
                            properties.put("channel_ID", event.attributes["channel_ID"] ?: "")
                            BrazeAnalytics.logEventWithProperties(context,event.eventName, BrazeProperties(properties))
                        }

                        "Open Channels from Auth home" -> {
                            val properties = JSONObject()
                            properties.put("channel_name", event.attributes["channel_name"] ?: "")
                            properties.put("channel_ID", event.attributes["channel_ID"] ?: "")
                            properties.put("first_name", context.getCachedToken() ?: "")
                            BrazeAnalytics.logEventWithProperties(context,event.eventName, BrazeProperties(properties))
                        }
                    }
                }

                /**
                 * Tracking any custom attributes events
                 * @param attributes: map of the custom attributes to track
                 * */
                override fun trackCustomAttributes(attributes: Map<String, String>) {
                    // Keys whose value is null are skipped, and nothing is set when Braze has no
                    // current user.
                    with(attributes) {
                        keys.forEach {
                            val value = get(it)
                            if (value != null) {
                                Braze.getInstance(context).currentUser?.setCustomAttribute(it, value)
                            }
                        }
                    }
                }

                // Sets one array-valued attribute directly from the pair, with the first element
                // as the key and the second as the array value.
                override fun trackCustomAttributes(attributes: Pair<String, JSONArray>) {
                    Braze.getInstance(context).currentUser?.setCustomAttribute(attributes.first, attributes.second)
                }
            },
            logsManager = networkInfoProvider,
            appActivityAreaInfoProvider = AppActivityAreaInfoProvider.EMPTY
        )
    }
    /**
     * calling the instance of s sdkArgs object
     * */
    fun getSdkArgs(): ChannelsSdkArgs {
        // Returns the memoised instance, so every caller gets the same ChannelsSdkArgs and its
        // providers.
        return sdkArgsLazy.value
    }
}
