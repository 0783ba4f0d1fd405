/*
 * Downloads a book's extra multimedia files in the background, records which URLs are already on
 * disk, and rolls the per-entity results up into a book-level shelf status. downloadExtraContent
 * starts an IO coroutine that, for each entity, lists the files still missing, passes them to
 * DownloadManager2 and records each file's outcome in MultimediaRepository. Files that fail for
 * reasons other than storage or an unknown host get an ".err" marker file, so later scans treat
 * them as handled. clearDownloads undoes this by clearing flags and deleting files, and
 * updateDownloadStatus recomputes the book's overall status. Every public method does nothing, or
 * returns null, when no Application was supplied.
 */
package app.download

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadableInfo
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaType
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.FileUtility
import com.dratetia.aqua.utils.SingleEventLiveData
import com.dratetia.aqua.utils.TocMultimediaProcessor

import logging.AppLogger
import app.message.ErrorType
import app.message.Message as Message2
import app.store.BookShelfRepository
import app.store.MultimediaRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.io.File
import java.util.WeakHashMap

class DownloadExtraContent(
    private val context: Application? = null,
    private val messages: SingleEventLiveData<Message2>? = null,
    private val downLoadProgress: MutableLiveData<Progress>? = null
) {

    /**
     * Clears the downloaded flag on each URL row first, then deletes the file and its ".err"
     * marker only if the repository reports status 0 for that URL after the flag is cleared.
     * Finally the entity itself is marked not downloaded.
     */
    private fun cleanupUrls(
        multimediaRepo: MultimediaRepository,
        id: Int,
        multimediaPath: String,
        multimediaUrlList: List<MultimediaUrlsEntity>
    ) {
        multimediaUrlList.forEach {
            multimediaRepo.setDownloadedById(it.id, false)
            if (multimediaRepo.getUrlDownloadStatus(it.url) == 0) {
                val filePath = TocMultimediaProcessor().buildFilePath(it.url, multimediaPath)
                FileUtility().deleteRecursively(File(filePath))
                FileUtility().deleteRecursively(File(filePath + ".err"))
            }
        }
        multimediaRepo.updateStatusById(id, MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value)
    }

    /**
     * Accept-Encoding "*" and Connection "close" are always sent; the CDN token header is added
     * only when the token is non-null.
     */
    private fun buildRequestHeaders(context: Context): HashMap<String, String> {
        val tokenPair = BookShelfUtility().getCdnTokenPair(context)
        val cdnDomain = tokenPair.first
        val cdnToken = tokenPair.second
        val requestHeaders = HashMap<String, String>()
        requestHeaders["Accept-Encoding"] = "*"
        requestHeaders["Connection"] = "close"
        if (cdnToken != null) {
            requestHeaders["etext-cdn-token"] = cdnToken
        }
        return requestHeaders
    }

    /**
     * Custom-basket entities fetch their URLs with an empty page id. Other entities parse pageList
     * as a JSON array and query once per page; a null pageList yields nothing, and a non-string
     * element throws ClassCastException. Lists from different pages are concatenated without
     * removing duplicates.
     */
    private fun buildEntityDownloadList(
        repo: MultimediaRepository,
        multimedia: MultimediaEntity,
        multimediaPath: String): ArrayList<MultimediaDownloadableInfo> {
        val gson = Gson()
        val requiredUrlList : ArrayList<MultimediaDownloadableInfo> = ArrayList()

        if (multimedia.type == MultimediaType.CUSTOM_BASKET.value) {
            val urlList : List<MultimediaUrlsEntity> =
                repo.getMultimediaUrls(multimedia.bookId, multimedia.courseId, multimedia.chapterId, "")
            requiredUrlList.addAll(collectPendingDownloads(repo, urlList, multimediaPath))
        } else {
            val pageList = gson.fromJson(multimedia.pageList, List::class.java)
            pageList?.forEach {
                val urlList : List<MultimediaUrlsEntity> =
                    repo.getMultimediaUrls(multimedia.bookId, multimedia.courseId, multimedia.chapterId, it as String)
                requiredUrlList.addAll(collectPendingDownloads(repo, urlList, multimediaPath))
            }
        }
        return requiredUrlList
    }

    /**
     * Also has a side effect: any URL whose file or ".err" marker already exists is marked
     * downloaded in the repository and left out of the result. The HashSet drops duplicate entries
     * only as far as MultimediaDownloadableInfo equality allows, and the returned order is not the
     * input order.
     */
    private fun collectPendingDownloads(
        repo: MultimediaRepository,
        multimediaUrlList : List<MultimediaUrlsEntity>,
        multimediaPath: String)
    : ArrayList<MultimediaDownloadableInfo> {
        val hashSet: HashSet<MultimediaDownloadableInfo> = HashSet()
        multimediaUrlList.forEach {
            val filePath = TocMultimediaProcessor().buildFilePath(it.url, multimediaPath)
            val fileExists = FileUtility().doesFileExist(filePath)
            val fileErrExists = FileUtility().doesFileExist(filePath + ".err")
            if (fileExists || fileErrExists) {
                repo.setDownloadedById(it.id, true)
            } else {
                val info = MultimediaDownloadableInfo(it.id, it.url, filePath)
                hashSet.add(info)
            }
        }
        return ArrayList(hashSet)
    }

    /**
     * The multimedia list must be non-empty, because the path, book id and course id all come from
     * its first element. That element's values are used for every entity in the list.
     */
    fun downloadExtraContent(
        scope: CoroutineScope,
        id: String,
        bookId: String,
        multimedia: List<MultimediaEntity>,
        job: WeakHashMap<String, Job>
    ) {
        val application = this.context
        if (application != null) {
            // The coroutine starts LAZY so it is stored in the job map before its body runs.
            // Otherwise a very short download could call job.remove(id) before the map insert, and
            // the finished job would stay registered.
            val launchedJob = scope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
                val multimediaRepo = MultimediaRepository(application)

                val multimediaPath =
                    TocMultimediaProcessor().getChapterMultimediaDir(application, multimedia[0].bookId)
                val requestHeaderList = buildRequestHeaders(application)
                // Shared across all entities: once one entity hits a full disk, the flag stays
                // true for the rest of the loop.
                var storageFull = false

                for (item in multimedia) {
                    val multimediaDownloadList = buildEntityDownloadList(multimediaRepo, item, multimediaPath)

                    // These counters are reset for each entity, while storageFull carries over
                    // between entities.
                    val totalSize: Int = multimediaDownloadList.size
                    var serverErrorCount : Int = 0
                    var successCount : Int = 0
                    var networkErrorCount : Boolean = false

                    val downloadTask = async {
                        DownloadManager2(
                            application,
                            multimediaDownloadList,
                            requestHeaderList,
                            bookId
                        ).download { multimediaDownloadInfo: MultimediaDownloadableInfo,
                                     success: Boolean,
                                     downloadStatusCode: DownloadStatus ->
                            AppLogger.log(
                                "Download Completed.......$success........${downloadStatusCode.value} ${multimediaDownloadInfo.url}"
                            )
                            when (downloadStatusCode) {
                                DownloadStatus.SUCCESS -> {
                                    multimediaRepo.setDownloadedById(multimediaDownloadInfo.id, true)
                                    successCount ++
                                }
                                // The partial file is deleted and no ".err" marker is written, so
                                // the next scan in collectPendingDownloads lists this URL again.
                                DownloadStatus.INSUFFICIENT_STORAGE -> {
                                    FileUtility().deleteRecursively(File(multimediaDownloadInfo.filePath))
                                    storageFull = true
                                }
                                // No marker is written here either, so unreachable-host failures
                                // are retried on the next run.
                                DownloadStatus.UNKNOWN_HOST_EXCEPTION -> {
                                    networkErrorCount = true
                                }
                                else -> {
                                    // Mark the failed file with an ".err" marker so it is not retried
                                    val f = File(multimediaDownloadInfo.filePath + ".err")
                                    // The parent directory may not exist yet when a download
                                    // failed early, so it is created before the marker file.
                                    f.parentFile?.let { baseDir ->
                                        if (!baseDir.exists()) {
                                            baseDir.mkdirs()
                                        }
                                        if (!f.exists()) {
                                            f.createNewFile()
                                        }
                                    }
                                    serverErrorCount ++
                                }
                            }
                        }
                    }

                    downloadTask.await()

                    AppLogger.log("All download completed")
                    AppLogger.log("Total size: $totalSize    success count = $successCount   " +
                            "server error: $serverErrorCount  network error: $networkErrorCount")

                    // The status is skipped if the scope was cancelled, so an aborted run does not
                    // mark entities as complete.
                    if (scope.isActive) {
                        // With 5 files, 3 successes and 2 server errors, and no network or storage
                        // problem, the third clause marks the entity downloaded. A single
                        // unknown-host failure, or a full disk in this or an earlier entity,
                        // blocks that clause. With totalSize 0 (everything already present),
                        // successCount == totalSize holds, so the entity is marked downloaded.
                        if (serverErrorCount == totalSize || successCount == totalSize
                            || (serverErrorCount > 0 && !networkErrorCount && !storageFull)
                        ) {
                            multimediaRepo.updateStatusById(item.id, MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value)
                        }
                    }
                }
                Log.i("multimedia", "all chapter completed")
                // The storage alert is posted once, after all entities have been processed.
                if (storageFull) {
                    messages?.postValue(
                        Message2.createAlert(ErrorType.INSUFFICIENT_STORAGE_EXTRA_CONTENT)
                    )
                }
                // The book-level status is recomputed from the repository after every run,
                // whatever the outcome.
                updateDownloadStatus(multimedia[0].bookId, multimedia[0].courseId)
                // WeakHashMap is not thread-safe, so both the insert and the removal lock on the
                // map.
                synchronized(job) {
                    job.remove(id)
                }
            }
            synchronized(job) {
                job[id] = launchedJob
            }
            launchedJob.start()
        }
    }

    /**
     * Returns a title and an optional subtitle. Partial and complete share the same title,
     * not-downloaded has no subtitle, and a null or unknown status returns null.
     */
    fun getStatusMessage(downloadStatus: Int?) : Pair<String, String?>? {
        return context?.let { application ->
            when (downloadStatus) {
                MultimediaDownloadStatus.MULTIMEDIA_PARTIAL_DOWNLOAD.value -> Pair(
                    application.getString(R.string.etext_shelf_compact_book_extra_content_downloading),
                    application.getString(R.string.etext_shelf_compact_book_download_progress_status)
                )
                MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value -> Pair(
                    application.getString(R.string.etext_shelf_compact_book_extra_content_downloading),
                    application.getString(R.string.etext_shelf_compact_book_download_complete_status)
                )
                MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value -> Pair(
                    application.getString(R.string.etext_shelf_compact_book_download_extra_content_status),
                    null
                )
                else -> null
            }
        }
    }

    /**
     * For non-custom entities cleanupUrls runs once per page, so the entity's status is reset once
     * per page. The book-level status is not refreshed here; updateDownloadStatus does that.
     */
    fun clearDownloads(multimediaList: List<MultimediaEntity>) {
        context?.let {
            val multimediaPath =
                TocMultimediaProcessor().getChapterMultimediaDir(it, multimediaList[0].bookId)
            val multimediaRepo = MultimediaRepository(it)

            multimediaList.forEach {item ->
                var multimediaUrlList: List<MultimediaUrlsEntity>

                if (item.type == MultimediaType.CUSTOM_BASKET.value) {
                    multimediaUrlList =
                        multimediaRepo.getMultimediaUrls(item.bookId, item.courseId, item.chapterId, "")

                    cleanupUrls(multimediaRepo, item.id, multimediaPath, multimediaUrlList)

                } else {
                    val gson = Gson()
                    val pageList = gson.fromJson(item.pageList, List::class.java)
                    pageList?.forEach { pageId ->
                        multimediaUrlList =
                            multimediaRepo.getMultimediaUrls(
                                item.bookId,
                                item.courseId,
                                item.chapterId,
                                pageId as String
                            )
                        cleanupUrls(multimediaRepo, item.id, multimediaPath, multimediaUrlList)
                    }
                }
            }
        }
    }

    /**
     * The value returned by updateMultimediaStatus is compared with the total entity count. For
     * example, with 4 entities, 4 gives DOWNLOADED, 2 gives PARTIAL and 0 gives NOT_DOWNLOADED.
     * With 0 entities and a result of 0, the first branch matches and the book is marked
     * DOWNLOADED.
     */
    fun updateDownloadStatus(bookId: String, courseId: String) {
        context?.let {
            val multimediaRepository = MultimediaRepository(it)
            val totalMultimediaCount =
                multimediaRepository.countMultimedia(bookId, courseId)

            val downloadedCount =
                multimediaRepository.updateMultimediaStatus(
                    bookId, courseId, MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value
                )
            val updateStatus =
                if (totalMultimediaCount == downloadedCount) {
                    MultimediaDownloadStatus.MULTIMEDIA_DOWNLOADED.value
                } else if (downloadedCount > 0) {
                    MultimediaDownloadStatus.MULTIMEDIA_PARTIAL_DOWNLOAD.value
                } else {
                    MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
                }

            BookShelfRepository(it).updateDownloadStatus(
                BookShelfUtility().getId2(bookId, courseId),
                updateStatus
            )
        }
    }

}
