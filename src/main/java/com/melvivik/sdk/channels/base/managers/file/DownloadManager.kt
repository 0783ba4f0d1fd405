/*
 * Suspending download of a URL by FileType that reports Double progress and returns a nullable
 * File.
 */
package com.melvivik.sdk.channels.base.managers.file

import java.io.File

interface DownloadManager {

    suspend fun downloadFile(
        url: String,
        type: FileType,
        onProgress: (progress: Double) -> Unit = {},
    ): File?

}
