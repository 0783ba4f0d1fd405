/*
 * Downloads a file from a query's URL on the IO dispatcher and passes the downloaded result to the
 * external directory manager, which saves it and returns a Uri. downloadFile does this in one
 * suspend call and returns the Uri, or null. downloadFileWithProgress runs the same path as a flow
 * of events: Initiating, rounded Progress updates, then Finished.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.downloader

import android.net.Uri
import android.util.Log
import com.melvivik.sdk.channels.base.managers.file.DownloadManager
import com.melvivik.sdk.channels.base.managers.file.ExternalDirectoryManager
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

internal class FileDownloaderManagerImpl(
    private val downloadManager: DownloadManager,
    private val externalDirectoryManage: ExternalDirectoryManager,
    private val coroutineDispatchersProvider: CoroutineDispatchersProvider
) : FileDownloaderManager {

    companion object {
        /**
         * Decimal places kept by getFormattedValue.
         */
        private const val SCALE_2 = 2
    }

    /**
     * Returns null when downloadFile yields null or when the download or save throws; otherwise it
     * returns the Uri from saveFile.
     */
    override suspend fun downloadFile(query: FileDownloaderQuery): Uri? {
        return try {
            withContext(coroutineDispatchersProvider.io) {
                downloadManager.run {
                    /**
                     * Here we are currently not listening to the progress change
                     * */
                    downloadFile(query.url, query.fileType)?.run {
                        externalDirectoryManage.saveFile(this, query.externalLocationType)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("FileDownloaderManager", "Error on downloading file: ${e.message}")
            null
        }
    }

    override fun downloadFileWithProgress(query: FileDownloaderQuery): Flow<FileDownloadProgress> {
        return channelFlow {
            send(FileDownloadProgress.Initiating)
            withContext(coroutineDispatchersProvider.io) {
                downloadManager.run {
                    downloadFile(query.url, query.fileType) { progress ->
                        val (progressVal, progressValStr) = getFormattedValue(progress)
                        trySend(FileDownloadProgress.Progress(progressVal, progressValStr))
                    }?.run {
                        val uri = externalDirectoryManage.saveFile(this, query.externalLocationType)
                        // trySend returns a non-null result, so the elvis fallback below sends
                        // Finished(false, null) only when downloadFile itself returns null.
                        trySend(FileDownloadProgress.Finished(true, uri))
                    } ?: send(FileDownloadProgress.Finished(false, null))
                }
            }
            this.close()
        }.flowOn(coroutineDispatchersProvider.io)
            .catch {
                // Any exception thrown upstream, during download or save, becomes a single failed
                // Finished event rather than an error for the collector.
                emit(FileDownloadProgress.Finished(false, null))
            }
    }

    /**
     * Rounds half-up to two places; BigDecimal(Double) uses the exact binary value, so 37.125
     * gives (37.13, "37.13%").
     */
    internal fun getFormattedValue(progress: Double): Pair<Double, String> {
        return BigDecimal(progress)
            .setScale(SCALE_2, RoundingMode.HALF_UP).run {
                Pair(this.toDouble(), "${this}%")
            }
    }
}
