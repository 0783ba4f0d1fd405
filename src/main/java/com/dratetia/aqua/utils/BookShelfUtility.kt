package com.dratetia.aqua.utils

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
