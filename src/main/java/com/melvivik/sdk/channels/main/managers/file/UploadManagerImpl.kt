/*
 * Uploads a file by handing the file, its type string and the optional progress listener straight
 * to FileNetworkService, and returns that service's response unchanged.
 */
package com.melvivik.sdk.channels.main.managers.file

import com.melvivik.sdk.channels.base.managers.file.UploadManager
import com.melvivik.sdk.channels.base.network.models.UploadFileResponse
import com.melvivik.sdk.channels.base.network.services.file.FileNetworkService
import java.io.File

class UploadManagerImpl(
    private val networkService: FileNetworkService
): UploadManager {

    override suspend fun uploadFile(
        file: File,
        type: String,
        progressListener: ((bytesUploaded: Long, totalBytes: Long) -> Unit)?
    ): UploadFileResponse {
        return networkService.uploadFile(file, type, progressListener)
    }
}
