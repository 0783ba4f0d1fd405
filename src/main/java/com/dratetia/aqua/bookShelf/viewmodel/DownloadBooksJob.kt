/*
 * Runs one book download as a suspend routine that steers BookshelfViewModel through a fixed chain
 * of checks and requests, leaving at the first failure. Exits before the downloading mark is set
 * go through setDownloadingFlag, and failures after it go through finishDownload(bkId, true).
 * After the table of contents, device key, signed product request and CDN credentials succeed, the
 * package download and the support-file copy run as two async children of the caller's scope. The
 * resolved local path is then stored and may open the book.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import app.analytics4.AnalyticsEvents
import android.net.Uri
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.repo.DownloadBookApi
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.CryptoUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.getNetworkType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import app.message.ErrorType
import app.message.Message as UiMessage
import app.network4.NetworkState3 as NetworkState
import app.network4.ServiceFactory
import app.firebase.events.AnalyticsTracker

/**
 * bkId keys the downloading flag and progress entries, while itemData.bookId keys stored data such
 * as the decrypted key and the download record.
 */
class DownloadBooksJob(
    private val itemData: BookShelfEntity?,
    private val dataViewModel: BookshelfViewModel,
    private val bkId: String,
    private val selectedPageNo: Boolean,
    private val isCourse: Boolean,
    private val courseId: String?,
) {

    /**
     * The download and support-file work become children of coroutineScope, and its isActive flag
     * is checked after long steps, so cancelling that scope stops the flow at the next check.
     */
    suspend fun run(coroutineScope: CoroutineScope) {

        val start = System.currentTimeMillis()
        // A null item or a missing userIdentity ends the job before the book is marked as
        // downloading; past this check itemData is smart-cast to non-null.
        if (itemData?.userIdentity == null) {
            dataViewModel.setDownloadingFlag(bkId)
            dataViewModel.getUiStateEventMutable().postValue(
                UiMessage.createToast("Failed to download: #A1000")
            )
            return
        }

        // An already downloaded book makes no network calls; here the course open is recorded only
        // when selectedPageNo is true, while after a fresh download it is recorded regardless of
        // that flag.
        if (dataViewModel.isBookDownloaded(itemData)) {
            if (selectedPageNo) {
                dataViewModel.recordCourseBookOpen(
                    isCourse,
                    courseId,
                    itemData.channelId,
                    itemData.bookId
                )
            }
            dataViewModel.openBook(itemData, isCourse, selectedPageNo)
            dataViewModel.setDownloadingFlag(bkId)
            return
        }

        // networkType is kept because resolveLocalPath also receives it later.
        val networkType= AnalyticsTracker.loadNetworkType(dataViewModel.context)

        if ("DISCONNECTED" == networkType) {
            dataViewModel.getUiStateEventMutable()
                .postValue(UiMessage.createAlert(ErrorType.NO_NETWORK_DOWNLOAD))
            dataViewModel.setDownloadingFlag(bkId)
            return
        }

        val preferenceEntity = dataViewModel.getPreferenceEntity()
        // This check uses the user's preferences and is separate from the connectivity string
        // above.
        if (getNetworkType(dataViewModel.context, preferenceEntity) == NetworkState.CELLULAR_DISABLED) {
            dataViewModel.getUiStateEventMutable()
                .postValue(UiMessage.createAlert(ErrorType.DOWNLOAD_OVER_CELLULAR))
            dataViewModel.setDownloadingFlag(bkId)
            return
        }

        // From this point every failure exit calls finishDownload(bkId, true) instead of
        // setDownloadingFlag.
        dataViewModel.getBookShelfManager()?.setDownloading(bkId, true)

        dataViewModel.setDownloadProgress(bkId, 0) // start progress at 0

        // The pair holds a success flag and a table-of-contents path; the path becomes toc when
        // the book is opened at the end.
        val res = dataViewModel.fetchTocStatus(itemData)
        val status = res.first
        val path = res.second
        if (!coroutineScope.isActive) {
            dataViewModel.finishDownload(bkId, true, )
            return
        }
        if (!status) {
            dataViewModel.getUiStateEventMutable()
                .postValue(UiMessage.createAlert(ErrorType.TOC_ERROR))
            dataViewModel.finishDownload(bkId, true, )
            return
        }


        dataViewModel.setDownloadProgress(bkId, 1)

        val deviceId = getAndroidId(dataViewModel.context)

        // A null device-key record stops the job; missing fields inside a non-null record are
        // replaced by empty strings when signing.
        val ddk = dataViewModel.fetchDeviceDdk(deviceId, itemData)
        if (ddk == null) {
            dataViewModel.getUiStateEventMutable().postValue(
                UiMessage.createToast("Failed to download: #A1001")
            )
            dataViewModel.finishDownload(bkId, true, )
            return
        }

        val cryptoUtility = CryptoUtility()
        val signature =
            cryptoUtility.signData(ddk.devicePhrase ?: "", ddk.signatureDDK ?: "")

        // productId is added only when the item has a code.
        val productInfo = hashMapOf<String?, String?>()
        productInfo["bookId"] = itemData.resBookId
        productInfo["deviceId"] = getAndroidId(dataViewModel.context)
        productInfo["entitlementSource"] = itemData.entitlementSource ?: ""

        if (itemData.code != null) {
            productInfo["productId"] = itemData.code
        }

        val productResponse = dataViewModel.fetchProduct(
            signature,
            productInfo,
            itemData
        )

        // packageUrl is preferred, then alternateUrl, then an empty string; a null packageUrl with
        // alternateUrl "b.pdf" gives "b.pdf".
        val packageUrl: String =
            if (productResponse?.packageUrl != null) productResponse.packageUrl
            else productResponse?.alternateUrl ?: ""

        if (productResponse == null || packageUrl.isEmpty()) {
            dataViewModel.getUiStateEventMutable()
                .postValue(UiMessage.createAlert(ErrorType.TITLE_NOT_AVAILABLE))
            AnalyticsTracker.trackBook(itemData)
            dataViewModel.finishDownload(bkId, true, )
            return
        }
        // The secured key is decrypted and saved under bookId only when packageUrl itself was
        // present, so an alternateUrl download stores no key.
        if (!productResponse.packageUrl.isNullOrEmpty()) {
            val dataDecrypt = cryptoUtility.decryptData(
                productResponse.securedKey ?: "",
                ddk.ddk ?: ""
            )
            SharedPreferenceUtility.saveString(
                dataViewModel.context,
                itemData.bookId,
                dataDecrypt
            )
        }


        val cdnTokenPair = BookShelfUtility().getCdnTokenPair(dataViewModel.context)
        val cdnId = cdnTokenPair.first
        val cdnToken = productResponse.cdnToken ?: ""
        // Content type "pdf" or "collections" in any case, or a ".pdf" URL, makes a PDF book;
        // contentType "PDF" with a ".bin" URL sets both isPdfBook and isBinaryBook.
        val isPdfBook =itemData.contentType.equals("pdf", true)
                || itemData.contentType.equals("collections", true)
                || packageUrl.endsWith(".pdf")
        val isBinaryBook = packageUrl.endsWith(".bin")
        // cdnId comes from the device-stored pair and cdnToken from the product response, and both
        // failures show the same toast.
        if (cdnId.isNullOrBlank()) {
            dataViewModel.getUiStateEventMutable().postValue(
                UiMessage.createToast("Failed to download: #A1003")
            )
            dataViewModel.finishDownload(bkId, true, )
            return
        }

        if (cdnToken.isBlank()) {
            dataViewModel.getUiStateEventMutable().postValue(
                UiMessage.createToast("Failed to download: #A1003")
            )
            dataViewModel.finishDownload(bkId, true, )
            return
        }

        /**
         * Download API that reports progress for this book.
         */
        val api = ServiceFactory.get(dataViewModel.getApplication()).progressService(
            DownloadBookApi::class.java,
            dataViewModel.progressMutable,
            bkId,
            itemData.bookId
        )


        // Log analytics event
        AnalyticsEvents.sendEvent(AnalyticsEvents.downloadBookEvent)

        // The token travels as the etext-cdn-token header, and the request starts before the
        // cancellation check below.
        val downloadBook = coroutineScope.async {
            api.download(
                mapOf("etext-cdn-token" to cdnToken),
                Uri.parse(packageUrl)
            )
        }

        if (!coroutineScope.isActive) {
            dataViewModel.finishDownload(bkId, true)
            return
        }
        // The support-file copy runs alongside the package download and is awaited only at the
        // very end.
        val supportFiles: Deferred<Unit> = coroutineScope.async {
            dataViewModel.copySupportFiles(itemData)
        }
        val downloadState = downloadBook.await()


        // The item is passed with bookUri set to the chosen URL, and a blank returned path counts
        // as failure.
        var returnPath = dataViewModel.resolveLocalPath(
            coroutineScope,
            downloadState,
            itemData.copy(bookUri = packageUrl),
            isPdfBook,
            start,
            networkType,
            isBinaryBook,
            packageUrl
        )

        if (returnPath.isBlank()) {
            dataViewModel.finishDownload(bkId, true)
            return
        }

        dataViewModel.getBookShelfManager()
            ?.updateDownloadState(itemData.bookId, itemData.id, true, returnPath)

        dataViewModel.setDownloadingFlag(bkId)
        val isCompletedPrintPageNoService = withContext(Dispatchers.IO) {
            dataViewModel.isPrintPageCompleted(itemData.bookId)
        }

        // The book opens automatically only when no other download remains and print-page
        // processing is done; the opened copy carries the new file path and the toc path.
        if (dataViewModel.downloadingBookIds().isEmpty() && isCompletedPrintPageNoService) {
            dataViewModel.recordCourseBookOpen(
                isCourse,
                courseId,
                itemData.channelId,
                itemData.bookId
            )
            dataViewModel.openBook(
                itemData.copy(
                    isBookDownloaded = 1,
                    filePath = returnPath,
                    toc = path
                ), isCourse, selectedPageNo
            )
        }

        // When the scope has been cancelled by this point, the job returns without waiting for the
        // copy.
        if (coroutineScope.isActive) {
            supportFiles.await()
        }
    }
}
