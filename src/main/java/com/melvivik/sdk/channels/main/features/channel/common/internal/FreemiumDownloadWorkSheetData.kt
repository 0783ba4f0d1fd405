/*
 * Immutable four-string value passed as-is to the mediator's downloadWorkSheet callback.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

data class FreemiumDownloadWorkSheetData(
    val channelId: String,
    val tocId: String,
    val chapterId: String,
    val chapterTitle: String,
)
