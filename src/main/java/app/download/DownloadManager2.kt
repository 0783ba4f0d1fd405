/*
 * Downloads every entry of the list in parallel child coroutines and saves each successful body to
 * that entry's file path. download gets one API from ServiceFactory for bookId and starts one
 * async per item. Each async fetches the item's URL with the shared headers and turns the result
 * into a DownloadStatus through mapResponseStatus. It then reports the item, a success flag and
 * the status to the callback. mapResponseStatus either streams the body to disk through
 * writeResponseBodyToDisk or maps the failure code to a status.
 */
package app.download

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import logging.AppLogger
import app.network4.Result2
import app.network4.ServiceFactory
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadableInfo
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class DownloadManager2(
    private val application: Application,
    private val downloadFileInfoList: ArrayList<MultimediaDownloadableInfo>,
    private val headers: Map<String, String>,
    private val bookId: String
) {

    /**
     * The callback gets the item, whether the network request succeeded, and the final status.
     * This returns only after all items finish, and if any async throws, coroutineScope cancels
     * the others and rethrows.
     */
    suspend fun download(callBack: Function3<MultimediaDownloadableInfo, Boolean, DownloadStatus, Unit>) {
        val serviceFactory = ServiceFactory.get(application)
        // Built once and shared by every item's request.
        val downloadApi = serviceFactory.refreshService(DownloadBookApi::class.java, bookId)
        val deferredList: ArrayList<Deferred<Unit>> = ArrayList()
        // coroutineScope suspends the caller until every item has finished.
        coroutineScope {
            downloadFileInfoList.forEach { multiMediaDownloadableItem ->
                deferredList.add(this.async {
                    AppLogger.info("before download ${multiMediaDownloadableItem.filePath}")
                    val result =
                        downloadApi.download(headers, Uri.parse(multiMediaDownloadableItem.url))
                    // Passing the async scope lets the write loop notice when this item's
                    // coroutine is cancelled.
                    val status = mapResponseStatus(this, multiMediaDownloadableItem.filePath, result)
                    // This flag comes from the network result alone, so a Success whose write ends
                    // with INSUFFICIENT_STORAGE still reports true.
                    val success = result is Result2.Success<*>
                    // Items now run on several threads; the callback updates shared counters.
                    synchronized(callBack) {
                        callBack.invoke(multiMediaDownloadableItem, success, status)
                    }
                })
            }
            // Awaiting rethrows the first exception thrown by any item.
            deferredList.forEach {
                it.await()
            }
        }
    }

    private fun mapResponseStatus(
        scope: CoroutineScope,
        filePath: String,
        result: Result2<ResponseBody>
    ): DownloadStatus {
        return when (result) {
            is Result2.Success -> {
                writeResponseBodyToDisk(
                    scope,
                    filePath, result.data
                )
            }
            is Result2.Failure -> {
                AppLogger.info("Download response code ${result.code}")
                // For example, a Failure with code 401 gives HTTP_UNAUTHORIZED, and any code not
                // listed gives FAILURE.
                return when (result.code) {
                    404 -> {
                        DownloadStatus.HTTP_NOT_FOUND
                    }
                    1001 -> {
                        DownloadStatus.SSL_HAND_SHAKE_EXCEPTION
                    }
                    1002 -> {
                        DownloadStatus.UNKNOWN_HOST_EXCEPTION
                    }
                    401 -> {
                        DownloadStatus.HTTP_UNAUTHORIZED
                    }
                    else -> {
                        DownloadStatus.FAILURE
                    }
                }
            }
        }
    }

    @SuppressLint("LogNotTimber")
    private fun writeResponseBodyToDisk(
        scope: CoroutineScope,
        filePath: String,
        body: ResponseBody?
    ): DownloadStatus {
        // Stays FAILURE unless the copy loop runs to the end of the input, and a null body returns
        // FAILURE without creating the file.
        var downloadStatus = DownloadStatus.FAILURE
        if (body == null) {
            return downloadStatus
        }
        try {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            inputStream = body.byteStream()
            try {
                // Creates or truncates the file; if this throws, the inner catch logs it and the
                // status stays FAILURE.
                outputStream = FileOutputStream(filePath)
                // With a 10000-byte body the reads return 4096, 4096 and 1808 bytes, then -1.
                val fileReader = ByteArray(4096)
                while (true) {
                    // Stop when the coroutine is cancelled or a write has already failed
                    if (!scope.isActive || downloadStatus == DownloadStatus.INSUFFICIENT_STORAGE) break
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    try {
                        outputStream.write(fileReader, 0, read)
                    } catch (e: Exception) {
                        // Any write exception is recorded as lack of storage, and the loop exits
                        // at its next check.
                        downloadStatus = DownloadStatus.INSUFFICIENT_STORAGE
                    }
                }
                outputStream.flush()
                // A cancelled download keeps FAILURE even though part of the body may already be
                // in the file.
                if (scope.isActive && downloadStatus != DownloadStatus.INSUFFICIENT_STORAGE) {
                    downloadStatus = DownloadStatus.SUCCESS
                }
            } catch (e: Exception) {
                AppLogger.tag("writeResponseBodyToDisk").error(e)
            } finally {
                // Both streams are closed whether the copy finished or threw.
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: Exception) {
            // Catches exceptions from byteStream() and from the close calls in the finally block.
            AppLogger.tag("writeResponseBodyToDisk").error(e)
        }
        return downloadStatus
    }
}
