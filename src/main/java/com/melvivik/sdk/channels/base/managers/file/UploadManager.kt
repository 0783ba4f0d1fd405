/*
 * Uploads a File with a type string and returns a nullable UploadFileResponse.
 */
package com.melvivik.sdk.channels.base.managers.file

import com.melvivik.sdk.channels.base.network.models.UploadFileResponse
import java.io.File

interface UploadManager {

    /**
     * The listener has no default, so callers must pass null explicitly.
     */
    suspend fun uploadFile(
        file: File,
        type: String,
        progressListener: ((length: Long, totalBytes: Long) -> Unit)?,
    ): UploadFileResponse?

}
