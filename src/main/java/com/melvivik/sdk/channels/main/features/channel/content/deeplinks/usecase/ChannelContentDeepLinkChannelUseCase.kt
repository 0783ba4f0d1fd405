/*
 * Turns a channel-init intent plus the deeplink values gathered in the builder into the default
 * channel deeplink intent. Request data (params, deepLinkParams, openingLocation) is copied from
 * the intent, while channelId and the tracker label come from the builder, so the builder must be
 * filled before invoke.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkChannelUseCase : ChannelContentDeepLinkUseCase {
    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelDefaultViaDeeplinkIntent {
        val params = intent.params
        val deepLinkParams = intent.deepLinkParams
        // A missing channelId stops the conversion with a parse exception that carries this class
        // and the builder state.
        val channelId = builder.channelId
            ?: throw ChannelContentDeeplinkParseException(ChannelContentDeepLinkChannelUseCase::class, builder)
        val openingLocation = intent.openingLocation

        // When the link supplied no tracker value, a fixed default label is used.
        val locationInAppValueTracker = builder.locationInAppValueTracker ?: "Braze Push"

        return ChannelContentIntent.ChannelContentDeeplinkIntent.InitChannelDefaultViaDeeplinkIntent(
            params = params,
            deepLinkParams = deepLinkParams,
            channelId = channelId,
            openingLocation = openingLocation,
            locationInAppTrackerValue = locationInAppValueTracker
        )
    }


}
