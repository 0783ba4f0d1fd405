/*
 * Contract for opening the channel content screen, overloaded by how the target is described:
 * launch params, optional study-screen params, a book config, or a path with string extras.
 */
package com.melvivik.sdk.channels.main.features.channel.content.external

import android.content.Context

interface ChannelContentLauncher {

    fun openChannelContentActivity(
        context: Context,
        channelId: String,
        params: BackToSchoolChannelContentLauncherParams,
        openingLocation: OpeningLocation
    )

    /**
     * To leave params at its null default, callers must pass openingLocation by name.
     */
    fun openChannelContentActivity(
        context: Context,
        channelId: String,
        params: ChannelContentLauncherStudyScreenOptionalParams? = null,
        openingLocation: OpeningLocation
    )

    fun openChannelContentActivity(
        context: Context,
        channelId: String,
        bookConfig: BookConfig,
        openingLocation: OpeningLocation
    )

    fun openChannelContentActivity(
        context: Context,
        path: String,
        extraParams: Map<String, String>
    )

}
