/*
 * Downloads files over HTTP and uploads local files, handing the HTTP calls to the two API
 * interfaces. A download runs synchronously inside errorHandler.catchError and returns the body's
 * length and stream. An upload suspends and wraps the file in a FileRequestBody, so progress can
 * be reported while the bytes are sent.
 */
package com.melvivik.sdk.channels.network.services.file

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.errors.FileDownloadingException
import com.melvivik.sdk.channels.base.network.models.UploadFileResponse
import com.melvivik.sdk.channels.base.network.services.file.DownloadData
import com.melvivik.sdk.channels.base.network.services.file.FileNetworkService
import com.melvivik.sdk.channels.network.api.file.DownloadApi
import com.melvivik.sdk.channels.network.api.v1.UploadApi
import okhttp3.MediaType.Companion.toMediaType
import java.io.File

internal class FileNetworkServiceImpl(
    private val downloadApi: DownloadApi,
    private val uploadApi: UploadApi,
    private val errorHandler: ErrorHandler
) : FileNetworkService {

    override fun downloadFile(url: String): DownloadData = errorHandler.catchError {
        // execute() blocks the calling thread until the response arrives, so downloadFile must not
        // run on a thread that cannot block.
        val response = downloadApi.download(url).execute()
        if (!response.isSuccessful) {
            throw FileDownloadingException("Failed download file from $url")
        }

        val body = response.body()
        if (body != null) {
            // The response body is not closed here, so whoever reads the stream must close it;
            // contentLength() is -1 when the server sent no length.
            DownloadData(
                body.contentLength(),
                body.byteStream()
            )
        } else {
            throw FileDownloadingException("Failed download file from $url")
        }
    }

    override suspend fun uploadFile(
        file: File,
        type: String,
        progressListener: ((Long, Long) -> Unit)?
    ): UploadFileResponse {
        // toMediaType() throws on a malformed type string, before any request is made.
        val body = FileRequestBody(file, type.toMediaType(), progressListener)
        return uploadApi.upload(file.name, body)
    }
}
