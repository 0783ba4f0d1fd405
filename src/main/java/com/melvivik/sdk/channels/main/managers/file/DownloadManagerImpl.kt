/*
 * Downloads a URL into a temp file supplied by the file manager, then renames it to the URL's
 * permanent file. Free space is checked against the reported content length before any bytes are
 * written, and progress is passed on as a percentage. The temp file is removed in finally, so only
 * a successful rename leaves data on disk.
 */
package com.melvivik.sdk.channels.main.managers.file

import com.melvivik.sdk.channels.base.errors.FileDownloadingException
import com.melvivik.sdk.channels.base.errors.NotEnoughSpaceException
import com.melvivik.sdk.channels.base.managers.file.DownloadManager
import com.melvivik.sdk.channels.base.managers.file.FileManager
import com.melvivik.sdk.channels.base.managers.file.FileType
import com.melvivik.sdk.channels.base.network.services.file.DownloadData
import com.melvivik.sdk.channels.base.network.services.file.FileNetworkService
import java.io.File

internal class DownloadManagerImpl(
    private val fileNetworkService: FileNetworkService,
    private val fileManager: FileManager
) : DownloadManager {

    override suspend fun downloadFile(url: String, type: FileType, onProgress: (Double) -> Unit): File {
        val tempFile = fileManager.getTempFile(url, type)
        try {
            val downloadResult = fileNetworkService.downloadFile(url)
            if (!fileManager.isEnoughSpace(downloadResult.contentLength)) {
                // The stream is closed here because writeFile, which would otherwise close it,
                // never runs.
                downloadResult.inputStream.close()
                throw NotEnoughSpaceException()
            }
            val isSuccess = writeContentToFile(downloadResult, tempFile, onProgress)
            val targetFile = fileManager.getFile(url, type)
            if (isSuccess && tempFile.exists() && tempFile.renameTo(targetFile)) {
                return targetFile
            }
            throw FileDownloadingException()
        } catch (e: Exception) {
            // Every failure except the space error is rethrown as FileDownloadingException.
            throw if (e !is NotEnoughSpaceException) FileDownloadingException() else e
        } finally {
            if (tempFile.exists()) {
                tempFile.delete()
            }
        }
    }

    private fun writeContentToFile(data: DownloadData, file: File, onProgress: (Double) -> Unit): Boolean {
        val contentLength = data.contentLength
        return fileManager.writeFile(data.inputStream, file) { byteReadTotal: Long ->
            val downloadedBytes = if (byteReadTotal == -1L) contentLength else byteReadTotal
            onProgress.invoke((downloadedBytes * 100.toDouble() / contentLength))
        }
    }
}
