package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e_2
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyChannelsLocationInApp
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeeplinksHandler
import com.melvivik.sdk.channels.main.features.channel.content.external.OpeningLocationInternal

internal class ChannelContentViewModel constructor(
    private val deepLinkHandler: ChannelContentDeeplinksHandler,
    private val isUserAnonymous: IsUserAnonymousUseCase,
) : ViewModel(), e_2 {

    // Works out the location to report when channel content is opened,
    // including the deeplink and anonymous-user cases.
    @Suppress("CyclomaticComplexMethod") // Single when dispatch on OpeningLocationInternal variants.
    private suspend fun getLocation(
        intent: ChannelContentIntent.InitChannelIntent,
        internal: OpeningLocationInternal,
    ): StudyChannelsLocationInApp? {
        // The when is exhaustive with no else branch, so a new OpeningLocationInternal variant
        // will not compile until it is mapped here. INNER_DEEPLINK recurses on its linkedLocation
        // until it reaches a non-inner variant.
        return when (internal) {
            OpeningLocationInternal.HOME -> {
                // Only HOME and STUDYL2 split on the anonymous check. The other variants never
                // call it.
                if (isUserAnonymous()) {
                    StudyChannelsLocationInApp.HOME_WIDGET_UNAUTHED
                } else {
                    StudyChannelsLocationInApp.HOME_WIDGET_AUTHED
                }
            }
            OpeningLocationInternal.STUDYL2 -> {
                if (isUserAnonymous()) {
                    StudyChannelsLocationInApp.PPLUS_UNAUTH_L2_PAGE
                } else {
                    StudyChannelsLocationInApp.PPLUS_AUTH_L2_PAGE
                }
            }
            OpeningLocationInternal.EREADER -> StudyChannelsLocationInApp.ETEXT_READER
            OpeningLocationInternal.LIBRARY -> StudyChannelsLocationInApp.BOOK_INFO_PANEL
            OpeningLocationInternal.DEEPLINK -> {
                // A deeplink without a channelId reports no location instead of asking the
                // deeplink handler.
                val channelId = intent.channelId ?: return null
                (deepLinkHandler.getDeeplinkIntent(intent, channelId) as ChannelContentIntent.ChannelContentDeeplinkIntent).locationInApp
            }
            is OpeningLocationInternal.INNER_DEEPLINK -> getLocation(intent, internal.linkedLocation)
        }
    }
}
