/*
 * Turns a worksheet download click into a DownloadWorksheetIntent; DrawerContent hands it to the
 * TOC drawer as its download callback.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentIntent
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentViewModel
import kotlin.jvm.functions.Function3

internal class DownloadWorksheetAction(
    private val viewModel: ChannelContentViewModel
) : Function3<String, String, String, Unit> {
    /**
     * All three arguments are Strings, so a swapped order still compiles; keep title, id,
     * chapterId.
     */
    override fun invoke(title: String, id: String, chapterId: String) {
        viewModel.dispatchIntent(
            ChannelContentIntent.DownloadWorksheetIntent(title, id, chapterId)
        )
    }
}
