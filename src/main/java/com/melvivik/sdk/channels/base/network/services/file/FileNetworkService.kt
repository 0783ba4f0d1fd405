/*
 * Uploads a file of a given type and opens downloads by URL, each download returned as a
 * DownloadData.
 */
package com.melvivik.sdk.channels.base.network.services.file

import com.melvivik.sdk.channels.base.network.models.UploadFileResponse
import java.io.File

interface FileNetworkService {
    /**
     * progressListener is optional and receives two Long values on each update.
     */
    suspend fun uploadFile(
        file: File,
        type: String,
        progressListener: ((Long, Long) -> Unit)?,
    ): UploadFileResponse

    /**
     * Unlike uploadFile, this is not a suspend function, so it runs on whatever thread calls it.
     */
    fun downloadFile(url: String): DownloadData
}
