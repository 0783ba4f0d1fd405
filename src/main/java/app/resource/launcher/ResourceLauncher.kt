/*
 * Routes a resource record to the right way of opening it. Internal links and audio are handed
 * back as intents: on tablets they go to the given listener, and on phones they become the
 * activity's result and the activity finishes. Video goes to the in-app player. Other files go to
 * an external app picked by MIME type, or to the in-app web view when no app resolves.
 * openByMimeType and tryOpen both end in launchIntent, whose fallback is openWebView. One lazily
 * created instance is shared through obtain().
 */
package app.resource.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import resourcedb.ResourceDatabase2
import app.resource.ui.ExpandStateListener
import com.dratetia.aquila.common.data.Content
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.ui.ResourceVideoPlayerActivity
import com.dratetia.resource.ui.ResourceWebviewActivity
import java.io.File
import java.util.Locale

class ResourceLauncher {

    companion object {
        @Volatile
        private var INSTANCE: ResourceLauncher? = null

        fun obtain(): ResourceLauncher {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ResourceLauncher()
                    .also { INSTANCE = it }
            }
        }
    }

    /**
     * A null record returns at once. The database's onResourceOpened runs before any URL check, so
     * it is also called when the invalid-URL toast ends up shown.
     */
    fun openResource(
        activity: Activity,
        resourceInfo: Resources?,
        resourceCallback: ExpandStateListener?
    ) {
        if (resourceInfo == null) {
            return
        }

        val db = ResourceDatabase2.getInstance()
        db.onResourceOpened()

        val remoteUrl = resourceInfo.remoteUrl
        val type = resourceInfo.fileType

        // The internal-link check uses contains, not equality. It runs before URL validation, so
        // an internal link needs no valid remoteUrl, and a null pageNo is sent as "".
        if (!type.isNullOrEmpty() && type.contains("internal-link")) {
            var pageNo = resourceInfo.pageNo
            if (pageNo == null) {
                pageNo = ""
            }
            returnInternalLink(activity, pageNo, resourceCallback)
            return
        }

        // remoteUrl must be non-empty and fully match Patterns.WEB_URL even when a local copy will
        // be opened instead.
        if (!remoteUrl.isNullOrEmpty() && isValidUrl(remoteUrl)) {
            var resourceUrl: String? = remoteUrl
            val localUrl = resourceInfo.localUrl
            val downloadURL = resourceInfo.downloadLink

            // A downloaded copy takes precedence over the remote address
            if (!localUrl.isNullOrEmpty()) {
                resourceUrl = localUrl
                if ((!downloadURL.isNullOrEmpty()) && downloadURL.endsWith(".zip", true)) {
                    val file = File(remoteUrl.toString())

                    resourceUrl = if (File(
                            localUrl
                                .replace("file://", "") + "/" + file.name
                        ).exists()
                    ) {
                        "$localUrl/" + file.name
                    } else {
                        "$localUrl/index.html"
                    }
                }
            }

            // Only launchBrowser == 1 takes this branch, and it skips the audio and video
            // handling. Non-file URLs go through tryOpen as text/html, which shows a toast on
            // failure. Local file URLs are resolved by their extension.
            if (resourceInfo.launchBrowser == 1) {
                if (resourceUrl.isNullOrEmpty() ||
                    !resourceUrl.startsWith("file://")
                ) {
                    tryOpen(
                        activity,
                        resourceInfo.bookId ?: "",
                        resourceInfo.label ?: "",
                        resourceUrl ?: "",
                        "text/html"
                    )
                } else {
                    openByMimeType(
                        activity,
                        resourceInfo.bookId ?: "",
                        resourceUrl ?: "",
                        resourceInfo.label ?: ""
                    )
                }
                return
            }

            // Audio and video need an exact, case-insensitive type match, unlike the contains
            // check used for internal links.
            if (!type.isNullOrEmpty() && type.equals("audio", true)) {
                returnAudioResult(
                    activity,
                    resourceUrl ?: "",
                    resourceInfo.label ?: "",
                    resourceInfo.pageNo ?: "",
                    null,
                    resourceCallback
                )
            } else if (!type.isNullOrEmpty() && type.equals(
                    "video",
                    true
                )
            ) {
                playVideo(
                    activity,
                    resourceUrl ?: "",
                    "",
                    resourceInfo.label ?: "",
                    null
                )
            } else {
                openByMimeType(
                    activity,
                    resourceInfo.bookId ?: "",
                    resourceUrl ?: "",
                    resourceInfo.label ?: ""
                )
            }
        } else {
            // Shown whenever remoteUrl is empty or invalid, even if a local copy exists.
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.resource_invalid_url),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The extension is taken from the URL and mapped to a MIME type. For example, ".pdf" gives
     * application/pdf and goes to launchIntent. An HTML type or an unknown extension opens the web
     * view directly.
     */
    private fun openByMimeType(
        activity: Context,
        bookId: String,
        resourceUrl: String,
        label: String
    ) {
        val extension = resourceUrl.let { MimeTypeMap.getFileExtensionFromUrl(it) }
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

        if (!mimeType.isNullOrEmpty()) {
            if (mimeType.equals("text/html", ignoreCase = true)) {
                openWebView(activity, bookId, label, resourceUrl)
                return
            }

            launchIntent(activity, bookId, label, resourceUrl, mimeType)
        } else {
            openWebView(activity, bookId, label, resourceUrl)
        }
    }

    /**
     * Turns the URL into a plain path with encoded spaces for the player, and passes the title as
     * both the text and the label of a VIDEO Content.
     */
    private fun playVideo(
        activity: Context,
        videoURL: String,
        thumbnailUrl: String,
        title: String,
        header: Map<String, String>?
    ) {
        val url = videoURL
            .replace("file://", "")
            .replace(" ", "%20")

        val data = Content().apply {
            text = title
            label = title
            type = "VIDEO"
        }

        activity.startActivity(
            ResourceVideoPlayerActivity.createIntent(
                activity,
                url,
                data,
                "",
                title,
                header
            )
        )
    }

    /**
     * The extra keys written here form the result payload. On tablets a null listener means
     * nothing happens and the activity stays open. On phones the activity finishes with RESULT_OK.
     */
    private fun returnAudioResult(
        activity: Activity,
        audioUrl: String,
        title: String,
        pageNo: String,
        header: Map<String, String>?,
        resourceCallback: ExpandStateListener?
    ) {
        val audioIntent = Intent().apply {
            putExtra("ResType", "ResTypeAudio")
            putExtra("AudioUrl", audioUrl)
            putExtra("AudioLabel", title)
            putExtra("ResPageNo", pageNo)
        }

        if (isTablet(activity)) {
            resourceCallback?.onResultIntent(audioIntent)
        } else {
            activity.setResult(Activity.RESULT_OK, audioIntent)
            activity.finish()
        }
    }

    /**
     * Same tablet/phone split as audio, but tablets receive the intent through onStartIntent
     * instead of onResultIntent.
     */
    private fun returnInternalLink(
        activity: Activity,
        pageNo: String,
        resourceCallback: ExpandStateListener?
    ) {
        val linkIntent = Intent().apply {
            putExtra("ResType", "ResInternalLink")
            putExtra("ResPageNo", pageNo)
        }

        if (isTablet(activity)) {
            resourceCallback?.onStartIntent(linkIntent)
        } else {
            activity.setResult(Activity.RESULT_OK, linkIntent)
            activity.finish()
        }
    }

    /**
     * Any exception thrown while resolving or starting the intent becomes the unsupported-format
     * toast.
     */
    private fun tryOpen(
        activity: Context,
        bookId: String,
        title: String,
        resourceUrl: String,
        mimeType: String
    ) {
        try {
            launchIntent(activity, bookId, title, resourceUrl, mimeType)
        } catch (ignored: Exception) {
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.unsupported_format),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * queryIntentActivities checks whether any activity can take the intent, and the web view is
     * used when none can. Exceptions are not caught here, so callers other than tryOpen receive
     * them.
     */
    private fun launchIntent(
        activity: Context,
        bookId: String,
        title: String,
        resourceUrl: String,
        mimeType: String
    ) {
        val intent = createIntent(activity, resourceUrl, mimeType)
        val pm = activity.packageManager
        val resInfos = pm.queryIntentActivities(intent, 0)

        if (resInfos.size > 0) {
            activity.startActivity(intent)
        } else {
            openWebView(activity, bookId, title, resourceUrl)
        }
    }

    private fun openWebView(
        activity: Context,
        bookId: String,
        title: String,
        resourceUrl: String
    ) {
        ResourceWebviewActivity.start(
            activity,
            "",
            bookId,
            title,
            resourceUrl,
            1,
            "",
            "externalURL"
        )
    }

    /**
     * File URLs become a FileProvider content URI whose authority is the package name, with read
     * permission granted. Other URLs get ACTION_VIEW with the parsed URI and no type, so mimeType
     * only applies to files.
     */
    private fun createIntent(
        activity: Context,
        data: String,
        mimeType: String
    ): Intent {
        return if (data.startsWith("file://")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val file = File(data.replace("file:///", ""))

            try {
                val fileUri: Uri = FileProvider.getUriForFile(
                    activity,
                    activity.packageName,
                    file
                )
                intent.setDataAndType(fileUri, mimeType)
                intent
            } catch (exception: Exception) {
                // An empty intent resolves to no activity, so the caller falls back to the web view
                Intent()
            }
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(data))
        }
    }

    /**
     * Reads a boolean resource, so the answer follows whichever resource qualifiers the device
     * configuration selects.
     */
    private fun isTablet(context: Context): Boolean {
        val isTablet = context.resources.getBoolean(R.bool.is_tablet)
        return isTablet
    }

    /**
     * A null URL becomes "" and fails the match. The URL is lowercased with the default locale
     * before matching.
     */
    private fun isValidUrl(url: String?): Boolean {
        val url = url?.lowercase(Locale.getDefault()) ?: ""
        val pattern = Patterns.WEB_URL
        val matcher = pattern.matcher(url)
        return matcher.matches()
    }
}
