package com.melvivik.vegareader.utils

import android.content.Context
import app.audiobook.AudioBookManager
import content.ContentType
import app.observer.Observer
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.view.fileMissing
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.melvivik.vegareader.worker.GlossaryDownloader
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.SimpleMediaItem
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomTermDefSet
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object AppUtil {
    //ServerAnnotation Content Model
    fun convertContents(contents: List<ServerAnnotation.Content>?): List<Content>? {
        var notebookContents: ArrayList<Content>? = null
        if (contents != null) {
            notebookContents = ArrayList()
        }
        // Type checks ignore case, so "TEXT" and "text" both take the text branch.
        contents?.forEach { content ->
            when {
                content.type.equals("text", true) -> {
                    notebookContents?.add(Content(
                            content.content?.text,
                            content.type ?: ""))
                }
                content.type.equals("media", true) and (content.content?.type != null) and
                        content.content?.type.equals("Image", true) -> {
                    // The thumbnail is built first because it is passed as the last argument of
                    // the full item, which nests it inside that item.
                    val thumbnail = content.content?.let { content ->
                        val thumbnail = content.thumbnail
                        if (thumbnail?.src != null) SimpleMediaItem("Image", null, null,
                                null, null, null, thumbnail.alt,
                                thumbnail.src, thumbnail.width.toString(),
                                thumbnail.height.toString(), null) else null
                    }
                    // When the type or src is missing, the Content is still added, with a null
                    // media item, so the item keeps its place in the list.
                    val fullImage: SimpleMediaItem? = content.content?.let { content ->
                        if (content.type != null && content.src != null) SimpleMediaItem(
                                content.type, null, content.title,
                                convertDisplayTitles(content.displayTitle), null,
                                null, content.alt, content.src, null, null, thumbnail) else null
                    }
                    // The Content type comes from the inner type ("Image" in whatever case the
                    // server sent), not the outer "media".
                    notebookContents?.add(Content(type = content.content?.type ?: "",
                            simpleMediaItem = fullImage))
                }
                content.type.equals("media", true) and (content.content?.type != null) and
                        content.content?.type.equals("Video", true) -> {
                    val thumbnail = content.content?.let { content ->
                        val thumbnail = content.thumbnail
                        if (thumbnail?.src != null) SimpleMediaItem("Video", null,
                                null, null, null,
                                null, thumbnail.alt, thumbnail.src, thumbnail.width.toString(),
                                thumbnail.height.toString(), null) else null
                    }
                    val fullVideo: SimpleMediaItem? = content.content?.let { content ->
                        if (content.type != null && content.src != null) SimpleMediaItem(
                                content.type, null, content.title,
                                convertDisplayTitles(content.displayTitle), null,
                                null, content.alt, content.src, null, null, thumbnail) else null
                    }
                    notebookContents?.add(Content(type = content.content?.type ?: "",
                            simpleMediaItem = fullVideo))
                }
                // Both the outer type and the fallback image type must be "mathml". Only the
                // fallback image is read, and it supplies both the thumbnail and the full item.
                content.type.equals("mathml", true) and (content.content?.fallbackImage?.type != null) and
                        content.content?.fallbackImage?.type.equals("mathml", true) -> {
                    val title = content.content?.title
                    val displayTitle = content.content?.displayTitle
                    val thumbnail: SimpleMediaItem? = content.content?.fallbackImage?.let { image ->
                        if (image?.src != null) SimpleMediaItem("mathml", null,
                                null, null, null, null, image.alt, image.src,
                                image.width.toString(), image.height.toString(), null) else null
                    }
                    val fullVideo: SimpleMediaItem? = content.content?.fallbackImage?.let { image ->
                        if (image?.type != null && image.src != null) SimpleMediaItem(image.type,
                                null, title = title,
                                displayTitles = convertDisplayTitles(displayTitle), null,
                                null, image.alt, image.src, null, null, thumbnail) else null
                    }
                    notebookContents?.add(Content(type = content.content?.fallbackImage?.type ?: "",
                            simpleMediaItem = fullVideo))
                }
                // A paragraph with a null or empty content list is dropped entirely rather than
                // added as an empty paragraph.
                content.type.equals("paragraph", true) and (content.content?.contentList !=
                        null) and (content.content?.contentList?.isNotEmpty() ?: false) -> {
                    val subContents: ArrayList<Content> = ArrayList()
                    // Inside a paragraph only text and mathml sub-items are kept. Any other
                    // sub-item type is skipped.
                    content.content?.contentList?.forEach { subContent ->
                        when {
                            subContent.type.equals("text", true) -> {
                                subContents.add(Content(
                                        subContent.text,
                                        subContent.type))
                            }
                            subContent.type.equals("mathml", true) and (subContent.fallbackImage?.type != null) and
                                    subContent.fallbackImage?.type.equals("mathml", true) -> {
                                val thumbnail: SimpleMediaItem? = subContent.fallbackImage?.let { image ->
                                    if (image?.src != null) SimpleMediaItem("mathml", null,
                                            null, null, null, null,
                                            image.alt, image.src, image.width.toString(),
                                            image.height.toString(), null) else null
                                }
                                // Unlike the top-level mathml branch, this uses an empty title
                                // with no display titles, and it carries the image width and
                                // height on the full item.
                                val fullVideo: SimpleMediaItem? = subContent.fallbackImage?.let { image ->
                                    if (image?.type != null && image.src != null) SimpleMediaItem(image.type,
                                            null, title = "",
                                            null, null, null,
                                            image.alt, image.src, image.width.toString(),
                                            image.height.toString(), thumbnail) else null
                                }
                                subContents.add(Content(
                                        type = subContent.fallbackImage?.type ?: "",
                                        simpleMediaItem = fullVideo))
                            }
                        }
                    }
                    // The paragraph keeps its own type and holds the converted sub-items in order.
                    notebookContents?.add(Content(type = content.type ?: "",
                            contents = subContents))
                }
            }
        }
        return notebookContents
    }

    //Launch LannoZa
    fun launchLannoZa(context: Context, indexId: String, productId: String, bookType: Int,
                         listenerLannoZaCallback: AudioBookManager.BelviVioCallback?) {
        val pathLannoZaJson = AppUtil.getLannoZaPath(productId, context)
        //If LannoZa json file is not avaliable download the new one
        val pathMediaItemsJson = AppUtil.getLannoZaMediaPath(productId, context)
        //If LannoZa media item json file is not avaliable download the new one

        if (fileMissing(pathLannoZaJson) || fileMissing(pathMediaItemsJson)) {
            // When offline with a file missing, nothing is downloaded and the callback is never
            // called.
            if (AppUtil.isNetworkConnected(context)) {
                GlossaryDownloader.downloadLannoZa(
                        indexId, bookType, pathLannoZaJson,
                        pathMediaItemsJson, listenerLannoZaCallback)
            }
        } else {
            listenerLannoZaCallback?.onBelviVioAvailable(true)
        }
    }

    fun createHttpClient(context: Context): OkHttpClient {
        // Install an HTTP cache in the application cache directory.
        val cacheDirectory = context.cacheDir
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        val cache = Cache(cacheDirectory, 1024L * 1024 * 10) // 10 MB

        val client: OkHttpClient.Builder = OkHttpClient.Builder()
        val dispatcher = Dispatcher()
        // Dispatcher request limits
        dispatcher.k(10)
        dispatcher.l(10)
        client.dispatcher(dispatcher)
        client.cache(cache)
        // Five-minute time limits
        client.f(5, TimeUnit.MINUTES)
        client.U(5, TimeUnit.MINUTES)
        val logging = HttpLoggingInterceptor()
        // With level NONE the interceptor is installed but writes no request or response data.
        logging.level = HttpLoggingInterceptor.Level.NONE
        client.a(logging)

        return client.build()
    }

    fun isTablet(context: Context): Boolean {
        return context.resources
                .getBoolean(R.bool.is_tablet)
    }

    fun launchInteractive(interactiveElement: InteractiveElement, context: Context,
                          bookId: String, interactiveDownloadWorker: CiteInteractiveDownloader,
                          callBack: Observer<CiteInteractiveDownloader.InteractiveData>) {
        // An element with a null type is ignored. The type is then read with !!, which relies on
        // this check.
        if (interactiveElement.type != null) {
            // If the read returns null, the text becomes empty, and the element takes the link or
            // download branch below.
            val interactiveFolder = readFileText(findParentChapterId(interactiveElement.urn,
                    interactiveElement.type!!, bookId)) ?: ""
            if (isNotEmpty(interactiveFolder)) {
                // File types not listed here open nothing, even when their file text is present.
                when (interactiveElement.type) {
                    ContentType.GLOSSARY -> {
                        val glossary = parseJson<CustomTermDefSet?>(
                                interactiveFolder, CustomTermDefSet::class.java)?.transform()

                        ContentLauncher.openFlashcards(
                                context, glossary as TermDefSet, DataManager.currentTheme)
                    }
                    ContentType.TIMELINE -> {
                        val timeline = parseJsonWithImageItems<Timeline>(interactiveFolder, Timeline::class.java)

                        ContentLauncher.openTimeline(context, timeline)
                    }
                    ContentType.VIDEO_GALLERY -> {
                        // Empty titles are filled in before the gallery opens, and only when
                        // parsing gives a non-null gallery.
                        val videoList = parseJsonWithVideoItems<Gallery<VideoItem>?>(interactiveFolder,
                                object : TypeToken<Gallery<VideoItem>>() {}.type)?.also {
                            fillEmptyTitles(it)
                        }

                        ContentLauncher.openVideoGallery(context, videoList)
                    }
                    ContentType.IMAGE_GALLERY -> {
                        val imageList = parseJsonWithImageItems<Gallery<ImageItem>>(interactiveFolder,
                                object : TypeToken<Gallery<ImageItem>>() {}.type)

                        ContentLauncher.openImageGallery(context, imageList)
                    }
                    ContentType.SURVEY -> {
                        // The survey opens only when fillBlankSurvey returns non-null, and it is
                        // opened with an empty first string.
                        fillBlankSurvey(context, parseJsonWithImageItems<Survey>(interactiveFolder,
                                Survey::class.java))?.let {
                            ContentLauncher.openSurvey(context, "", it)
                        }
                    }
                    ContentType.REVIEW_QUESTION -> {
                        ContentLauncher.openReviewQuestions(context,
                                survey = parseSurveyQuestions(interactiveFolder))
                    }
                    ContentType.ANIMATION -> {
                        val animationData = parseJson<UserControlAnimationData>(interactiveFolder,
                                object : TypeToken<UserControlAnimationData>() {}.type)

                        ContentLauncher.openAnimation(context, animationData)
                    }
                    ContentType.INTERACTIVE_GRAPH -> {
                        val graph = parseJsonWithImageItems<Graph>(interactiveFolder,
                                object : TypeToken<Graph>() {}.type)
                        ContentLauncher.openGraph(context, graph)
                    }
                    ContentType.HOTSPOTS -> {
                        val hotspot = parseJsonWithImageItems<Hotspot>(interactiveFolder,
                                object : TypeToken<Hotspot>() {}.type)
                        ContentLauncher.openHotspot(context, hotspot)
                    }
                    else -> {
                    }
                }
            } else {
                when (interactiveElement.type) {
                    // A link needs no stored file, so it opens straight from the element's urn and
                    // highlight text.
                    ContentType.LINK -> {
                        ContentLauncher.openLink(context, interactiveElement.urn,
                                interactiveElement.highlightText)
                    }
                    else -> {
                        // Other types are downloaded only when online, and the result goes to
                        // callBack. When offline, nothing happens.
                        if (isNetworkConnected(context)) {
                            downloadInteractive(CITElement(interactiveElement.urn, interactiveElement.type),
                                    true, interactiveDownloadWorker, bookId, callBack)
                        }
                    }
                }
            }
        }
    }

    // Formats the date as "MMM dd, yyyy" with any dots removed
    fun getFormattedDate(date: Long?): String {
        // date must not be null, because !! throws on null. Every dot is removed from the
        // formatted text, not just one after the month.
        return formatDate(date!!, "MMM dd, yyyy").replace(".", "")
    }
}
