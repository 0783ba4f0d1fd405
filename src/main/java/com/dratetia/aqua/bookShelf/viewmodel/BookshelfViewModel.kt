package com.dratetia.aqua.bookShelf.viewmodel

import com.melvivik.vegareader.model.UserLastLocation
import startstudy.SelectionCallback
import com.dratetia.aqua.utils.hasActiveSubscription
import com.dratetia.aqua.utils.hasPausedSubscription
import com.dratetia.aqua.utils.hasCancelledSubscription
import com.dratetia.aqua.utils.hasExpiredSubscription
import com.dratetia.aqua.utils.hasEntitlement
import com.dratetia.aqua.utils.hasSubscriptionAccess
import android.app.Application
import app.message.ErrorType
import app.message.Message
import app.download.DownloadExtraContent
import com.dratetia.aqua.bookShelf.model.DeviceDDKResponse
import com.dratetia.aqua.bookShelf.model.ProductResponse
import com.dratetia.aqua.settings.model.PreferenceEntity
import kotlinx.coroutines.isActive
import preferences.PreferenceRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.account.UserProfileRepository
import app.config.AppConfig
import app.network4.ServiceFactory
import app.store.MultimediaRepository
import app.store.UserLocationRepository
import app.store.UserPreferenceRepository
import com.dratetia.aqua.bookShelf.model.ArchiveData
import com.dratetia.aqua.bookShelf.model.LastActivity
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.bookShelf.model.ProductsItem
import com.dratetia.aqua.bookShelf.model.RemoveEntitlementBody
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.bookShelf.model.UserPrefBookIds
import com.dratetia.aqua.bookShelf.model.UserPreferenceEntity
import com.dratetia.aqua.bookShelf.repo.ArchiveApi
import com.dratetia.aqua.bookShelf.repo.BookshelfApi
import com.dratetia.aqua.bookShelf.repo.UserPreferenceApi
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.mojo.channels.CourseType
import com.dratetia.aqua.toc.model.ChannelToc
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.repo.TocApi
import com.melvivik.android.vegareader.model.BookToc
import kotlinx.coroutines.runBlocking
import com.dratetia.aqua.utils.SubscriptionStatus
import com.dratetia.aqua.utils.getIdentityOrderStatus
import com.dratetia.aqua.utils.isStandardSubscription
import kotlinx.coroutines.launch
import logging.AppLogger
import model.CardItem
import model.CardState
import java.io.File
import apptentive.com.android.feedback.Apptentive
import app.account.SubscriptionRepository2
import app.audiobook.AudioBookManager
import app.auth.config.AuthenticationHelper
import app.firebase.events.AnalyticsScreen
import app.firebase.events.AnalyticsTracker
import app.network4.NetworkState2
import app.network4.Result2
import app.store.BookShelfRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.Location
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.AudioBook
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.CollectionsModel
import com.dratetia.aqua.bookShelf.model.ContentSelector
import com.dratetia.aqua.utils.BookShelfUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class BookshelfViewModel(app: Application) : BookshelfViewModelBase(app) {

    // The signed-in home's state: the title cards and their courses, the load state of the
    // bookshelf request, and the reader, download and dialog requests HomeActivity carries out.
    val cardItems = MutableLiveData<List<CardItem>>()
    val navigationLiveData = MutableLiveData<NetworkState2>()
    val progressMutable = MutableLiveData<Progress>()
    var refreshing = false
    private val isLoading = MutableLiveData<Boolean>()
    private val courseItems = MutableLiveData<List<CourseItem>>()
    private val archiveNetworkError = MutableLiveData<Boolean>()
    private val progressMap = HashMap<String, Progress>()
    private val shortcutBook = MutableLiveData<BookShelfEntity?>()
    private val showDeviceManagement = MutableLiveData<Boolean>()
    private val progressState = MutableLiveData<Boolean>()
    private val readerConfiguration = MutableLiveData<BookShelfEntity>()
    private var lastOpenedBookId: String? = null

    fun getIsLoading(): LiveData<Boolean> = isLoading
    fun getCourseItems(): LiveData<List<CourseItem>> = courseItems
    fun getArchiveNetworkError(): LiveData<Boolean> = archiveNetworkError
    fun getProgressMap(): Map<String, Progress> = progressMap
    fun getLoadState(): LiveData<NetworkState2> = navigationLiveData
    fun getShortcutBook(): LiveData<BookShelfEntity?> = shortcutBook
    fun getShowDeviceManagement(): LiveData<Boolean> = showDeviceManagement
    fun getProgressState(): LiveData<Boolean> = progressState
    fun getProgressLiveData(): LiveData<Progress> = progressMutable
    fun getReaderConfiguration(): LiveData<BookShelfEntity> = readerConfiguration
    fun getUserLocations(): LiveData<List<UserLocationEntity>> = UserLocationRepository(app).observeUserLocations()
    fun getLastOpenedBookId(): String? = lastOpenedBookId
    fun setLastOpenedBookId(bookId: String?) {
        lastOpenedBookId = bookId
    }

    private fun userId(): String = AuthenticationHelper.getUserIdentityId() ?: ""

    /**
     * Shows the stored books of the signed-in user as cards (and again whenever the store
     * changes), and the most recently opened one as the app shortcut.
     */
    fun loadInitialData() {
        if (bookshelfObserver != null) return
        val source = observeBookshelf(app)
        val observer = Observer<List<BookShelfEntity>> { books ->
            val own = books.filter { it.userIdentity == null || it.userIdentity == userId() }
            loadBooksCoroutine(own)
            courseItems.value = own.map { CourseItem(it.id, it.bookId, it.title ?: "", CourseType.BOOK_ONLY, bookCoverImage = it.coverImageUrl, channelName = it.channelName, channelMappingType = it.channelMappingType) }
            shortcutBook.value = own.maxByOrNull { it.lastAccessTime ?: 0L }
        }
        bookshelfSource = source
        bookshelfObserver = observer
        source.observeForever(observer)
    }

    private var bookshelfSource: LiveData<List<BookShelfEntity>>? = null
    private var bookshelfObserver: Observer<List<BookShelfEntity>>? = null

    override fun onCleared() {
        bookshelfObserver?.let { bookshelfSource?.removeObserver(it) }
        bookshelfObserver = null
        bookshelfSource = null
        super.onCleared()
    }

    /**
     * The stored title cards: one card per bookshelf row.
     */
    fun mapBooks(books: List<BookShelfEntity>): List<CardItem> = books.map { book ->
        BookShelfUtility().buildBookShelfItem(app, book, app)
    }

    /**
     * Asks the bookshelf service for the user's titles and stores them; the stored rows then
     * reach the cards through loadInitialData.
     */
    fun fetchBooks(isInitialCall: Boolean = false, isForceRefresh: Boolean = false) {
        isLoading.postValue(true)
        if (isInitialCall || isForceRefresh) {
            navigationLiveData.postValue(NetworkState2.running())
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val api = bookshelfApi()
                val response = api.getBooksNew(AppConfig.etextBookShelfUrl + "books/" + userId())
                if (response.isSuccessful) {
                    updateExistingBookshelfCoroutine(
                        Result2.Success(response.body(), response.code(), response.headers()),
                        this@BookshelfViewModel, true, false
                    )
                } else {
                    navigationLiveData.postValue(NetworkState2.failed(response.message()))
                }
            } catch (e: Exception) {
                navigationLiveData.postValue(NetworkState2.failed(e.message))
            } finally {
                isLoading.postValue(false)
            }
        }
    }

    fun fetchUserLocationDetails() {
        syncUserLocations()
    }

    fun manageHome() {
        courseItems.postValue(bookShelfRepository.getUserBooks(userId()).map {
            CourseItem(it.id, it.bookId, it.title ?: "", CourseType.BOOK_ONLY, bookCoverImage = it.coverImageUrl, channelName = it.channelName, channelMappingType = it.channelMappingType)
        })
    }

    fun resetBookshelfState() {
        refreshing = false
    }

    /**
     * The user's reader preferences stored per title, kept for the reader.
     */
    fun loadUserPreferences() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val ids = bookShelfRepository.getStoredBookIds()
                if (ids.isEmpty()) return@launch
                val api = bearerService(UserPreferenceApi::class.java) // answers retrofit2.Response, which ServiceFactory's Result2 clients refuse
                val response = api.getUserPreference(AppConfig.getApiBaseUrl() + "users/" + userId() + "/preferences", UserPrefBookIds(ids))
                val prefs = response.body() ?: return@launch
                UserPreferenceRepository(app).insertPreferences(prefs.map {
                    UserPreferenceEntity(it.bookId ?: "", it.userId, it.serverUpdatedTime,
                        it.contentSelector?.let { c -> Gson().toJson(c) }, it.audioBook?.let { a -> Gson().toJson(a) })
                })
            } catch (e: Exception) {
                AppLogger.error("User preferences not loaded: " + e.message)
            }
        }
    }

    fun fetchUserPreferences() {
        loadUserPreferences()
    }

    /**
     * Books left marked as downloading by an earlier run that ended are shown as not downloaded.
     */
    fun checkPendingDownloads() {
        viewModelScope.launch(Dispatchers.IO) {
            bookShelfRepository.getUserBooks(userId()).filter { it.downloading == 1 }.forEach {
                bookShelfRepository.setDownloading(it.id, false)
            }
        }
    }

    /**
     * A card's title is expired when its subscription's stored state is expired; the title's name
     * comes with the answer for the dialog.
     */
    fun checkSubscriptionExpired(subscriptionId: String?, cardId: String): Pair<Boolean, String> {
        val book = bookShelfRepository.getBookById(cardId)
        val isExpired = subscriptionId != null &&
            app.getIdentityOrderStatus(subscriptionId).equals(SubscriptionStatus.EXPIRED.toString(), ignoreCase = true)
        return Pair(isExpired, book?.title ?: "")
    }

    fun trackExpiredSubscription(bookId: String, subscriptionId: String) {
        val book = bookShelfRepository.getBookById(bookId) ?: return
        AnalyticsTracker.trackSubscriptionStatus(book, app.getIdentityOrderStatus(subscriptionId), "expired")
    }

    /**
     * True when the expired subscription is not a standard plan, whose titles get the fallback
     * wording.
     */
    fun isBookInFallbackFlags(subscriptionId: String): Boolean = !app.isStandardSubscription(subscriptionId)

    fun videoAssetDataFor(book: BookShelfEntity): List<MultimediaEntity> =
        MultimediaRepository(app).getMultimediaList(book.bookId, book.courseId ?: "")

    /** The chapters picked in the card's chapter sheet download their extra content (DownloadExtraContent); the ones unpicked leave the device. */
    fun updateMultimediaSelection(cardItemId: String, selected: List<MultimediaEntity>?, removed: List<MultimediaEntity>?) {
        AppLogger.info("Multimedia selection of $cardItemId: ${selected?.size ?: 0} selected, ${removed?.size ?: 0} removed")
        val extraContent = DownloadExtraContent(app, uiStateEvent, progressMutable)
        if (!removed.isNullOrEmpty()) extraContent.clearDownloads(removed)
        if (!selected.isNullOrEmpty()) extraContent.downloadExtraContent(viewModelScope, cardItemId, selected[0].bookId, selected, extraContentJobs)
    }

    private val extraContentJobs = java.util.WeakHashMap<String, kotlinx.coroutines.Job>()

    /**
     * Removes the title from the user's library on the bookshelf service and from the store
     * (removeTitleCoroutine shows the outcome).
     */
    suspend fun removeEntitlement(card: CardItem): Result2<okhttp3.ResponseBody> {
        val book = bookShelfRepository.getBookById(card.id) ?: return Result2.Failure("no title ${card.id}")
        return withContext(Dispatchers.IO) {
            try {
                val api = bookshelfApi()
                val response = api.removeEntitlements(AppConfig.etextBookShelfUrl + "books/" + userId(),
                    RemoveEntitlementBody(book.subscriptionId, AppConfig.sourceId, listOf(ProductsItem(book.bookId))))
                if (response.isSuccessful) {
                    bookShelfRepository.removeBook(userId(), book.id)
                    Result2.Success(response.body(), response.code(), response.headers())
                } else Result2.Failure(response.message(), response.code())
            } catch (e: Exception) {
                AppLogger.error("Remove title failed: " + e.message)
                Result2.Failure(e.message, t = e)
            }
        }
    }

    fun launchBook(cardId: String, launchBySocialFlag: Boolean, isLaunchedFromBottomSheet: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val book = bookShelfRepository.getBookById(cardId) ?: return@launch
            openBook(book, launchBySocialFlag)
        }
    }

    fun launchEText(cardId: String, launchBySocialFlag: Boolean, isLaunchedFromBottomSheet: Boolean, containerConfiguration: String) {
        AppLogger.info("Launch eText $cardId from $containerConfiguration")
        launchBook(cardId, launchBySocialFlag, isLaunchedFromBottomSheet)
    }

    /**
     * A downloaded title opens in the reader; any other one starts its download first.
     */
    fun openBook(book: BookShelfEntity, launchBySocialFlag: Boolean) {
        saveLastActivity(book.id, LastActivity.READ)
        if (book.isBookDownloaded == 1) {
            lastOpenedBookId = book.id
            readerConfiguration.postValue(book)
        } else {
            if (!downloadingIds.add(book.id)) return
            downloadJobs[book.id] = viewModelScope.launch(Dispatchers.IO) {
                DownloadBooksJob(book, this@BookshelfViewModel, book.id, false, false, null).run(this)
            }
        }
    }

    // The download job's hooks (DownloadBooksJob).
    private val downloadingIds: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    private val uiStateEvent = com.dratetia.aqua.utils.SingleEventLiveData<Message>()
    private val downloadJobs = java.util.concurrent.ConcurrentHashMap<String, kotlinx.coroutines.Job>()

    /** The download's messages (alerts and toasts) that the home shows. */
    fun getUiStateEventMutable(): MutableLiveData<Message> = uiStateEvent

    fun downloadingBookIds(): Set<String> = downloadingIds.toSet()

    /** Ends a title's download state (the row's downloading flag and the running set). */
    fun setDownloadingFlag(id: String) {
        downloadingIds.remove(id)
        downloadJobs.remove(id)
        bookShelfRepository.setDownloading(id, false)
    }

    fun setDownloadProgress(id: String, progress: Long) {
        progressMutable.postValue(Progress(id, progress))
    }

    /** Ends a download; a failed one reports the error to the title's card. */
    fun finishDownload(id: String, failed: Boolean) {
        setDownloadingFlag(id)
        progressMutable.postValue(Progress(id, 0, error = failed))
    }

    fun isBookDownloaded(book: BookShelfEntity): Boolean =
        book.isBookDownloaded == 1 && !book.filePath.isNullOrEmpty() && File(book.filePath).exists()

    /** The download's open: the reader starts from the home (getReaderConfiguration). */
    fun openBook(book: BookShelfEntity, isCourse: Boolean, selectedPageNo: Boolean) {
        lastOpenedBookId = book.id
        readerConfiguration.postValue(book)
    }

    /** Records a course title's opening for analytics (course titles only). */
    fun recordCourseBookOpen(isCourse: Boolean, courseId: String?, channelId: String?, bookId: String) {
        if (!isCourse || courseId == null) return
        bookShelfRepository.getBookForCourse(bookId, courseId)?.let { AnalyticsTracker.trackBookOpen(it) }
    }

    /** The signed-in user's settings (download over cellular); null before any are stored. */
    fun getPreferenceEntity(): PreferenceEntity? = PreferenceRepository(app).getPreference(userId())

    /**
     * Fetches the title's table of contents into its folder and keeps its path on the row: (true,
     * path), or (false, "") when it can't be had.
     */
    suspend fun fetchTocStatus(book: BookShelfEntity): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        val api = ServiceFactory.get(app).service(TocApi::class.java)
        val toc = (api.getToc(AppConfig.getApiBaseUrl() + "toc", book.bookId, book.code) as? Result2.Success)?.data
            ?: return@withContext Pair(false, "")
        val file = File(BookShelfUtility().getBookDirectory(app, book.bookId), "toc.json")
        file.parentFile?.mkdirs()
        file.writeText(Gson().toJson(toc))
        bookShelfRepository.updateTocPath(book.id, file.path)
        Pair(true, file.path)
    }

    /** The device's download key for the signed-in user; null when the service refuses. */
    suspend fun fetchDeviceDdk(deviceId: String, book: BookShelfEntity): DeviceDDKResponse? = try {
        bookshelfApi().getDeviceDDK(AppConfig.etextBookShelfUrl + "devices/" + deviceId + "/ddk").body()
    } catch (e: Exception) {
        null
    }

    /** The title's product (package address, encrypted key, CDN token) for the signed request; null when refused. */
    suspend fun fetchProduct(signature: String, productInfo: HashMap<String?, String?>, book: BookShelfEntity): ProductResponse? = try {
        val body = HashMap<String, String>()
        productInfo.forEach { (k, v) -> if (k != null && v != null) body[k] = v }
        bookshelfApi().getProductInfo(AppConfig.etextBookShelfUrl + "products", signature, body).body()
    } catch (e: Exception) {
        null
    }

    /** The title's folder, made before its package and support files are written. */
    suspend fun copySupportFiles(book: BookShelfEntity) = withContext(Dispatchers.IO) {
        File(BookShelfUtility().getBookDirectory(app, book.bookId)).mkdirs()
    }

    /**
     * Writes the downloaded package into the title's folder under the package's file name and
     * answers its path; a failed download answers "" after reporting it.
     */
    suspend fun resolveLocalPath(
        scope: CoroutineScope,
        download: Result2<okhttp3.ResponseBody>,
        book: BookShelfEntity,
        isPdfBook: Boolean,
        start: Long,
        networkType: String,
        isBinaryBook: Boolean,
        packageUrl: String
    ): String = withContext(Dispatchers.IO) {
        val body = (download as? Result2.Success)?.data
        if (body == null || !scope.isActive) {
            uiStateEvent.postValue(Message.createAlert(ErrorType.GENERIC))
            return@withContext ""
        }
        val name = android.net.Uri.parse(packageUrl).lastPathSegment ?: book.bookId
        val file = File(BookShelfUtility().getBookDirectory(app, book.bookId), name)
        file.parentFile?.mkdirs()
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        AppLogger.info("Downloaded ${book.bookId} (${if (isPdfBook) "pdf" else if (isBinaryBook) "bin" else "epub"}) over $networkType in ${System.currentTimeMillis() - start} ms")
        file.path
    }

    /** No print page numbers are fetched with a download, so none is pending. */
    fun isPrintPageCompleted(bookId: String): Boolean = true

    fun cancelDownload(cardId: String) {
        downloadJobs.remove(cardId)?.cancel()
        downloadingIds.remove(cardId)
        bookShelfRepository.setDownloading(cardId, false)
        progressMap.remove(cardId)
        progressMutable.postValue(Progress(cardId, 0, error = true))
    }

    fun deleteDownloadedBook(cardId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val book = bookShelfRepository.getBookById(cardId) ?: return@launch
            File(BookShelfUtility().getBookDirectory(app, book.bookId)).deleteRecursively()
            bookShelfRepository.updateDownloadState(book.bookId, book.id, false, "")
        }
    }

    fun updateProgress(progress: Progress) {
        val bookId = progress.bookId ?: return
        if (progress.error || (progress.update && progress.progress >= 100)) progressMap.remove(bookId)
        else progressMap[bookId] = progress
    }

    fun getCurrentBook(): BookShelfEntity? =
        bookShelfRepository.getUserBooks(userId()).maxByOrNull { it.lastAccessTime ?: 0L }

    fun saveLastActivity(bookId: String, lastActivity: LastActivity) {
        UserLocationRepository(app).updateLastActivity(lastActivity.value, bookId)
    }

    fun syncUserLocations() {
        AppLogger.info("User locations: " + UserLocationRepository(app).getUserLocations().size)
    }

    fun syncBookProgress(bookId: String) {
        saveLastActivity(bookId, LastActivity.READ)
        syncBooks()
    }

    fun getActiveAndInactiveCounts(): Pair<Int, Int> {
        val books = bookShelfRepository.getUserBooks(userId())
        val active = books.count { it.isActive == 1 }
        return Pair(active, books.size - active)
    }

    fun archiveBooks(books: List<CardItem>) = postArchive(books, true)

    fun unarchiveBooks(books: List<CardItem>) = postArchive(books, false)

    /**
     * Archives or unarchives the titles on the bookshelf service; a failed request raises the
     * archive network error and the list stays as it was.
     */
    private fun postArchive(books: List<CardItem>, archive: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val api = bearerService(ArchiveApi::class.java)
                // the service knows titles by book id; a card's id is the row's (book id and course)
                val payload = books.map { ArchiveData(bookShelfRepository.getBookById(it.id)?.bookId ?: it.id, it.businessModelCode) }
                val url = AppConfig.etextBookShelfUrl + "books/" + userId() + "/archive"
                val response = if (archive) api.postArchive(url, payload) else api.deleteArchive(url, payload)
                if (!response.isSuccessful) archiveNetworkError.postValue(true)
                else fetchBooks(isForceRefresh = true)
            } catch (e: Exception) {
                archiveNetworkError.postValue(true)
            }
        }
    }

    fun sendCustomDataToApptentive() {
        viewModelScope.launch(Dispatchers.IO) { sendFeedbackCoroutine(this@BookshelfViewModel) }
    }

    fun bookDataFor(bookId: String, colId: String): BookShelfEntity? = bookShelfRepository.getBookForCourse(bookId, colId)

    /**
     * Notes how many of the synced titles have the AI tutor enabled.
     */
    fun applyBrisaBexUsage(books: List<BookShelfEntity>) {
        AppLogger.info("AI tutor titles: " + books.count { it.isBrisaBexEnabled == true })
    }

    /**
     * A channel's table of contents from the table-of-contents service; null when it can't be had.
     */
    fun loadChannelToc(channelId: String): ChannelToc? = runBlocking(Dispatchers.IO) {
        try {
            val api = ServiceFactory.get(app).service(TocApi::class.java)
            (api.getChannelToc(AppConfig.getApiBaseUrl() + "channels/" + channelId + "/toc") as? Result2.Success)?.data
        } catch (e: Exception) {
            null
        }
    }

    /** The user's subscription state as analytics reports it (channel subscription status); null without one. */
    val subscriptionType: String?
        get() = when {
            app.hasActiveSubscription() -> SubscriptionStatus.ACTIVE.name
            app.hasPausedSubscription() -> SubscriptionStatus.PAUSED.name
            app.hasCancelledSubscription() -> SubscriptionStatus.CANCELLED.name
            app.hasExpiredSubscription() -> SubscriptionStatus.EXPIRED.name
            else -> null
        }

    /** What the user's access comes from (entitlement, subscription or both), for analytics; null for neither. */
    fun buildSubscriptionTypeFilter(): String? =
        listOfNotNull(
            "entitlement".takeIf { app.hasEntitlement() },
            "subscription".takeIf { app.hasSubscriptionAccess() }
        ).joinToString(",").ifEmpty { null }

    /** The titles ticked in the library's archive selection. */
    fun getSelectedBookshelfList(): List<CardItem> = cardItems.value?.filter { it.isSelected } ?: emptyList()

    /** Whether the shelf holds active (or expired), inactive and archived titles, in that order (the library's header). */
    val downloadStatusFlags: Triple<Boolean, Boolean, Boolean>
        get() {
            val (archived, rest) = (cardItems.value ?: emptyList()).partition { it.isArchivedAndEnabled }
            val (active, inactive) = rest.partition { it.state == CardState.ACTIVE || it.state == CardState.EXPIRED }
            return Triple(active.isNotEmpty(), inactive.isNotEmpty(), archived.isNotEmpty())
        }

    /** Where a channel's table of contents is kept on the device. */
    fun getChannelTocPath(channelId: String): String =
        File(app.filesDir, "channels/$channelId/toc.json").absolutePath

    /** Fetches the channel's table of contents and stores it at tocPath (kept as it was when it can't be had). */
    suspend fun updateChannelToc(channelId: String, tocPath: String) = withContext(Dispatchers.IO) {
        val toc = loadChannelToc(channelId) ?: return@withContext
        File(tocPath).apply { parentFile?.mkdirs() }.writeText(Gson().toJson(toc))
    }

    /** Makes sure the course's channel table of contents is on the device, then tells the callback. */
    fun checkAndDownloadChannelTocForCourse(courseId: String, callback: SelectionCallback) {
        viewModelScope.launch(Dispatchers.IO) {
            val tocPath = getChannelTocPath(courseId)
            if (!File(tocPath).exists()) updateChannelToc(courseId, tocPath)
            withContext(Dispatchers.Main) { callback.onComplete() }
        }
    }

    /** A book's table of contents comes with its download (getBookTocPath); the callback is told once the stored book is read. */
    fun downloadCourseToc(bookId: String, callback: SelectionCallback) {
        viewModelScope.launch(Dispatchers.IO) {
            bookShelfRepository.getBookByResId(bookId)
            withContext(Dispatchers.Main) { callback.onComplete() }
        }
    }

    /** The last reading locations stored for a book; null when none is stored. */
    fun getUserLastLocation(bookId: String): UserLastLocation? {
        val stored = UserLocationRepository(app).getLocationForBook(bookId) ?: return null
        return UserLastLocation().apply {
            id = stored.id
            this.bookId = stored.bookId
            lastActivity = stored.lastActivity
            locations = stored.locations?.let {
                Gson().fromJson<List<Location>>(it, object : TypeToken<List<Location>>() {}.type)
            }
        }
    }

    // The downloaded book's table of contents file, as the download stored it (fetchTocStatus keeps it as tocChapters).
    fun getBookTocPath(book: BookShelfEntity): String = (book.toc ?: book.tocChapters).orEmpty()

    // An unreadable file gives an empty table of contents.
    fun readBookToc(path: String): BookToc = try {
        Gson().fromJson(File(path).readText(), BookToc::class.java) ?: BookToc()
    } catch (e: Exception) {
        BookToc()
    }

    fun logTocItemSelected(item: ExpandableItem, courseTitle: String?) {
        AppLogger.info("TOC item selected in ${courseTitle ?: ""}: ${item.title}")
    }


    private suspend fun sendFeedbackCoroutine(viewModel: BookshelfViewModel) {
        // Without a user profile, the message center is never shown.
        val profile = UserProfileRepository(viewModel.app).getCurrentProfile() ?: return

        val subscriptionClient = SubscriptionRepository2(viewModel.app)

        val userSubscriptions = subscriptionClient.fetchSubscriptions(profile.identityId)
        val map = HashMap<String, Any>()

        // Fetch and partition user books
        val userBooks = BookShelfRepository(viewModel.app).getUserBooks(profile.identityId)
        // Only isActive == 1 counts as active. Any other value lands in the inactive list.
        val partition = userBooks.partition { it.isActive == 1 }
        val activeUserBooksList = partition.first
        val inactiveUserBooksList = partition.second

        // Counts
        val numPearsonPlusTitle = BookShelfRepository(viewModel.app).getUserBooks(profile.identityId)
            .count { it.businessModelCode == "directToConsumerSubscription" }

        val numPearsonPlusIATitle = BookShelfRepository(viewModel.app).getUserBooks(profile.identityId)
            .count { it.businessModelCode == "directToConsumerIA" }

        // Populate map
        map["AccountId"] = profile.identityId
        map["Pearson_Plus_Subscription"] = subscriptionClient.hasActive(profile.identityId)

        // Keys are numbered from 1, so the first subscription fills Subscription_Type1,
        // Subscription_Status1 and Subscription_ID1. Null fields become "".
        for ((index, sub) in userSubscriptions.withIndex()) {
            val pos = index + 1
            map["Subscription_Type$pos"] = sub.entitlementTier ?: ""
            map["Subscription_Status$pos"] = sub.subscriptionStatus ?: ""
            map["Subscription_ID$pos"] = sub.subscriptionId ?: ""
        }

        map["No_of_Pearson_Plus_titles"] = numPearsonPlusTitle
        map["No_of_Pearson_Plus_IA_titles"] = numPearsonPlusIATitle
        // Active and inactive counts are stored as strings, while the Pearson Plus counts above
        // are stored as Int.
        map["Active_Titles"] = activeUserBooksList.size.toString()
        map["Inactive_Titles"] = inactiveUserBooksList.size.toString()

        Apptentive.showMessageCenter(map)
    }

    private suspend fun updateExistingBookshelfInnerCoroutine(
        viewModel: BookshelfViewModel,
        result: List<BookShelfEntity>,
        updateTitle: Boolean
    ) {
        viewModel.bookShelfRepository.saveBooks(result)
        viewModel.fetchUserLocationDetails()
        val userId = AuthenticationHelper.getUserIdentityId() ?: ""
        val bookshelfEntities = viewModel.bookShelfRepository.getUserBooks(userId)
        viewModel.updateBookEntities(bookshelfEntities)
        // Home is refreshed only when updateTitle is set, the same as on the no-data path.
        if (updateTitle) {
            viewModel.manageHome()
        }
    }

    private suspend fun updateExistingBookshelfCoroutine(
        data: Result2.Success<List<BookShelfModel>>,
        viewModel: BookshelfViewModel,
        updateTitle: Boolean,
        showOnlyDads: Boolean
    ) {
        val result = data.data
        val bookShelfModelList = if (result != null) {
            val userId = AuthenticationHelper.getUserIdentityId() ?: ""
            val util = BookShelfUtility()
            // The error flag is true only when the headers' string form contains
            // "x-bookshelf-error". Null headers give false.
            val bookshelfError = data.header?.toString()?.contains("x-bookshelf-error") ?: false
            util.syncBookShelf(result, userId, bookshelfError, viewModel.app, showOnlyDads)
        } else {
            null
        }

        // A null or empty sync result takes the no-data path: it logs an API error, clears the
        // entities, posts a no-data state and returns before the reset, preferences and success
        // steps.
        if (!bookShelfModelList.isNullOrEmpty()) {
            // Saving, then reloading from the repository, runs on the IO dispatcher. The entities
            // shown are the reloaded rows, not the sync result itself.
            withContext(Dispatchers.IO) {
                viewModel.updateExistingBookshelfInnerCoroutine(
                    viewModel,
                    bookShelfModelList,
                    updateTitle
                )
            }
            viewModel.applyBrisaBexUsage(bookShelfModelList)
            viewModel.fetchUserLocationDetails()
        } else {
            val gson = Gson()
            AnalyticsTracker.trackApiError(
                "100002",
                gson.toJson(data.data) ?: "Empty Bookshelf",
                AnalyticsScreen.BOOKSHELF, "BOOKSHELF"
            )
            viewModel.updateBookEntities(emptyList())

            if (updateTitle) {
                viewModel.manageHome()
            }

            viewModel.navigationLiveData
                .postValue(
                    NetworkState2.noData(
                        viewModel.app.getString(
                            R.string.no_course_available
                        )
                    )
                )
            return
        }

        viewModel.resetBookshelfState()
        viewModel.fetchUserPreferences()
        // When no card items are set yet, waits one second before posting success.
        if (viewModel.cardItems.value == null) {
            Thread.sleep(1000)
        }
        viewModel.navigationLiveData.postValue(NetworkState2.success())
    }

    private suspend fun CoroutineScope.fetchBookDataCoroutine(
        viewModel: BookshelfViewModel,
        bookId: String,
        colId: String,
        callback: AudioBookManager.BookDataCallback
    ) {
        val deferredBookData = async(Dispatchers.IO) {
            viewModel.bookDataFor(bookId, colId)
        }

        val bookData = deferredBookData.await()

        // A null result never reaches the callback.
        if (bookData != null) {
            callback.onBookLoaded(bookData)
        }
    }


    /**
     * compareValues sorts a null name before any non-null name.
     */
    private class CollectionNameComparator : Comparator<CollectionsModel> {
        override fun compare(o1: CollectionsModel, o2: CollectionsModel): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    /**
     * The signature fits a joinToString transform, producing each entity's bookId.
     */
    private object BookIdSelector : Function1<BookShelfEntity, CharSequence> {
        override fun invoke(it: BookShelfEntity): CharSequence {
            return it.bookId
        }
    }

    private class CollectionNameOrderComparator : Comparator<CollectionsModel> {
        override fun compare(o1: CollectionsModel, o2: CollectionsModel): Int {
            return compareValues(o1.name, o2.name)
        }
    }


    /**
     * Subclassing TypeToken keeps the generic type for Gson, which the JVM would otherwise erase,
     * for example List<Location>.
     */
    private class AudioBookTypeToken : TypeToken<AudioBook>()

    private class ContentSelectorTypeToken : TypeToken<ContentSelector>()

    private class LocationListTypeToken : TypeToken<List<Location>>()


    private class TitleComparator : Comparator<BookShelfEntity> {
        override fun compare(o1: BookShelfEntity, o2: BookShelfEntity): Int {
            return compareValues(o1.title, o2.title)
        }
    }
}
