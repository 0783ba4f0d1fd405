package download2

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/**
 * Starts a file download through the system DownloadManager (the notebook's notes export): the
 * request headers go with the request, the title shows in the notification, and the file lands in
 * the app's external files under path (default Downloads) as fileName (default the URL's last
 * segment).
 */
object DownloadHelper {
    fun download(
        context: Context,
        url: String,
        requestHeaders: Map<String, String>? = null,
        title: String? = null,
        path: String? = null,
        fileName: String? = null
    ): Long {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri).apply {
            requestHeaders?.forEach { (key, value) -> addRequestHeader(key, value) }
            title?.let { setTitle(it) }
            setDestinationInExternalFilesDir(context, path ?: Environment.DIRECTORY_DOWNLOADS, fileName ?: uri.lastPathSegment)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return manager.enqueue(request)
    }
}
