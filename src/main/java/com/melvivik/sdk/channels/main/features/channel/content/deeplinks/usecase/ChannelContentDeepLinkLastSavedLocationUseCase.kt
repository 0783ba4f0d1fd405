/*
 * Builds the intent that resumes the last saved location from a deeplink. Unlike the other
 * deeplink use cases here, it reads no channel or content ids, so it never throws for a missing
 * channelId.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent

internal class ChannelContentDeepLinkLastSavedLocationUseCase : ChannelContentDeepLinkUseCase {

    /**
     * Only the tracker label is taken from the builder, falling back to the fixed default.
     */
    override operator fun invoke(
        intent: ChannelContentIntent.InitChannelIntent,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentIntent.ChannelContentDeeplinkIntent.LaunchLastSavedLocationIntent =
        ChannelContentIntent.ChannelContentDeeplinkIntent.LaunchLastSavedLocationIntent(
            params = intent.params,
            deepLinkParams = intent.deepLinkParams,
            openingLocation = intent.openingLocation,
            locationInAppTrackerValue = builder.locationInAppValueTracker ?: "Braze Push"
        )
}
