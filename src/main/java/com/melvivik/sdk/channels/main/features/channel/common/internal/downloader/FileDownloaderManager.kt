/*
 * Downloads a file for a query, either as one suspend call returning a nullable Uri or as a flow
 * of progress states.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.downloader

import android.net.Uri

import kotlinx.coroutines.flow.Flow

internal interface FileDownloaderManager {

    suspend fun downloadFile(
        query: FileDownloaderQuery
    ): Uri?

    fun downloadFileWithProgress(
        query: FileDownloaderQuery
    ): Flow<FileDownloadProgress>
}
