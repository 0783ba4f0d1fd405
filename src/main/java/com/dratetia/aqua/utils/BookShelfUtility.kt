package com.dratetia.aqua.utils

import app.store.BookShelfRepository
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.app.ActivityCompat
import app.ui2.hasNotificationPermission as notificationPermissionGranted
import java.io.File

/**
 * Where the bookshelf keeps its books on the device, and the notification permission the
 * bookshelf's reminders need.
 */
class BookShelfUtility {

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
     * The bookshelf rows for the titles the service returned: one row per title and course (a title
     * without a course gets one row). What the device knows of a row (its download, the last access)
     * is kept. showOnlyDads keeps only direct-to-consumer titles. When the service flags an error its
     * answer may be partial, so the user's stored rows it leaves out are kept too.
     */
    fun syncBookShelf(
        models: List<BookShelfModel>,
        userId: String,
        bookshelfError: Boolean,
        context: Context,
        showOnlyDads: Boolean
    ): List<BookShelfEntity> {
        val stored = BookShelfRepository(context).getUserBooks(userId).associateBy { it.id }
        val rows = ArrayList<BookShelfEntity>()
        for (model in models) {
            val bookId = model.book_id ?: continue
            val entitlement = model.product_entitlements
            val code = entitlement?.business_model_code
            if (showOnlyDads && code?.startsWith("directToConsumer") != true) continue
            val courses = model.courses.orEmpty().ifEmpty { listOf(null) }
            for (course in courses) {
                val id = getId2(bookId, course?.course_id)
                val old = stored[id]
                rows.add(
                    BookShelfEntity(
                        id = id, bookId = bookId, resBookId = bookId, courseId = course?.course_id,
                        title = model.book_title, role = course?.user_role ?: entitlement?.user_role,
                        startDate = entitlement?.start_date, endDate = entitlement?.end_date,
                        author = model.author, code = model.product_id, isBookDownloaded = old?.isBookDownloaded ?: 0,
                        filePath = old?.filePath, userIdentity = userId, bookUri = model.baseUrl,
                        courseType = model.product_model, subscriptionType = entitlement?.type,
                        coverImageUrl = model.cover_image_url, isbn = model.isbn, indexId = model.index_id,
                        lastAccessTime = old?.lastAccessTime ?: 0, lastDownloadTime = old?.lastDownloadTime ?: 0,
                        isActive = if (entitlement?.expired == true) 0 else 1, customCourseName = course?.course_name,
                        businessModelCode = code, audioBookSupported = model.audio_book_supported,
                        courseStartDate = course?.course_start_date, courseEndDate = course?.course_end_date,
                        contentType = model.book_type, userId = userId, entitlementSource = model.entitlement_source,
                        legacyBookId = model.legacyBookId, legacyProductId = model.legacyProductId,
                        socialSupported = if (model.social_supported) 1 else 0, syleVik = if (model.read_along) 1 else 0,
                        isERPITitle = if (model.isERPITitle) 1 else 0, subscriptionId = entitlement?.subscription_id,
                        isArchived = old?.isArchived ?: false, channelName = model.channel_name, channelId = model.channel_id,
                        isBrisaBexSupported = model.isBrisaBexSupported, isAIChannelTopicsSupported = model.isAIChannelTopicsSupported,
                        isBrisaBexEnabled = model.isBrisaBexEnabled, channelMappingType = model.channel_mapping_type,
                        basePath = model.basePath
                    )
                )
            }
        }
        if (bookshelfError) {
            val ids = rows.map { it.id }.toSet()
            rows.addAll(stored.values.filter { it.id !in ids })
        }
        return rows
    }

    /**
     * A bookshelf row's id: the book id, scoped to its course when it has one.
     */
    fun getId2(bookId: String, courseId: String?): String {
        return if (courseId.isNullOrBlank()) bookId else bookId + "_" + courseId
    }

    companion object {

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
