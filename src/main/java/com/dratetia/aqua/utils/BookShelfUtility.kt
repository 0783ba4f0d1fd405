package com.dratetia.aqua.utils

import model.CardState
import model.CardItem
import android.app.Application
import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import app.config.AppConfig
import app.featureflags.FeatureFlagManager
import app.network4.Result2
import app.network4.ServiceFactory
import app.sdk.providers.BookTokenManager
import app.store.BookShelfRepository
import com.dratetia.aqua.bookShelf.model.ArchiveData
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.Course
import com.dratetia.aqua.auth.model.CdnResponse
import com.dratetia.aqua.auth.repo.UserProfileAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.ui2.hasNotificationPermission as notificationPermissionGranted
import java.io.File

/**
 * Where the bookshelf keeps its books on the device, and the notification permission the
 * bookshelf's reminders need.
 */
class BookShelfUtility {

    /**
     * The title card of one stored book (the bookshelf's cards and the course carousel's book card).
     */
    fun buildBookShelfItem(app: Application, book: BookShelfEntity, context: Context): CardItem =
        CardItem(
            id = book.id,
            title = book.title ?: "",
            subTitle = book.author ?: "",
            coverImage = book.coverImageUrl,
            thumbnailImage = book.coverImageUrl,
            state = if (book.isActive == 1) CardState.ACTIVE else CardState.INACTIVE,
            showActionIcon = book.isBookDownloaded != 1,
            actionIconText = null,
            lastAccessTime = book.lastAccessTime,
            lastDownloadTime = book.lastDownloadTime,
            businessModelCode = book.businessModelCode,
            isDownloading = book.downloading == 1,
            isBookDownloaded = book.isBookDownloaded == 1,
            channelCourseId = book.channelId,
            channelName = book.channelName,
            subscriptionId = book.subscriptionId,
            legacyBookId = book.legacyBookId,
            isArchived = book.isArchived == true,
            isArchiveEnabled = FeatureFlagManager.isArchiveEnabled(),
            resBookId = book.resBookId,
            startDate = book.startDate,
            endDate = book.endDate,
            isBrisaBexEnabled = book.isBrisaBexEnabled == true,
            channelMappingType = book.channelMappingType
        )


    /**
     * The book's own folder, under the app's Aqua folder.
     */
    fun getBookDirectory(context: Context, bookId: String): String {
        return context.applicationInfo.dataDir + File.separator + "Aqua" + File.separator + bookId
    }

    /**
     * The downloaded book's file in its folder.
     */
    fun getBookFilePath(context: Context, bookId: String): String {
        return getBookDirectory(context, bookId) + File.separator + bookId
    }

    fun hasHotspotGlossary(context: Context, bookId: String): Boolean {
        return File(getBookDirectory(context, bookId), "PrismHotspotGlossary.json").exists()
    }

    /**
     * A bookshelf row's id: the book id, scoped to its course when it has one.
     */
    fun getId2(bookId: String, courseId: String?): String {
        return if (courseId.isNullOrBlank()) bookId else bookId + "_" + courseId
    }

    /**
     * The stored CDN expiry (epoch millis as text) and CDN token; either is null until a token was fetched.
     */
    fun getCdnTokenPair(context: Context): Pair<String?, String?> {
        return Pair(getCdnExpiry(context), cdnPrefs(context).getString(CDN_TOKEN, null))
    }

    fun getCdnExpiry(context: Context): String? = cdnPrefs(context).getString(CDN_EXPIRY, null)

    fun getDictationTtsKey(context: Context): String = cdnPrefs(context).getString(DICTATION_TTS_KEY, null).orEmpty()

    /**
     * An empty or unreadable expiry counts as expired; screen names the caller.
     */
    fun isCDNTokenExpired(expiry: String, screen: String): Boolean {
        val expiresAt = expiry.toLongOrNull() ?: return true
        return System.currentTimeMillis() >= expiresAt
    }

    /**
     * Stores each name/value pair of a successful token answer and returns the new CDN token; a failure
     * keeps what is stored and returns null.
     */
    fun handleCdnResponse(context: Context, response: Result2<List<CdnResponse>>): String? {
        val values = (response as? Result2.Success)?.data ?: return null
        cdnPrefs(context).edit { values.forEach { putString(it.name, it.value) } }
        return values.firstOrNull { it.name == CDN_TOKEN }?.value
    }

    /**
     * The stored CDN token for the product, fetched again first when it has expired.
     */
    fun getCdnToken(context: Context, sourceId: String): String {
        if (isCDNTokenExpired(getCdnExpiry(context) ?: "", "CDN TOKEN")) {
            refreshCDNGlobal(context, sourceId)
        }
        return getCdnTokenPair(context).second.orEmpty()
    }

