/*
 * Launches the reader's linked content, such as web links, media, local files, popups and study
 * tools, from a Context. Each method either passes its data to ActivityLauncher or builds an
 * Intent for a reader activity and starts it directly. The ActivityLauncher openers except
 * openHotspot ignore null data silently. Image and video openers first pass their URL through
 * canShowMedia, which blocks web URLs while offline. Theme, product and feature values are read
 * from DataManager at call time, so they reflect whatever it holds when the method runs.
 */
package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import app.flashcard.FlashcardTheme
import launcher.ActivityLauncher
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.PopupInteractiveActivity
import com.melvivik.vegareader.view.VegaReaderImageViewerActivity
import com.melvivik.vegareader.view.VegaReaderVideoPlayerActivity
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.AiStudyToolInfo
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import java.io.File

object ContentLauncher {

    /**
     * Maps the stored theme number to a flashcard theme: 2 gives SEPIA, 3 gives DARK, and any
     * other value, such as 0 or 1, falls back to LIGHT.
     */
    private fun mapTheme(currentTheme: Int): FlashcardTheme {
        return when (currentTheme) {
            2 -> FlashcardTheme.SEPIA
            3 -> FlashcardTheme.DARK
            else -> FlashcardTheme.LIGHT
        }
    }

    /**
     * Returns false and shows the offline toast only when the string matches the Android web URL
     * pattern and AppUtil reports no connection; a string that does not match that pattern, such
     * as a plain local path, passes even offline.
     */
    fun canShowMedia(context: Context, mediaUrl: String): Boolean {
        if (Patterns.WEB_URL.matcher(mediaUrl).matches() && !AppUtil.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.hotspot_offline_msg, Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    fun openLink(context: Context, url: String?, title: String?) {
        // A null url does nothing; the current DataManager theme is sent along with the title.
        url?.let {
            ActivityLauncher.openWebLink(
                context = context,
                url = url,
                title = title,
                theme = DataManager.currentTheme
            )
        }
    }

    fun sendEmail(context: Context, emailTo: String) {
        // The address is inserted into the mailto URI as given, with no encoding, and the chooser
        // is created with an empty title.
        val selectorIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailTo"))
        context.startActivity(Intent.createChooser(selectorIntent, ""))
    }

    fun openFlashcards(context: Context, element: TermDefSet?, flashcardTheme: Int) {
        element?.let {
            ActivityLauncher.openFlashcards(
                context = context,
                term_def_set = element,
                theme = mapTheme(flashcardTheme)
            )
        }
    }

    fun openGraph(context: Context, graphData: Graph?) {
        graphData?.let {
            ActivityLauncher.openGraph(
                context = context,
                chartData = graphData
            )
        }
    }

    fun openHotspot(context: Context, hotspot: Hotspot?) {
        // Unlike the other ActivityLauncher openers, this forwards hotspot even when it is null,
        // leaving that case to ActivityLauncher.
        ActivityLauncher.openHotspot(
            context = context,
            hotspot = hotspot
        )
    }

    fun openHotspotLink(context: Context, hotspotElement: HotspotElement) {

        if (hotspotElement.hotspotLinkValue?.startsWith("file://") == true) {
            /** Open file from  offline path */
            openLocalFile(context, hotspotElement.hotspotLinkValue!!)
        } else if (Patterns.WEB_URL.matcher(hotspotElement.hotspotLinkValue ?: "").matches()) {
            // Web links need a connection; the chooser lets the user pick an app to view the URL.
            if (AppUtil.isNetworkConnected(context)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(hotspotElement.hotspotLinkValue)
                context.startActivity(Intent.createChooser(intent, ""))
            } else {
                Toast.makeText(context, R.string.hotspot_offline_msg, Toast.LENGTH_LONG).show()
            }

        } else {
            Toast.makeText(context, R.string.msg_invalid_url, Toast.LENGTH_SHORT).show()
        }
    }

    fun openImage(
        context: Context,
        mediaUrl: String,
        title: String,
        requestHeader: MutableMap<String, String>? = null,
        caption: String? = null,
        figureNo: String? = null
    ) {
        // Nothing opens when canShowMedia rejects the URL; the viewer gets a one-item list built
        // from the URL, title, headers and caption.
        if (canShowMedia(context, mediaUrl)) {
            context.startActivity(
                VegaReaderImageViewerActivity.createIntent(
                    context,
                    AppUtil.buildImageItemList(mediaUrl, title, requestHeader, caption),
                    mediaUrl,
                    title,

                    )
            )
        }

    }

    fun openImageWithInfo(
        context: Context,
        mediaUrl: String,
        title: String,
        requestHeader: MutableMap<String, String>? = null,
        caption: String? = null,
        pageUrn: String? = null,
        elementId: String? = null,
        imageLink: String? = null,
        altText: String? = null,
        figureNo: String? = null
    ) {
        // Same gate as openImage, but the viewer also receives the AI image copilot flag from
        // DataManager and an AiStudyToolInfo holding the page URN, element ID, alt text, image
        // link and figure number.
        if (canShowMedia(context, mediaUrl)) {
            context.startActivity(
                VegaReaderImageViewerActivity.createIntentWithStudyTool(
                    context,
                    AppUtil.buildImageItemList(mediaUrl, title, requestHeader, caption),
                    mediaUrl,
                    title,
                    DataManager.isAIImageCopilotEnabled,
                    AiStudyToolInfo(
                        pageUrn = pageUrn,
                        elementId = elementId,
                        altText = altText,
                        imageUrl = imageLink,
                        figureNo = figureNo
                    )
                )
            )

        }

    }


    fun openImageGallery(context: Context, imageItems: Gallery<ImageItem>?) {
        // A null gallery does nothing; the current DataManager theme is passed with the gallery
        // data.
        imageItems?.let {
            ActivityLauncher.openImageGallery(
                context = context,
                imageGalleryData = imageItems,
                theme = DataManager.currentTheme
            )
        }
    }

    fun openLocalFile(context: Context, url: String) {
        // The MIME type comes from the URL's extension and is null when the extension is unknown;
        // only ActivityNotFoundException is caught, so other exceptions reach the caller.
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(url)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            val manualScormFile = File(url.replace("file://", "").replace("%20", " "))

            if (manualScormFile.exists()) {
                // The package name is used as the FileProvider authority, so a provider with that
                // authority must be declared and must cover this file's directory, or
                // getUriForFile throws.
                val fileUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName(),
                    manualScormFile
                )
                intent.setDataAndType(
                    fileUri,
                    mimeType
                )
                // The read grant lets the receiving app open the content URI.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                context.startActivity(intent)
            } else {
                Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show()
            }

        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.msg_app_not_found, Toast.LENGTH_SHORT).show()
        }
    }


    fun openPopup(context: Context, pathPopup: String, pageUrn: String) {
        // Wraps the one path and URN in a single-page list for the popup activity. The context is
        // cast to Activity for startActivityForResult, so a non-Activity context throws; the
        // result comes back under request code 105, and nothing starts if createIntent returns
        // null.
        val pageList = ArrayList<CITBookPage>()
        val citPage = CITBookPage()
        citPage.setPageUrn(pageUrn)
        citPage.setPagePath(pathPopup)
        pageList.add(citPage)
        val intent = PopupInteractiveActivity.createIntent(context, pageList)
        intent?.let { ActivityCompat.startActivityForResult(context as Activity, it, 105, null) }

    }

    fun openPopupWithElements(
        context: Context,
        elementList: ArrayList<Element>,
        citBookPage: CITBookPage
    ) {
        // Same flow as openPopup, but with a caller-supplied page and its element list; the same
        // Activity requirement and request code apply.
        val pageList = ArrayList<CITBookPage>()
        pageList.add(citBookPage)
        val intent =
            PopupInteractiveActivity.createIntentWithElements(context, pageList, elementList)
        intent?.let { ActivityCompat.startActivityForResult(context as Activity, it, 105, null) }

    }

    fun openSurvey(context: Context, title: String = "User Survey", prefetchData: Any?) {
        // prefetchData is untyped: only a Survey instance opens the viewer, while null or any
        // other type does nothing. The version is always sent as an empty string.
        prefetchData?.let { prefetchData1 ->
            if (prefetchData1 is Survey) {
                ActivityLauncher.openSurvey(
                    context = context,
                    title = title,
                    content = null,
                    prefetchData = prefetchData1,
                    prodId = DataManager.productId,
                    version = ""
                )
            }
        }

    }

    /** Opens a page's review questions in the survey viewer; null or empty opens nothing. */
    fun openReviewQuestions(context: Context, survey: ArrayList<Question>?) {
        if (!survey.isNullOrEmpty()) {
            // The title comes from resources, and the product ID and book title come from
            // DataManager.
            context.startActivity(
                SurveyViewerActivity.createIntent(
                    context, context.getString(R.string.review_questions_title), null, null,
                    DataManager.productId, DataManager.bookTitle, "", "", survey
                )
            )
        }
    }

    fun openTimeline(context: Context, timeline: Timeline?) {
        timeline?.let {
            ActivityLauncher.openTimeline(
                context = context,
                timeline = timeline
            )
        }
    }

    fun openAnimation(context: Context, ucaData: UserControlAnimationData?) {
        ucaData?.let {
            ActivityLauncher.openAnimation(
                context = context,
                ucaData = ucaData
            )
        }
    }

    fun openVideoPlayer(
        context: Context,
        mediaUrl: String,
        thumbnailUrl: String,
        title: String,
        videoChapter: VideoChapter?,
        requestHeader: MutableMap<String, String>? = null,
        list: ArrayList<Transcript>? = null,
        clipId: String
    ) {

        // The gate checks the URL as passed in, before the rewrite below.
        if (canShowMedia(context, mediaUrl)) {
            val mediaUrl: String = mediaUrl.replace("file://", "").replace(" ", "%20")
            // The player takes its title as a Content object, so the plain title is wrapped as a
            // text item whose text and label are both the title.
            val content = Content()
            content.text = title
            content.label = title
            content.type = "text"
            context.startActivity(
                VegaReaderVideoPlayerActivity.createIntent(
                    context = context,
                    mediaUrl = mediaUrl,
                    title = content,
                    thumbnailUrl = thumbnailUrl,
                    currentChapterName = title,
                    listChapterDatum = videoChapter,
                    requestHeader = requestHeader,
                    mutableListTranscript = list,
                    clipId = clipId
                )
            )
        }

    }

    fun openVideoGallery(context: Context, videoItems: Gallery<VideoItem>?) {
        // A null gallery does nothing; unlike openImageGallery, no theme is passed.
        videoItems?.let {
            ActivityLauncher.openVideoGallery(
                context = context,
                videoGalleryData = videoItems
            )
        }
    }


}
