/*
 * Stores the incoming init intent as lastInitIntent, adjusting it for where the channel was opened
 * from, then runs it through invokeLastInitIntent.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal

internal suspend fun ChannelContentViewModel.manageInitChannelIntentFlow(
    intent: ChannelContentIntent.InitChannelIntent,
) {
    val openingLocation = intent.openingLocation
    // Without an opening location, the intent is stored and run as is, and no location lookup
    // happens.
    if (openingLocation == null) {
        lastInitIntent = intent
        invokeLastInitIntent()
        return
    }
    val location = getLocation(intent, openingLocation)
    lastInitIntent = when {
        openingLocation == OpeningLocationInternal.HOME ||
                openingLocation == OpeningLocationInternal.STUDYL2 ||
                openingLocation == OpeningLocationInternal.EREADER ||
                openingLocation == OpeningLocationInternal.LIBRARY -> {
            intent.copy(
                locationInApp = location
            )
        }
        (openingLocation == OpeningLocationInternal.DEEPLINK ||
                openingLocation is OpeningLocationInternal.INNER_DEEPLINK) &&
                intent.channelId != null -> {
            // Deep links that carry a channel id are rebuilt by the deep link handler, and their
            // location defaults to DEEPLINK when getLocation returns null. A deep link without a
            // channel id falls to else and keeps the intent unchanged.
            deepLinkHandler.getDeeplinkIntent(
                intent, intent.channelId!!
            ).also {
                it.locationInApp = location ?: StudyChannelsLocationInApp.DEEPLINK
            }
        }
        else -> intent
    }
    invokeLastInitIntent()
}
