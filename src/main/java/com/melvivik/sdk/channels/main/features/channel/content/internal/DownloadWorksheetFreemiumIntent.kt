/*
 * Adapts a worksheet download intent into freemium use-case input, wrapping its chapter id, toc id
 * and title with the view model's last fetched channel id.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumInteractorInputIntent
import com.melvivik.sdk.channels.main.features.channel.common.internal.FreemiumUseCaseIntent

internal class DownloadWorksheetFreemiumIntent(
    intent: ChannelContentIntent.DownloadWorksheetIntent,
    model: ChannelContentViewModel
): FreemiumUseCaseIntent.FreemiumUseCaseInputIntent {

    /**
     * Built once at construction; a null channel id becomes an empty string.
     */
    override val wrapped: FreemiumInteractorInputIntent =
        FreemiumInteractorInputIntent.FreemiumDownloadWorkSheetIntent(
            intent.chapterId,
            model.lastFetchedChannelId.orEmpty(),
            intent.tocId,
            intent.chapterTitle,
        )
}
