/*
 * Opens the channel content screen: each overload asks ActivityBuilder.createActivity for an
 * Intent and hands it straight to context.startActivity. The overloads differ only in which named
 * argument carries their extra data and in the opening location. Three convert the caller's public
 * OpeningLocation with OpeningLocationInternal.fromExternal, while the path overload always tags
 * the launch as DEEPLINK.
 */
package com.melvivik.sdk.channels.main.features.channel.content.external

import android.content.Context

import com.melvivik.sdk.channels.main.features.channel.content.internal.ActivityBuilder

internal class ChannelContentLauncherImpl : ChannelContentLauncher {
    override fun openChannelContentActivity(
        context: Context,
        channelId: String,
        params: ChannelContentLauncherStudyScreenOptionalParams?,
        openingLocation: OpeningLocation
    ) {
        val intent = ActivityBuilder.createActivity(
            context,
            channelId,
            OpeningLocationInternal.fromExternal(openingLocation),
            params
        )
        context.startActivity(intent)
    }

    /**
     * The path goes in the slot the other overloads use for the channel id, and extraParams travel
     * as deeplinkParams.
     */
    override fun openChannelContentActivity(
        context: Context,
        path: String,
        extraParams: Map<String, String>
    ) {
        val intent = ActivityBuilder.createActivity(
            context,
            path,
            OpeningLocationInternal.DEEPLINK,
            deeplinkParams = extraParams
        )
        context.startActivity(intent)
    }

    /**
     * Named arguments leave the builder's other optional parameters at their defaults, so only
     * backToSchoolParams is set here; the bookConfig overload below works the same way.
     */
    override fun openChannelContentActivity(
        context: Context,
        channelId: String,
        params: BackToSchoolChannelContentLauncherParams,
        openingLocation: OpeningLocation
    ) {
        val intent = ActivityBuilder.createActivity(
            context,
            channelId,
            OpeningLocationInternal.fromExternal(openingLocation),
            backToSchoolParams = params
        )
        context.startActivity(intent)
    }

    override fun openChannelContentActivity(
        context: Context,
        channelId: String,
        bookConfig: BookConfig,
        openingLocation: OpeningLocation
    ) {
        val intent = ActivityBuilder.createActivity(
            context,
            channelId,
            OpeningLocationInternal.fromExternal(openingLocation),
            bookConfig = bookConfig
        )
        context.startActivity(intent)
    }
}
