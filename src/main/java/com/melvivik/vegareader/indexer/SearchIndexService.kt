/*
 * Builds a per-book full-text search index in a background service. startIndexing queues an intent
 * that carries a BookInfo, and onHandleIntent then does one of two things: it reports the book as
 * already indexed when a marker file exists, or it walks the PDF or EPUB page by page. Each page's
 * text becomes chunks, which turn into SearchData rows saved through SearchManager, and the marker
 * file is written once all pages are done. Index states 101, 102 and 100 are posted at start, on
 * completion, and on error or cancel. Each state goes both to BookInfoListeners on the calling
 * thread and through SDKBus on the main thread. Cancellation is cooperative: volatile stop and
 * yield flags are checked between chunks and pages, and the current book, callback and listener
 * list live in the companion, shared by all instances.
 */
package com.melvivik.vegareader.indexer

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.melvivik.android.gutenberg.R
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.util.BookPageParser
import com.melvivik.android.gutenberg.util.DeviceUtil
import com.melvivik.android.gutenberg.util.PageChunk
import com.melvivik.android.gutenberg.util.PriorityIntentService
import com.melvivik.android.gutenberg.view.SDKBus
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.vegareader.extractor.epub.EpubParser
import com.melvivik.vegareader.utils.ServiceModule
import app.pdf.PdfReader
import app.annotation.sync.SearchManager
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.min

class SearchIndexService : PriorityIntentService("SearchIndexService") {
    /**
     * Assigned at the start of every onHandleIntent, so indexEpub and indexPdf can use it only
     * while an intent is being handled.
     */
    private lateinit var dataRepository: SearchManager

    /**
     * Volatile so that a write from onDestroy is seen by the indexing loop. It is cleared at the
     * start of each intent and again by checkCancelled once it has been acted on.
     */
    @Volatile
    private var stopRequested = false

    override fun onDestroy() {
        Log.d(TAG, "onDestroy:")
        super.onDestroy()
        // Set after super.onDestroy so that any loop still running sees it at its next
        // checkCancelled and stops.
        stopRequested = true
    }

