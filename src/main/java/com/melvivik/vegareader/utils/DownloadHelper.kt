package com.melvivik.vegareader.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object DownloadHelper {

    /**
     * Enqueues a file download into DownloadManager with optional headers.
     *
     * @param context Context used to get DownloadManager
     * @param url The file URL to download
     * @param requestHeaders Optional HTTP headers (e.g., Cookie)
     * @param title Notification title shown in system downloads UI
     * @return Download ID (can be used to track download status)
     */
    fun enqueueDownload(
        context: Context,
        url: String,
        requestHeaders: Map<String, String>? = null,
        title: String = "Downloading PDF"
    ): Long {
        val uri = Uri.parse(url)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // Headers such as Cookie are sent with the download request, which lets authenticated
        // files be fetched.
        val request = DownloadManager.Request(uri).apply {
            // Add custom headers like Cookie
            requestHeaders?.forEach { (key, value) ->
                addRequestHeader(key, value)
            }

          setTitle(title)
          // The file is named after the URL's last path segment. It goes in the app-specific
          // external directory, which needs no storage permission.
          setDestinationInExternalFilesDir(
            context,
            Environment.DIRECTORY_DOWNLOADS,
            uri.lastPathSegment
          )
          setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }

        // The returned ID identifies this download for later status queries or removal.
        return manager.enqueue(request)
    }
}