    /**
     * Fetches a new CDN token for the product: with a callback in the background (the callback gets the
     * token), without one before returning.
     */
    fun refreshCDNGlobal(context: Context, sourceId: String, callback: BookTokenManager.TokenCallback? = null) {
        val appContext = context.applicationContext
        val fetch = suspend {
            val api = ServiceFactory.get(appContext).service(UserProfileAPI::class.java)
            handleCdnResponse(appContext, api.getCdnToken(String.format(AppConfig.getProductTokenUrl(), sourceId)))
        }
        if (callback == null) {
            runBlocking(Dispatchers.IO) { fetch() }
        } else {
            GlobalScope.launch(Dispatchers.IO) { callback.onTokenRefreshed(fetch()) }
        }
    }

    /**
     * Deletes the downloaded books and the stored CDN token (on sign-out).
     */
    fun clearAllStorage(context: Context) {
        File(context.applicationInfo.dataDir, "Aqua").deleteRecursively()
        cdnPrefs(context).edit { clear() }
    }

    /**
     * The bookshelf rows for the service's titles: one per course a title is in (or one without a
     * course), keeping each row's download state from the stored row. With showOnlyDads only the
     * titles of the DADS entitlement source are kept; when the service flagged an error
     * (bookshelfError) the stored rows it left out are kept as they are.
     */
    fun syncBookShelf(
        models: List<BookShelfModel>,
        userId: String,
        bookshelfError: Boolean,
        context: Context,
        showOnlyDads: Boolean
    ): List<BookShelfEntity> {
        val repository = BookShelfRepository(context)
        val entities = models
            .filter { !it.book_id.isNullOrBlank() && (!showOnlyDads || it.entitlement_source.equals("DADS", true)) }
            .flatMap { model ->
                val courses = model.courses.orEmpty().ifEmpty { listOf(Course()) }
                courses.map { course -> toEntity(model, course, userId, repository.getBookById(getId2(model.book_id!!, course.course_id))) }
            }
        if (!bookshelfError) return entities
        val ids = entities.map { it.id }.toSet()
        return entities + repository.getBooksOfUser(userId).filter { it.id !in ids }
    }

    private fun toEntity(model: BookShelfModel, course: Course, userId: String, stored: BookShelfEntity?): BookShelfEntity {
        val entitlement = model.product_entitlements
        return BookShelfEntity(
            id = getId2(model.book_id!!, course.course_id),
            bookId = model.book_id,
            resBookId = model.legacyBookId ?: model.book_id,
            courseId = course.course_id,
            title = model.book_title,
            role = course.user_role ?: entitlement?.user_role,
            startDate = entitlement?.start_date,
            endDate = entitlement?.end_date,
            author = model.author,
            isBookDownloaded = stored?.isBookDownloaded ?: 0,
            filePath = stored?.filePath,
            userIdentity = userId,
            bookUri = model.baseUrl,
            courseType = model.book_type,
            subscriptionType = entitlement?.type,
            coverImageUrl = model.cover_image_url,
            toc = stored?.toc,
            tocChapters = stored?.tocChapters,
            isbn = model.isbn,
            indexId = model.index_id,
            lastAccessTime = stored?.lastAccessTime ?: 0,
            lastDownloadTime = stored?.lastDownloadTime ?: 0,
            isActive = if (entitlement?.expired == true) 0 else 1,
            customCourseName = course.course_name,
            businessModelCode = entitlement?.business_model_code,
            audioBookSupported = model.audio_book_supported,
            courseStartDate = course.course_start_date,
            courseEndDate = course.course_end_date,
            contentType = model.product_model,
            userId = model.user_id ?: userId,
            isExtraContentInitiated = stored?.isExtraContentInitiated ?: 2,
            entitlementSource = model.entitlement_source,
            legacyBookId = model.legacyBookId,
            legacyProductId = model.legacyProductId,
            socialSupported = if (model.social_supported) 1 else 0,
            syleVik = if (model.read_along) 1 else 0,
            isERPITitle = if (model.isERPITitle) 1 else 0,
            subscriptionId = entitlement?.subscription_id,
            // an archived title comes back in the collection its archive request named (ArchiveData.type)
            isArchived = ArchiveData().type in model.collections,
            channelName = model.channel_name,
            channelId = model.channel_id,
            isBrisaBexSupported = model.isBrisaBexSupported,
            isAIChannelTopicsSupported = model.isAIChannelTopicsSupported,
            isBrisaBexEnabled = model.isBrisaBexEnabled,
            channelMappingType = model.channel_mapping_type,
            basePath = model.basePath,
        )
    }

    private fun cdnPrefs(context: Context) = context.getSharedPreferences("cdn_token", Context.MODE_PRIVATE)

    companion object {
        private const val CDN_TOKEN = "etext-cdn-token"
        private const val CDN_EXPIRY = "etext-cdn-expiry"
        private const val DICTATION_TTS_KEY = "dictation-tts-key"

        fun hasNotificationPermission(context: Context): Boolean {
            return context.notificationPermissionGranted
        }

        /**
         * Asks for the post-notifications permission (Android 13 and later) when it is missing; only
         * an Activity can ask.
         */
        fun requestNotificationPermission(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                context is Activity && !hasNotificationPermission(context)
            ) {
                ActivityCompat.requestPermissions(
                    context, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0
                )
            }
        }
    }
}
