/*
 * Turns Channels SDK events into screens. Each request event opens a matching prompt activity in a
 * new task, then hands the event to ETextApplication, which keeps it until the prompt is dismissed
 * and its callback answered. A missing channel id is only logged, and every other event type is
 * ignored.
 */
package com.dratetia.aqua

import android.content.Intent
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.dratetia.aqua.mojo.ChannelsOpenPausedSubscriptionActivity
import com.dratetia.aqua.mojo.channels.ChannelsRegWallPromptActivity
import com.dratetia.aqua.mojo.channels.ChannelsSubscriptionPromptActivity
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/**
 * Used as the collector in ETextApplication.initChannelsSdk, so emit runs once for each event of
 * the SDK flow, on the main thread of MainScope.
 */
class ChannelsEventEmitter(private val application: ETextApplication) : FlowCollector<ChannelsSdkEvent> {
    override suspend fun emit(value: ChannelsSdkEvent) {
        when (value) {
            ChannelsSdkEvent.GotChannelIdNotFoundError -> {
                AppLogger.error("Channel Id not found")
            }

            is ChannelsSdkEvent.RequestToOpenRegularPaywall -> {
                val subscriptionPromptActivityIntent = Intent(application.applicationContext, ChannelsSubscriptionPromptActivity::class.java)
                subscriptionPromptActivityIntent.putExtra("channel_name", value.context.channelName)
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                subscriptionPromptActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application.startActivity(subscriptionPromptActivityIntent)
                // The request is stored after startActivity, and the prompt answers it later
                // through dismissRegularPaywall.
                ETextApplication.setRegularPaywallRequest(application, value)
            }

            is ChannelsSdkEvent.RequestToOpenPausedSubscriptionPaywall -> {
                val openPausedSubscriptionActivityIntent = Intent(application.applicationContext, ChannelsOpenPausedSubscriptionActivity::class.java)
                openPausedSubscriptionActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application.startActivity(openPausedSubscriptionActivityIntent)
                ETextApplication.setPausedPaywallRequest(application, value)
            }

            is ChannelsSdkEvent.RequestToOpenRegWall -> {
                val openRegWallActivityIntent = Intent(application.applicationContext, ChannelsRegWallPromptActivity::class.java)
                openRegWallActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The wall's message becomes the header label extra of the sign-in prompt.
                openRegWallActivityIntent.putExtra("sign_in_prompt_header_label", value.message)
                application.startActivity(openRegWallActivityIntent)
                ETextApplication.setRegWallRequest(application, value)
            }

            else -> { }
        }
    }
}
