/*
 * Reacts to opened Braze notifications by choosing a launch type from the notification's source
 * extra and storing it in ETextApplication.launchData for a later screen to act on. Every other
 * push event type is ignored. Where a launch type needs more than the source, the payload extras
 * or deeplink are serialized to JSON with Gson.
 */
package com.dratetia.aqua

import com.braze.enums.BrazePushEventType
import com.braze.events.BrazePushEvent
import com.braze.events.IEventSubscriber
import com.google.gson.Gson
import com.dratetia.aqua.deeplink.model.AppLaunchData
import com.dratetia.aqua.deeplink.model.AppLaunchType
import com.dratetia.aqua.deeplink.model.AuthHomeLaunchData
import com.dratetia.aqua.deeplink.model.ChannelsLaunchData
import com.dratetia.aqua.utils.isNotNullOrBlank

object PushEventSubscriber : IEventSubscriber<BrazePushEvent> {

    override fun trigger(brazePushEvent: BrazePushEvent) {
        val notificationData = brazePushEvent.notificationPayload
        when (brazePushEvent.eventType) {
            BrazePushEventType.NOTIFICATION_OPENED -> {
                with(notificationData) {
                    when (extras["source"]) {
                        "channel_l2" -> {
                            // channel_l2 and jobskill_l2 store only the source text, with the
                            // boolean argument false.
                            ETextApplication.launchData =
                                AppLaunchData(AppLaunchType.CHANNEL_L2, false, extras["source"].toString())
                        }
                        "jobskill_l2" -> {
                            ETextApplication.launchData =
                                AppLaunchData(AppLaunchType.JOBSKILL_L2, false, extras["source"].toString())
                        }
                        "channel" -> {
                            var channelData = ""
                            // A channel notification without a non-blank deeplink leaves
                            // launchData as it was. Otherwise the source, deeplink and extras are
                            // stored together as JSON.
                            if (deeplink.isNotNullOrBlank()) {
                                val channelsLaunchData = ChannelsLaunchData(
                                    source = extras["source"].toString(),
                                    path = deeplink.toString(),
                                    extras = extras
                                )
                                channelData = Gson().toJson(channelsLaunchData)

                                ETextApplication.launchData = AppLaunchData(
                                    AppLaunchType.BRAZE_CHANNELS,
                                    false,
                                    channelData
                                )
                            }
                        }
                        else -> {
                            // Any other source, including a missing one, opens the auth home with
                            // all extras as JSON. For example, the source news gives
                            // BRAZE_AUTH_HOME.
                            val authHomeLaunchData = AuthHomeLaunchData(extras = extras)
                            val authHomeData = Gson().toJson(authHomeLaunchData)

                            ETextApplication.launchData = AppLaunchData(
                                AppLaunchType.BRAZE_AUTH_HOME,
                                false,
                                authHomeData
                            )
                        }
                    }
                }
            }
            else -> { }
        }
    }
}