    override fun onHandleIntent(intent: Intent) {
        val context = applicationContext
        dataRepository = ServiceModule.provideDownloadManager(context)
        // Reset so that a stop left over from an earlier request does not cancel this book.
        stopRequested = false

        // Stored in the companion, so each new intent overwrites the value seen by every instance.
        currentBook = intent.getParcelableExtra("book_info")
        // Status updates go through the main looper so that SDKBus subscribers receive them on the
        // UI thread.
        val handler = Handler(Looper.getMainLooper())

        // Created up front because the marker file is written into this folder after indexing.
        val folder = File(filesDir.toString() + EpubExtractorService.getBooksPath(this) + currentBook?.bookId)
        if (!folder.exists()) folder.mkdirs()

        if (currentBook != null) {
            try {
                // if there is a marker file in the book folder (<bookId>.vr.indexed)
                if (isIndexed(folder, currentBook!!)) {
                    Log.d(TAG, "Marker file found, book is already indexed, book=" + currentBook!!.bookTitle)
                    // This is the same state posted after a successful run, so observers see an
                    // already indexed book as finished.
                    postIndexState(handler, currentBook!!.bookId, 102)
                } else { // if no marker file, index now
                    Log.d(TAG, "Start indexing book " + currentBook!!.bookTitle)

                    postIndexState(handler, currentBook!!.bookId, 101)

                    // call the method to index the pdf
                    if (currentBook!!.isPDF) {
                        // A false return means the run was cancelled or, for a PDF, failed.
                        // Returning here skips the marker, so the book is indexed again on the
                        // next request.
                        if (!indexPdf(currentBook!!, handler)) return
                    } else {  // call the method to index the epub
                        if (!indexEpub(currentBook!!, handler)) return
                    }

                    // A failure to create the marker is only logged. The book is still reported as
                    // done, but isIndexed will not find the marker, so it will be indexed again
                    // next time.
                    try {
                        Log.d(TAG, "Indexing finished, creating marker file for book " + currentBook!!.bookTitle)
                        val marker = File(folder.toString() + "/" + currentBook!!.bookId + ".vr.indexed")
                        marker.createNewFile()
                    } catch (e: Exception) {
                        Log.e(TAG, "Error creating marker file")
                    }

                    Log.d(TAG, "Updating book to INDEXED " + currentBook!!.bookTitle)
                    postIndexState(handler, currentBook!!.bookId, 102)
                    stopRequested = false
                }
            } catch (e: Exception) {
                // Exceptions escaping indexEpub end up here. indexPdf catches its own exceptions
                // and returns false instead.
                postIndexState(handler, currentBook!!.bookId, 100)
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the EPUB into the book folder, then extracts text chunks from each page with
     * BookPageParser. Each page's rows are batched and saved once the page is finished. Returns
     * false when cancelled.
     */
    private fun indexEpub(book: BookInfo, handler: Handler): Boolean {
        val bookDir = File(filesDir.toString() + EpubExtractorService.getBooksPath(this) + book.bookId)
        val epub = EpubParser().loadEpub(
            book.bookFile,
            bookDir, BookCustomData::class.java
        )
        val totalDocPages = epub.pageCount
        for (pageIndex in 0..<totalDocPages) {
            // 524288000 bytes equals 500 MiB. Below that, state 100 is posted and the callback is
            // told, but the loop carries on.
            if (DeviceUtil.getFreeSpace() < 524288000L) {
                postIndexState(handler, book.bookId, 100)
                Log.e(TAG, "Out of disk space")
                // callbackRef is a weak reference, so a callback that has been collected is simply
                // skipped.
                callbackRef?.get()?.onDiskSpaceLow()
            }
            if (checkCancelled(book, handler)) return false

            // A null page throws here, and onHandleIntent catches it and posts state 100.
            val page = epub.getPage(pageIndex)!!
            Log.d(TAG, "Extracting file text for epub page: " + page.uri)
            val parser = BookPageParser(page.uri, page.baseUrl)
            // The lambda saves one row per resource item at once, outside the page batch. These
            // rows have an empty sourceType and empty searchText.
            val allChunks = parser.extractFileText { resourceItems ->
                for (ri in resourceItems) {
                    val sData = SearchData()
                    sData.sourceType = ""
                    sData.sourceSubType = ri.sourceType
                    // Adding 1 matches the one-based pageIndex that fillEpubSearchData writes for
                    // the same page.
                    sData.pageIndex = epub.getPageNumber(page) + 1
                    sData.searchText = ""
                    sData.pageTitle = ""
                    sData.path = ri.sourcePath
                    sData.sourceId = page.uri
                    sData.productId = book.bookId
                    dataRepository.saveSearch(sData)
                }
            }

            Log.d(TAG, "Extracted search chunks of length: " + allChunks.size)
            val pageSearchItems = ArrayList<SearchData>()
            // A page without text still gets one index row with no search text, so every page
            // appears in the index.
            if (allChunks.isEmpty()) {
                val searchData = createSearchData("index", book)
                fillEpubSearchData(searchData, epub, epub.getPageNumber(page), null)
                pageSearchItems.add(searchData)
            } else {
                // only the first chunk of a page is also added as the page's index entry
                var index = false


                // here page-wise all chunks are indexed
                for (chunk in allChunks) {
                    if (checkCancelled(book, handler)) return false

                    // Chunks that are empty, a single space or a single non-breaking space get no
                    // page row.
                    if (!TextUtils.isEmpty(chunk.content) && chunk.content != " " && chunk.content != "\u00A0") {
                        val chunkSearchData = createSearchData("page", book)
                        fillEpubSearchData(
                            chunkSearchData,
                            epub,
                            epub.getPageNumber(page),
                            chunk
                        )
                        pageSearchItems.add(chunkSearchData)
                    }
                    // Runs for the first chunk whether or not it passed the blank check, so a page
                    // with chunks always gets exactly one index row, holding the first chunk's
                    // text. For example, chunks "Hello" and " " yield one page row and one index
                    // row, both holding "Hello".
                    if (!index) {
                        val searchData = createSearchData("index", book)
                        fillEpubSearchData(searchData, epub, epub.getPageNumber(page), chunk)
                        pageSearchItems.add(searchData)

                        index = true
                    }
                }
            }
            // Checked before saving, so a cancelled page writes none of its batched rows. Resource
            // rows from the lambda are already saved by then.
            if (checkCancelled(book, handler)) return false

            for (s in pageSearchItems) {
                dataRepository.saveSearch((s))
            }
        }
        return true
    }

    /**
     * Opens the PDF with PdfReader, splits each page's text into 200-character chunks and builds
     * rows the same way indexEpub does, saving them page by page. Any exception posts state 100
     * and returns false.
     */
    private fun indexPdf(book: BookInfo, handler: Handler): Boolean {
        try {
            val pdf: Book = PDF()
            val data = PdfReader()
            pdf.filename = book.bookFile.absolutePath


            data.open(pdf.filename)

            val pageSearchItems = ArrayList<SearchData>() // SearchItems
            Log.d(TAG, "Extracting pages, total count: " + data.pageCount())
            for (pageIndex in 0..<data.pageCount()) {
                if (DeviceUtil.getFreeSpace() < 524288000L) {
                    postIndexState(handler, book.bookId, 100)
                    Log.e(TAG, "Out of disk space")
                    callbackRef?.get()?.onDiskSpaceLow()
                }

                // Pages that fail to parse are skipped and get no row at all, unlike blank pages.
                if (!data.parsePage(pageIndex)) {
                    continue
                }

                val page = data.getPageText(pageIndex)

                // A blank page gets a single index row, which is saved and cleared right away
                // before moving to the next page.
                if (page.isEmpty() || page.isBlank()) {
                    val pdfSearch =
                        fillPdfSearchData(createSearchData("index", book), pageIndex, null)
                    pageSearchItems.add(pdfSearch)
                    for (s in pageSearchItems) {
                        dataRepository.saveSearch((s))
                    }
                    pageSearchItems.clear()
                    continue
                }
                // For example, a 450-character page gives chunks covering characters 0–199,
                // 200–399 and 400–449, each with a null selector.
                val allChunks = splitIntoChunks(page, 200)

                Log.d(TAG, "Extracted search chunks of length: " + allChunks.size)


                if (allChunks.isEmpty()) {
                    val searchData =
                        fillPdfSearchData(createSearchData("index", book), pageIndex, null)
                    pageSearchItems.add(searchData)
                } else {
                    var index = false
                    for (chunk in allChunks) {
                        if (checkCancelled(book, handler)) return false

                        if (!TextUtils.isEmpty(chunk.content) && chunk.content != " " && chunk.content != "\u00A0") {
                            val chunkSearchData = createSearchData("page", book)
                            fillPdfSearchData(chunkSearchData, pageIndex, chunk)
                            pageSearchItems.add(chunkSearchData)
                        }
                        if (!index) {
                            val searchData = createSearchData("index", book)
                            fillPdfSearchData(searchData, pageIndex, chunk)
                            pageSearchItems.add(searchData)
                            index = true
                        }
                    }
                }

                // Checked before saving, so a cancelled page writes none of its rows.
                if (checkCancelled(book, handler)) return false
                Log.d(TAG, "Saving : " + pageSearchItems.size + " chunks in db ")
                for (s in pageSearchItems) {
                    dataRepository.saveSearch((s))
                }
                // The list is reused across pages, so it is cleared after each save.
                pageSearchItems.clear()
            }
        } catch (e: Exception) {
            Log.d(TAG, "error code: " + e.message)
            e.printStackTrace()
            postIndexState(handler, book.bookId, 100)
            return false
        }
        return true
    }

    /**
     * Returns true after posting state 100 when a yield or stop was requested. A yield clears its
     * flag and re-queues the same book through startIndexing, reusing the stored callback. A stop
     * clears its flag and stops the service. If both flags are set, the yield takes precedence.
     */
    private fun checkCancelled(book: BookInfo, handler: Handler): Boolean {
        if (yieldRequested || stopRequested) {
            Log.d(TAG, "task cancelled: yieldTask = $yieldRequested, stop = $stopRequested")

            postIndexState(handler, book.bookId, 100)

            if (yieldRequested) {
                yieldRequested = false
                startIndexing(book, applicationContext, callbackRef!!.get()!!)
            } else if (stopRequested) {
                stopRequested = false
                stopSelf()
            }
            return true
        }
        return false
    }

    /**
     * Sets only sourceType ("index" or "page") and productId. The fill methods add the page and
     * chunk fields.
     */
    private fun createSearchData(sourceType: String, book: BookInfo): SearchData {
        val searchData = SearchData()
        searchData.sourceType = sourceType
        searchData.productId = book.bookId
        return searchData
    }

    /**
     * Sets the one-based page number, the page title and the page URI. When a chunk is given, it
     * also copies the chunk's text, with non-breaking spaces turned into spaces, and its selector.
     * Returns the same object it was given.
     */
    private fun fillEpubSearchData(
        searchData: SearchData,
        epub: Epub,
        pageIndex: Int,
        chunk: PageChunk?
    ): SearchData {
        val page = epub.getPage(pageIndex)
        searchData.pageIndex = pageIndex + 1
        searchData.pageTitle = page!!.title
        searchData.sourceId = page.uri

        if (chunk != null) {
            searchData.searchText = chunk.content!!.replace("\u00A0", " ")
            searchData.path = chunk.selector
        }
        return searchData
    }

    /**
     * PDF pages have no title, so the localized untitled label is used. sourceId holds the
     * zero-based index as text: for page index 4, pageIndex is 5 and sourceId is "4".
     */
    private fun fillPdfSearchData(searchData: SearchData, pageIndex: Int, chunk: PageChunk?): SearchData {
        searchData.pageIndex = pageIndex + 1
        searchData.pageTitle = resources.getString(R.string.untitled_page)
        searchData.sourceId = pageIndex.toString()
        if (chunk != null) {
            searchData.searchText = chunk.content!!.replace("\u00A0", " ")
            searchData.path = chunk.selector
        }
        return searchData
    }

    /**
     * Builds a BookInfo holding only the id and index state, then copies it into a
     * SearchIndexUpdate. Listeners are told synchronously on the calling thread, and the update is
     * then posted to SDKBus on the main thread. The other copied fields come from a fresh
     * BookInfo, not from the book being indexed.
     */
    private fun postIndexState(handler: Handler, bookid: String, indexStatus: Int) {
        val bookInfo = BookInfo()
        bookInfo.bookId = bookid
        bookInfo.indexState = indexStatus

        val update = SearchIndexUpdate()
        update.state = (bookInfo.state)
        update.bookFile = bookInfo.bookFile
        update.bookTitle = bookInfo.bookTitle
        update.bookId = bookInfo.bookId
        update.password = bookInfo.password
        update.recordId = bookInfo.recordId
        update.indexState = (bookInfo.indexState)

        notifyListeners(bookInfo)

        // Post the update on the main thread
        handler.post { SDKBus.post(update) }
    }

    private fun notifyListeners(bookInfo: BookInfo) {
        // Notify any listeners on the background thread
        for (listener in listeners) {
            listener.onBookStateChanged(bookInfo)
        }
    }

    /**
     * Called when the device runs low on disk space while indexing.
     */
    interface DiskSpaceCallback {
        fun onDiskSpaceLow()
    }

    /**
     * Gives the update posted on SDKBus a type of its own.
     */
    inner class SearchIndexUpdate : BookInfo()

    /**
     * Callbacks for observers on the background thread.
     */
    interface BookInfoListener {
        fun onBookStateChanged(bookInfo: BookInfo)
    }

    companion object {
        private val TAG = "SearchIndexService"

        @Volatile
        private var yieldRequested = false

        private var currentBook: BookInfo? = null
        /**
         * Held weakly so the service does not keep the caller alive. Each startIndexing call
         * replaces it.
         */
        private var callbackRef: WeakReference<DiskSpaceCallback>? = null
        /**
         * Read in notifyListeners every time a state is posted.
         */
        private val listeners: MutableList<BookInfoListener> = ArrayList()


        /**
         * Cuts the text into consecutive pieces of at most size characters. Empty text gives an
         * empty list. size must be positive, or i never advances.
         */
        fun splitIntoChunks(text: String, size: Int): MutableList<PageChunk> {
            val chunks: MutableList<PageChunk> = ArrayList()
            var i = 0
            while (i < text.length) {
                val end = min(text.length, i + size)
                chunks.add(PageChunk(text.substring(i, end), null))
                i += size
            }
            return chunks
        }

        /**
         * Looks for <bookFolder>/<bookId>.vr.indexed, the same file onHandleIntent creates after a
         * successful run.
         */
        fun isIndexed(bookFolder: File, bookInfo: BookInfo): Boolean {
            // check if the marker file resides in the book folder
            val file = File(bookFolder.toString() + "/" + bookInfo.bookId + ".vr.indexed")
            return file.exists()
        }

        /**
         * Stores the callback weakly and starts the service with priority 1 and the BookInfo under
         * "book_info", the key onHandleIntent reads back.
         */
        fun startIndexing(
            bookInfo: BookInfo,
            context: Context,
            downloadCompletedCallback: DiskSpaceCallback
        ) {
            callbackRef = WeakReference(downloadCompletedCallback)

            val intent = Intent(context, SearchIndexService::class.java)
            intent.putExtra("priority", 1)
            intent.putExtra("book_info", bookInfo)
            context.startService(intent)
        }
    }
}
