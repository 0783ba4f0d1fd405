/*
 * Download states: an initiating marker, progress with a number and formatted text, and a finished
 * result with a success flag and optional Uri.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.downloader

import android.net.Uri

internal sealed interface FileDownloadProgress {

    object Initiating : FileDownloadProgress

    data class Progress(
        val valueNumber: Double,
        val formattedText : String
    ) : FileDownloadProgress

    data class Finished(
        val isSuccess : Boolean,
        val uri: Uri?
    ) : FileDownloadProgress
}
