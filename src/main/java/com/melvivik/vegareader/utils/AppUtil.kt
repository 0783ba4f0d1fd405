/*
 * Collects the reader's helpers in one singleton: table-of-contents flattening, page index and
 * label lookup, glossary and footnote loading, opening of interactives, coach mark state, theming,
 * file I/O and HTTP/Retrofit setup. Most lookups read shared state from DataManager (book type,
 * bookToc, productId, current theme, feature flags), so they give useful results only after that
 * state is filled for the open book. TOC data flows from Toc or BookToc models into flat
 * TocChapter lists and nested ExpandableItem3 trees, and the trees are cached as exp_items.json
 * through writeJsonToFile and read back through readFileText and parseJson. Coach mark state is
 * one JSON map of flags under the COACH_MARK_MENU shared preferences, read by loadCoachMarkStatus
 * and rewritten by the save and mark methods. Launching an interactive first reads the JSON file
 * named by buildInteractivePath; when that file is empty or absent, the download goes to
 * CiteInteractiveDownloader.
 */
package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.webkit.CookieManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.TocChapter
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.belvivio.model.GlossaryResponse
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.VideoItem
import app.observer.Observer
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.melvivik.vegareader.R
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.SimpleMediaItem
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import app.expandable2.ExpandableItem3
import app.expandable2.SectionType
import listutils.ListUtils
import java.util.ArrayList
import app.audiobook.AudioBookManager
import app.content.view.ContentType2 as ContentType
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.view.fileMissing
import com.melvivik.vegareader.worker.GlossaryDownloader
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomTermDefSet
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import okhttp3.Dispatcher
import app.contentselector2.HighlightColor
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.vegareader.model.ChannelCacheMapData
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.ChannelsCategory
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.Item
import com.dratetia.aquila.common.data.Content as CommonContent
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Calendar
import android.annotation.SuppressLint
import android.annotation.TargetApi
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import java.io.FileInputStream
import java.nio.charset.Charset
import org.json.JSONObject
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.dratetia.ada.notebook.model.AllChapters
import android.content.Context.MODE_PRIVATE
import androidx.core.view.isVisible
import app.talnezo.TalneZoAdapter
import app.talnezo.NavMenuKind
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import coachmark2.CoachMarkInfo
import coachmark2.OverlayShape
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.altair.sdk.htmlview.CitePageErrorActivity
import java.io.FileOutputStream
import android.content.res.Resources
import android.net.Uri
import android.view.WindowManager
import com.melvivik.vegareader.belvivio.model.LannoZaBook
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails
import com.dratetia.altair.sdk.util.EmptyStringToNumberTypeAdapter
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.timeline.data.Event
import java.lang.reflect.Type
import com.melvivik.vegareader.footnotes.model.FootnoteResponse
import com.melvivik.vegareader.sync.SyncConfig.ServerEndpoint
import com.melvivik.vegareader.sync.model.SyncExportNoteRequest
import com.melvivik.vegareader.worker.LastLocationSync
import com.dratetia.ada.glossary.model.GlossaryType
import com.dratetia.ada.notebook.model.NotesExport
import io.reactivex.Single
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Singleton reached as AppUtil.x; apart from TAG and the two computed properties below it keeps no
 * fields, so all state it reads or writes lives in DataManager, on disk or in shared preferences.
 */
object AppUtil {
    /**
     * Recursively deletes directory and files in it.
     */
    private fun deleteRecursive(fileOrDirectory: File?): Boolean {
        // The result is true only when every delete in the tree succeeds; a null argument counts
        // as success, so callers need no null check.
        var success = true
        if (fileOrDirectory == null) {
            return success
        }
        if (fileOrDirectory.isDirectory) {
            // File.list() returns null when the directory cannot be read, and the !! turns that
            // case into a NullPointerException instead of a false result.
            for (filename in fileOrDirectory.list()!!) {
                // The recursive call sits before && so every child is still attempted after an
                // earlier failure; once success is false it stays false.
                success = deleteRecursive(File(fileOrDirectory, filename)) && success
            }
            // The directory is deleted after its contents because File.delete removes only an
            // empty directory.
            success = fileOrDirectory.delete() && success
        } else {
            success = fileOrDirectory.delete()
        }
        return success
    }


    /**
     * Reads the glossary file of the page and parses it
     */
    private fun loadGlossary(pageUrn: String): GlossaryResponse? {
        var glossaryResponse: GlossaryResponse? = null
        // readFileText gives null for a missing file, which leaves glossaryResponse null; a
        // malformed file is printed and also gives null.
        val jsonString = readFileText(pageUrn)
        try {
            if (jsonString != null) {
                glossaryResponse = Gson().fromJson(jsonString, GlossaryResponse::class.java)
            }
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }

        return glossaryResponse
    }

    /**
     * Turns a page number string into an index in pageListInfo: TOC children are first filtered by
     * id containing pageNo, then, if none match, by the part of their uri after the first slash
     * containing it. Matching is by substring, so "12" also matches an id such as "page120"; the
     * earliest child in list order is the one used.
     */
    private fun findPageIndex(pageNo: String, pageListInfo: ArrayList<Page>?, childrenList: List<Children>?): Int {
        var filteredChildren: ArrayList<Children>? = null
        if (childrenList != null) {
            filteredChildren = ArrayList()
            for (page in childrenList) {
                if (page.id?.contains(pageNo) == true) {
                    filteredChildren.add(page)
                }
            }
        }

        if (filteredChildren == null || filteredChildren.isEmpty()) {
            if (childrenList != null) {
                filteredChildren = ArrayList()
                for (page in childrenList) {
                    // parseSecondComponent gives the trimmed text after the first slash, or the
                    // whole uri when it has no slash; for example "OPS/p12.xhtml" gives
                    // "p12.xhtml".
                    val sec = parseSecondComponent(page.uri)
                    if (sec?.contains(pageNo) == true) {
                        filteredChildren.add(page)
                    }
                }
            }
        }

        // Only filteredChildren[0] is used: the result is the first page whose trimmed uri
        // contains that child's trimmed uri. Example: child uri "xhtml/p12.xhtml" and
        // pageListInfo[3].uri "OPS/xhtml/p12.xhtml" return 3.
        if (filteredChildren != null && filteredChildren.isNotEmpty() && pageListInfo != null) {
            for (i in pageListInfo.indices) {
                val pageUri = pageListInfo[i]?.uri?.trim()
                if (pageUri != null &&
                    pageUri.contains(filteredChildren[0].uri?.trim()!!)) {
                    return i
                }
            }
        }
        // No match, a null page list or a null child list all give 0, the same value as a match on
        // the first page.
        return 0
    }

    /**
     * Returns the first print page of the nearest following entry in pageInfoList whose pageWithPP
     * list is non-empty, recursing one entry at a time; mapPagesToPrintPages passes the pages in
     * reverse, so following there means earlier in book order.
     */
    private fun findPrintPageChildren(pageInfoList: List<Page>, index: Int): PrintPageChildren {

        // The entry after index, not index itself, is checked first, so the caller has to leave at
        // least one entry after index.
        val pageId = pageInfoList[index + 1].id

        // pageWithPP is the shared map from page id to print pages that mapPagesToPrintPages
        // fills; an id with no key is skipped like one with an empty list.
        val printPageList = DataManager.pageWithPP[pageId]

        if (printPageList != null) {

            if (printPageList.isNotEmpty()) {

                // Return the first print page of this page
                return printPageList.first()
            } else {

                // Continue searching in the list if current page has no print pages
                return findPrintPageChildren(pageInfoList, index + 1)
            }
        } else {

            return findPrintPageChildren(pageInfoList, index + 1)
        }
    }

    /**
     * This method finds a children under a parent's hierarchy that has a uri,
     * descending through the first child of each level
     */
    private fun findFirstLeaf(parent: Children): Children? {
        // A node with a uri is returned as is even when it has children, so the search stops at
        // the first level that carries a uri.
        if (parent.uri != null) return parent
        // Only the first child is followed at each level; if that branch ends without a uri the
        // result is null even when later siblings have one.
        parent.children?.let { kids ->
            kids.firstOrNull()?.let { return findFirstLeaf(it) }
        }

        return null
    }

    private fun createTokenClient(context: Context, needToken: Boolean): OkHttpClient {
        // 10 * 1024 * 1024 = 10,485,760 bytes; the Int product is widened to Long by the
        // multiplication with 1024.toLong().
        val cacheSize = 10 * 1024 * 1024.toLong()
        val cache = Cache(context.cacheDir, cacheSize)

        val builder = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)


        if (needToken) {
            // With needToken set, an extra interceptor is added that passes each request on as it
            // came in.
            builder.addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
        }

        // Level.NONE makes the logging interceptor write nothing.
        builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))

        return builder.build()

    }

    /**
     * Provide a formatted date string using the specified pattern
     *
     * @param dateMillis time in millis
     * @param pattern    date format pattern.
     * @return formatted date string as per the specified pattern.
     */
    private fun formatDate(dateMillis: Long, pattern: String): String {
        val dateFormat: SimpleDateFormat = createDateFormatter(pattern)
        // DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds, formatted
        // in the default time zone and locale.
        return dateFormat.format(dateMillis)
    }

    /**
     * Same setup as createTokenClient with needToken true: 10 MiB cache in the app cache
     * directory, five-minute connect and read timeouts, a pass-through interceptor and a silent
     * logger.
     */
    private fun createClient(context: Context): OkHttpClient {
        val cacheSize = 10 * 1024 * 1024.toLong()
        val cache = Cache(context.cacheDir, cacheSize)

        val builder = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)

        builder.addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
        builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))

        return builder.build()

    }

    private fun pageIdFromPath(id: String?): String? {
        // Returns the text after the last slash, or the whole string when there is no slash
        // (lastIndexOf gives -1, so substring starts at 0). Example: "a/b/c" gives "c"; null or ""
        // gives null.
        if (id.isNullOrEmpty()) return null

        val lastSlash = id.lastIndexOf('/')

        return id.substring(lastSlash + 1)

    }

    /**
     * Flattens a Toc into TocChapter rows in page order of the TOC: one main-heading row per
     * top-level item, then per sub item a heading row and a non-heading row with the same id and
     * label, then deeper levels through addChildChapters. getChapterName and getChapterName2 scan
     * this list and parse each chapterId as an Int.
     */
    private fun buildChapterList(toc: Toc): ArrayList<TocChapter> {
        val chapters = ArrayList<TocChapter>()
        for (eachChapterItem in toc.tocItems) {
            val chapter = TocChapter()
            chapter.chapterId = eachChapterItem.pageno.toString()
            chapter.mainChapterName = eachChapterItem.mainChapterName
            chapter.childChapterName = eachChapterItem.label
            chapter.isMainHeading = true
            chapters.add(chapter)

            for (eachSubChapterItem in eachChapterItem.subItems) {
                val subChapter = TocChapter()
                subChapter.chapterId = eachSubChapterItem.pageno.toString()
                // For book type 10 the sub rows take the top-level item's main chapter name; for
                // other types they keep the sub item's own.
                subChapter.mainChapterName = if (DataManager.bookType == 10) chapter.mainChapterName else eachSubChapterItem.mainChapterName

                subChapter.childChapterName = eachSubChapterItem.label
                subChapter.isMainHeading = true
                chapters.add(subChapter)

                val innerSubChapter = TocChapter()
                innerSubChapter.chapterId = eachSubChapterItem.pageno.toString()
                innerSubChapter.mainChapterName = if (DataManager.bookType == 10) chapter.mainChapterName else eachSubChapterItem.mainChapterName
                innerSubChapter.childChapterName = eachSubChapterItem.label
                innerSubChapter.isMainHeading = false
                chapters.add(innerSubChapter)

                if (eachSubChapterItem.subItems != null) {
                    // Rows below the sub level are named with the sub item's own mainChapterName
                    // in every book type.
                    addChildChapters(chapters, eachSubChapterItem, eachSubChapterItem.mainChapterName)
                }
            }
        }
        return chapters
    }

    private fun sanitizeBookName(input: String): String {
        // Each replacement applies anywhere in the string, not only at the end. Example:
        // "my-book.epub" becomes "mybook".
        return input
            .replace("-", "")
            .replace(".epub", "")
            .replace(".pdf", "")
    }
    private fun removeHyphens(input: String): String {
        return input.replace("-", "")
    }

    private fun collectBookPages(allData: List<Children>, toc: MutableList<Children>) {
        // Pre-order walk: each entry is added before its children, so the flat list keeps reading
        // order.
        for (element in allData) {
            toc.add(element)
            element.children?.let { collectBookPages(it, toc) }
        }
    }
    private fun String.afterLastSlash(): String {
        // With no slash, lastIndexOf gives -1 and the whole string comes back. Example:
        // "OPS/xhtml/ch1.xhtml" gives "ch1.xhtml".
        return substring(lastIndexOf("/") + 1, length)
    }

    private fun createDateFormatter(pattern: String): SimpleDateFormat {
        // A new SimpleDateFormat per call means no formatter instance is shared between callers or
        // threads.
        return SimpleDateFormat(pattern, Locale.getDefault())
    }

    private fun normalizeUrl(baseUrl: String): String {
        // Scheme and authority come from baseUrl, and the result is rebuilt from its path only, so
        // any query or fragment of baseUrl is not carried over; a string that is not a valid URI
        // makes the URI constructor throw URISyntaxException.
        val uri = URI(baseUrl)
        return uri.resolve(".")
            .resolve(uri.path)
            .toString()
    }

    /**
     * Switch the status bar between light and dark appearance
     *
     */
    private fun setStatusBarLightMode(isLightMode: Boolean, activity: Activity) {
        val decor = activity.window.decorView
        // On API 30 and later the insets controller changes only the APPEARANCE_LIGHT_STATUS_BARS
        // bit, because the second argument is that bit as the mask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //API 30, Android 11
            val controller = activity.window.insetsController
            controller?.setSystemBarsAppearance(
                if (isLightMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else { //Below Android 11
            // Before API 30 the flag is set or cleared in the decor view's systemUiVisibility bit
            // field, and the view is written only when the bit actually changes.
            val uiVisibilityFlags = decor.systemUiVisibility
            if (isLightMode) {
                if ((uiVisibilityFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                    decor.systemUiVisibility = uiVisibilityFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } else if ((uiVisibilityFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                decor.systemUiVisibility = uiVisibilityFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /**
     * Replaces missing or blank titles of the gallery with a placeholder
     */
    fun fillEmptyTitles(videosList: Gallery<VideoItem>) {
        // A thumbnail whose title is null gets the nonBreakingSpace value from DeserializerUtil,
        // so the gallery always has some title text to lay out.
        videosList.thumbnail?.let { SimpleMediaItem ->
            if (SimpleMediaItem.title == null) {
                SimpleMediaItem.title = DeserializerUtil.nonBreakingSpace
            }
        }
        for (videoItem in videosList.gallery) {
            videoItem?.let {
                // The trim drops every character up to and including the space character, control
                // characters too, so a title made only of those is also replaced.
                if (TextUtils.isEmpty(videoItem.title.trim { it <= ' ' })) videoItem.title = DeserializerUtil.nonBreakingSpace
            }
        }
    }


    private fun loadCoachMarkStatus(context: Activity): HashMap<String?, Boolean?> {
        // Coach mark flags live as one JSON string under this preferences file and key;
        // saveCoachMarkMenuState, buildCoachMarkItems and the mark methods write the same key.
        val sharedPref = context.getSharedPreferences("COACH_MARK_MENU", Context.MODE_PRIVATE)

        val data: String? = sharedPref.getString("DATA_COACH_MARK_MENU", null)

        val gson = GsonBuilder().create()
        // A missing string parses as "{}", giving an empty map; keys absent from the map read as
        // null, and the builders test for == false, so an absent key shows no coach mark.
        return gson.fromJson<HashMap<String?, Boolean?>>(data ?: "{}", object : TypeToken<HashMap<String?, Boolean?>>() {}.type)
    }

    /**
     * get page index from the book
     */
    private fun findPageIndexInBook(pageId: String?): Int {
        // Returns a one-based position: the first page whose id equals pageId ignoring case,
        // otherwise the first whose uri does. Example: a match at list index 4 returns 5. A null
        // pageId, bookToc or page list, or no match, gives -1.
        pageId?.let { pageIdFromBookInfo ->
            DataManager.bookToc?.let { toc ->
                toc.pages?.let { pageList ->

                    /**
                     * Match by page id first, then by page uri
                     */
                    for ((index, page) in pageList.withIndex()) {
                        if (pageIdFromBookInfo.equals(page.id, ignoreCase = true)) {
                            return index + 1
                        }
                    }
                    for ((index, page) in pageList.withIndex()) {
                        if (pageIdFromBookInfo.equals(page.uri, ignoreCase = true)) {
                            return index + 1
                        }
                    }
                    for ((index, page) in pageList.withIndex()) {
                        if (pageIdFromBookInfo.equals(page.id, ignoreCase = true)) {
                            return index + 1
                        }
                    }
                }
            }
        }
        return -1
    }


    /**
     * This function will return the cookie for the correspondent key
     * @param cookieKeyUrl this is the url as key in the cookie
     */
    private fun getCookieForUrl(cookieKeyUrl: String):String?{
        // Reads from the app-wide WebView cookie store; the result is null when no cookie is
        // stored for that url.
        return CookieManager.getInstance().getCookie(cookieKeyUrl)
    }

    //this will return the second component of the string after separating at slash "/"
    private fun parseSecondComponent(input: String?): String? {
        return input?.let {
            // Example: "OPS/p1.xhtml" gives "p1.xhtml"; "p1.xhtml" has no slash and comes back
            // whole; a null input gives null.
            val output = splitAtFirstSlash(input)
            val (_, second) = output ?: return null
            return second
        }
    }

    /**
     * This will return all the children of the book toc as a flat list
     */
    private fun collectTocChildren(bookToc: BookToc): List<Children> {
        // Flattens every level of the book TOC in pre-order through collectBookPages; a TOC
        // without children gives an empty list.
        val toc = mutableListOf<Children>()
        bookToc.children?.let {collectBookPages(it, toc)}
        return toc
    }

    /**
     * Used to build interactive file path from interactive urn
     */
    private fun buildInteractivePath(interactiveUrn: String, interactiveType: ContentType, bookId: String): String {
        // The file name is the urn with its fixed prefixes and all hyphens removed.
        val image = getPageIdFromUrn(interactiveUrn)


        //add bookId to path
        val dataDirectory = DataManager.citeDataDirectory + File.separator + bookId

        //make sure folder exists
        val dataFolder = File(dataDirectory)
        // The book folder is created as a side effect; if that fails the error is only logged and
        // the path is still returned, so a later write to it will fail.
        if (!dataFolder.exists() && !dataFolder.isDirectory) {
            val createDir = dataFolder.mkdirs()
            if (!createDir) {
                Log.i("Error", "Download stopped: cannot create folder to save interactives")
            }
        }

        // Survey questions sit next to the survey file with a _QUTN suffix. Example: bookId "b1"
        // and stripped urn "ab12" give citeDataDirectory/b1/ab12_QUTN.json, and
        // citeDataDirectory/b1/ab12.json for the survey.
        val suffix =
            if (ContentType.SURVEY_QUESTION == interactiveType)
                "_QUTN"
            else ""

        return dataDirectory + File.separator + image + suffix + ".json"
    }

    private fun getTimeZoneId(): String {
        // The default zone's id string, for example "Europe/Paris", is what the note export calls
        // send.
        val defaultZone = TimeZone.getDefault()
        return defaultZone.id

    }

    /**
     * Add sub chapters to [tocList] to make the list one dimensional.
     *
     * @param tocList
     * @param eachChapterItem
     */
    private fun addSubChapters(
        tocList: MutableList<TocChapter>,
        eachChapterItem: TOCItem,
        expandableTocItemList: MutableList<ExpandableItem3>,
        isNested: Boolean
    ) {
        // Adds one TocChapter per sub item, recursively, so the TOC becomes a flat list. When
        // isNested is true each sub item also gets an ExpandableItem3 appended to
        // expandableTocItemList.
        for (eachChapter in eachChapterItem.subItems) {
            val chapter = TocChapter()
            val expandableTocItem = ExpandableItem3()
            if (isNested) {
                expandableTocItem.title = eachChapter.label
                val pageId = eachChapter.pageno.toString()
                // Book type 10 entries whose pageno is -1 have no page number, so their uri serves
                // as the urn; every other entry uses the page number string.
                expandableTocItem.urn =
                    if (DataManager.bookType == 10 && eachChapter.pageno == -1)
                        eachChapter.uri
                    else
                        pageId

                expandableTocItem.id = pageId
                expandableTocItemList.add(expandableTocItem)
            } else {
                chapter.isChapterHidden = false
            }
            chapter.chapterId = eachChapter.pageno.toString()
            // mainChapterName is the direct parent's label, so at any depth a row names the level
            // just above it.
            chapter.mainChapterName = eachChapterItem.label
            chapter.childChapterName = eachChapter.label
            chapter.isMainHeading = false
            tocList.add(chapter)

            if (!eachChapter.subItems.isEmpty()) {
                val expandableSubItemsList = mutableListOf<ExpandableItem3>()
                // Deeper levels are always built with isNested true, and their list is hung under
                // this entry's expandable item.
                addSubChapters(tocList, eachChapter, expandableSubItemsList, true)
                expandableTocItem.expandableSubItemList = expandableSubItemsList
            }
        }

    }
    /**
     * This will execute the download process for interactives
     * @param interactive CITElement with the data of the interactive to download
     * @param isCallbackRequiredInBook Flag to exe the callback as we are in book context or not
     * @param interactiveDownloadWorker Object with the process to execute if the file does not exist
     * @param bookId Id of the book or article
     */
    private fun downloadInteractive(interactive: CITElement, isCallbackRequiredInBook: Boolean, interactiveDownloadWorker: CiteInteractiveDownloader, bookId: String, callBack: Observer<CiteInteractiveDownloader.InteractiveDataType>){
        // Starts a download only when no file exists yet at the interactive's path; the file's
        // presence is the only cache check.
        val interactiveId = interactive.urn
        val interactiveType = interactive.category
        val path = AppUtil.buildInteractivePath(interactiveId,interactiveType, bookId)
        //download only when the file does not exist yet
        if (
            isNotEmpty(path) &&
            !File(path).exists() &&
            interactive.urn != null) {
            // The urn sent to the downloader keeps its hyphens (true), while the file name from
            // buildInteractivePath drops them.
            val strippedUrn: String = stripUrnPrefixes(interactive.urn, true)
            // A survey gets two targets: its own JSON at path and a question file at the _QUTN
            // path from buildInteractivePath.
            if (ContentType.SURVEY == interactive.category) {
                val dataDirectory: String =
                    AppUtil.buildInteractivePath(interactive.urn,ContentType.SURVEY_QUESTION, bookId)
                interactiveDownloadWorker.downloadSurvey(
                    strippedUrn,
                    path,
                    dataDirectory,
                    if (isCallbackRequiredInBook) callBack else null,
                    interactive.category
                )
            } else {
                val citeDirectorPath = DataManager.citeDataDirectory + File.separator + bookId + File.separator + "interactive"
                // For non-survey types the book's "interactive" subfolder is created before the
                // download starts.
                File(citeDirectorPath).apply { if (!exists()) mkdirs() }
                interactiveDownloadWorker.download(
                    strippedUrn,
                    path,
                    if (isCallbackRequiredInBook) callBack else null,
                    interactive.category
                )


            }
        }
    }


    // This excerpt is one section of the AppUtil object. It holds helpers that convert display titles,
    // build chapter and expandable TOC entries, read and parse stored JSON, and resolve file and cookie values.
    // Used here, declared in other parts:
    //   private fun findFirstLeaf(children: Children): Children?
    //   private fun sanitizeBookName(content: String): String
    //   private fun getCookieForUrl(cookieKeyUrl: String): String?
    //   private fun addSubChapters(tocChapters: MutableList<TocChapter>, eachChapterItem: TOCItem, subItemList: MutableList<ExpandableItem3>, addToExpList: Boolean)
    //   fun readFileText(path: String): String?
    //   fun getCiteBookPages(productId: String): List<CITBookPage>?
    //   fun <D> parseJson(source: String, type1: Type): D
    //   fun ensureDirectory(destination: String, dirName: String): File

    private const val TAG = "AppUtil"

    private val plusHost: String
        get() = when (AppConfig.syncEnvironment.tag) {
            SyncConfig.Environment.QA.tag, SyncConfig.Environment.STG.tag -> "plus-stg.example"
            else -> "plus.example"
        }

    private val footnotesUrl: String?
        get() {
            var footnoteUrl: String? = null
            val citeBookPages = getCiteBookPages(DataManager.productId)
            if (citeBookPages != null && ListUtils.isNotEmpty(citeBookPages)) {
                for (i in citeBookPages.indices.reversed()) {
                    if ("footnotes".equals(citeBookPages[i].type, ignoreCase = true)) {
                        footnoteUrl = citeBookPages[i].pagePath
                        break
                    }
                }
            }
            return footnoteUrl
        }

    // Converts the display titles of a server annotation into notebook contents; math items become images
    private fun convertDisplayTitles(displayTitle: List<ServerAnnotation.DisplayTitle>?): List<Content>? {
        // A null list gives null and an empty list gives an empty list, so callers can tell a
        // missing title apart from one with no parts.
        val contents: MutableList<Content>? = if (displayTitle == null) null else ArrayList()
        if (displayTitle != null) {
            for (title in displayTitle) {
                // A mathml title keeps its Content even when the fallback image or its src is
                // missing; highlightedImage is then null.
                if (title.type.equals("mathml", ignoreCase = true)) {
                    val fallbackImage = title.content?.fallbackImage
                    val src = fallbackImage?.src
                    val mediaItem = if (fallbackImage != null && src != null) {
                        SimpleMediaItem(
                            "mathml",
                            alt = fallbackImage.alt,
                            src = src,
                            width = fallbackImage.width.toString(),
                            height = fallbackImage.height.toString()
                        )
                    } else {
                        null
                    }
                    contents?.add(Content(type = title.type, highlightedImage = mediaItem))
                    continue
                }
                // Paragraph parts keep only text and mathml entries; titles of any other type are
                // dropped entirely.
                if (title.type.equals("paragraph", ignoreCase = true)) {
                    val paragraphContents = ArrayList<Content>()
                    val contentList = title.content?.contentList
                    if (contentList != null) {
                        for (entry in contentList) {
                            if (entry.type.equals("text", ignoreCase = true)) {
                                paragraphContents.add(Content(entry.text, entry.type))
                                continue
                            }
                            if (entry.type.equals("mathml", ignoreCase = true)
                                && entry.fallbackImage?.type != null
                                && entry.fallbackImage?.type.equals("mathml", ignoreCase = true)
                            ) {
                                val image = entry.fallbackImage
                                val src = image?.src
                                val mediaItem = if (image != null && src != null) {
                                    SimpleMediaItem(
                                        "mathml",
                                        alt = image.alt,
                                        src = src,
                                        width = image.width.toString(),
                                        height = image.height.toString()
                                    )
                                } else {
                                    null
                                }
                                val imageType = entry.fallbackImage?.type ?: ""
                                paragraphContents.add(Content(type = imageType, highlightedImage = mediaItem))
                            }
                        }
                    }
                    contents?.add(Content(type = title.type, contentList = paragraphContents))
                }
            }
        }
        return contents
    }

    private fun getChannelsFilePath(app: Context, productId: String): String {
        // Builds dataDir/files/vegareader/books/<productId>/channels.json, creating each missing
        // folder and an empty file on the way.
        val dataDir = app.applicationInfo.dataDir
        val channelsFile: File
        try {
            val filesDir = ensureDirectory(dataDir, "files").absolutePath
            val vegaDir = ensureDirectory(filesDir, "vegareader").absolutePath
            val booksDir = ensureDirectory(vegaDir, "books").absolutePath
            val bookDir = ensureDirectory(booksDir, productId).absolutePath
            channelsFile = File(bookDir, "channels.json")
            if (!channelsFile.exists()) {
                channelsFile.createNewFile()
            }
            if (channelsFile.exists() && channelsFile.isFile) {
                return channelsFile.absolutePath
            }
        } catch (ignored: Exception) {
        }

        // Any exception, or a path that is not a regular file, gives "", which readChannelMap and
        // cacheChannelMap treat as no cache.
        return ""
    }

    private fun containsPlayOrder(children: List<Children>, pageUrn: String): Boolean {
        // Depth-first search at any depth; true as soon as any entry's playOrder equals pageUrn.
        for (childrenItem in children) {
            if (pageUrn == childrenItem.playOrder) {
                return true
            }
            val nestedChildren = childrenItem.children
            if (nestedChildren != null && containsPlayOrder(nestedChildren, pageUrn)) {
                return true
            }
        }

        return false
    }

    private fun containsPageId(children: List<Children>, pageUrn: String): Boolean {
        // Same depth-first search as containsPlayOrder, matched on id instead of playOrder.
        for (childrenItem in children) {
            if (pageUrn == childrenItem.id) {
                return true
            }
            val nestedChildren = childrenItem.children
            if (nestedChildren != null && containsPageId(nestedChildren, pageUrn)) {
                return true
            }
        }

        return false
    }

    /**
     * Kotlin picks this overload from its ArrayList<CITBookPage> parameter; it walks in pre-order,
     * turning only entries with a uri into pages, while children of an entry without a uri are
     * still visited.
     */
    private fun collectBookPages(entries: List<Children>?, pages: ArrayList<CITBookPage>) {
        if (entries == null) {
            return
        }
        for (entry in entries) {
            val uri = entry.uri
            if (uri != null) {
                val page = CITBookPage()
                page.id = entry.id
                page.title = entry.title
                // "slate" entries are stored with type "xhtml-content"; all other types are copied
                // as they are.
                if (entry.type.equals("slate", ignoreCase = true))
                    page.type = "xhtml-content"
                else
                    page.type = entry.type
                page.uri = uri
                pages.add(page)
            }
            if (entry.children != null) {
                collectBookPages(entry.children, pages)
            }
        }
    }

    private fun buildTopLevelToc(entries: List<Children>, toc: MutableList<ExpandableItem3>) {
        // Only top-level entries of type slate, chapter, module or part become items, with no
        // children attached; flattenToc uses this one-level list.
        for (entry in entries) {
            if ((entry.type.equals("slate", ignoreCase = true) || entry.type.equals("chapter", ignoreCase = true) || entry.type.equals("module", ignoreCase = true) || entry.type.equals("part", ignoreCase = true))) {
                val parent = ExpandableItem3()
                parent.title = entry.title
                parent.id = entry.id
                parent.urn = entry.uri
                if (entry.type != null) {
                    val type = if (entry.type.equals("slate", ignoreCase = true))
                        SectionType.SLATE
                    else if (entry.type.equals("chapter", ignoreCase = true))
                        SectionType.CHAPTER
                    else if (entry.type.equals("module", ignoreCase = true))
                        SectionType.MODULE
                    else if (entry.type.equals("part", ignoreCase = true))
                        SectionType.PART
                    else if (entry.type.equals("submodule", ignoreCase = true)) SectionType.SUBMODULE else null
                    parent.type = type
                }
                toc.add(parent)
            }
        }
    }

    private fun buildExpandableToc(entries: List<Children>, toc: MutableList<ExpandableItem3>) {
        // Every top-level entry becomes an item with its own uri, even a null one; each level
        // below is built by addExpandableTocLevel.
        for (entry in entries) {
            val parent = ExpandableItem3()
            parent.title = entry.title
            parent.id = entry.id
            parent.urn = entry.uri
            if (entry.type != null) {
                val type = if (entry.type.equals("slate", ignoreCase = true))
                    SectionType.SLATE
                else if (entry.type.equals("chapter", ignoreCase = true))
                    SectionType.CHAPTER
                else if (entry.type.equals("module", ignoreCase = true))
                    SectionType.MODULE
                else if (entry.type.equals("part", ignoreCase = true))
                    SectionType.PART
                else if (entry.type.equals("submodule", ignoreCase = true)) SectionType.SUBMODULE else null
                parent.type = type
            }
            val childEntries = entry.children
            if (childEntries != null) {
                parent.expandableSubItemList = ArrayList()
                // The list is created just above, so the cast to MutableList lets the next call
                // add to it in place.
                val subItemList = parent.expandableSubItemList as MutableList<ExpandableItem3>
                addExpandableTocLevel(childEntries, subItemList, true)
            }
            toc.add(parent)
        }
    }

    /**
     * Builds one ExpandableItem3 per entry and, when nested, recurses into its children.
     */
    private fun addExpandableTocLevel(entries: List<Children>, toc: MutableList<ExpandableItem3>, nested: Boolean) {
        for (entry in entries) {
            val item = ExpandableItem3()
            item.title = entry.title
            item.id = entry.id
            var type: SectionType? = null
            if (nested && entry.children != null && !entry.children!!.isEmpty()) {
                // A nested entry with children keeps its own uri as the urn, null included.
                item.urn = entry.uri
            } else if (entry.uri.isNullOrEmpty()) {
                // Entries without their own uri point to the first descendant that has one
                val leafEntry = findFirstLeaf(entry)
                if (leafEntry != null) {
                    item.id = leafEntry.id
                }
                // If no descendant carries a uri, both urn and id remain unresolved: urn is null
                // and id keeps the entry's own id.
                item.urn = leafEntry?.uri
            } else {
                item.urn = entry.uri
            }
            if (entry.type != null) {
                type = if (entry.type.equals("slate", ignoreCase = true))
                    SectionType.SLATE
                else if (entry.type.equals("chapter", ignoreCase = true))
                    SectionType.CHAPTER
                else if (entry.type.equals("module", ignoreCase = true))
                    SectionType.MODULE
                else if (entry.type.equals("part", ignoreCase = true))
                    SectionType.PART
                else if (entry.type.equals("submodule", ignoreCase = true)) SectionType.SUBMODULE else null
                item.type = type
            }
            if (nested) {
                val childEntries = entry.children
                if (childEntries != null) {
                    item.expandableSubItemList = ArrayList()
                    val subItemList = item.expandableSubItemList as MutableList<ExpandableItem3>
                    addExpandableTocLevel(childEntries, subItemList, true)
                }
            }
            toc.add(item)
        }
    }

    private fun getChapterDrawable(drawableResId: Int, context: Context): Drawable? {
        // Creates the drawable with the context's theme; VectorDrawableCompat.create returns null
        // when the resource cannot be loaded.
        return VectorDrawableCompat.create(context.resources, drawableResId, context.theme)
    }

    private fun getExpItemsPath(bookId: String, isCiteEmb: Boolean): String {
        val sPathExpItems: String

        // Regular books get a sanitized folder name that is created if missing, for example
        // "ab-12.epub" becomes citeDataDirectory/ab12/exp_items.json; embedded books use the id
        // unchanged and no folder is created.
        if (!isCiteEmb) {
            val sPathCITRoot = DataManager.citeDataDirectory
            val sPathCitBook = createDirectory(sPathCITRoot + File.separator + sanitizeBookName(bookId))
            sPathExpItems = sPathCitBook + File.separator + "exp_items.json"
        } else {
            val sPathCITRoot = DataManager.citeDataDirectory
            sPathExpItems = sPathCITRoot + File.separator + bookId + File.separator + "exp_items.json"
        }

        return sPathExpItems
    }

    private fun createDirectory(dirPath: String): String {
        val dir = File(dirPath)
        // The path is returned even when mkdirs fails; only an error log records the failure.
        if (!dir.exists() && !dir.isDirectory && !dir.mkdirs()) {
            Log.e(TAG, "Download stopped: cannot create folder to save interactives")
        }
        return dirPath
    }

    /** The TOC items saved for a book (exp_items.json), or null when none are saved. */
    fun loadBookItems(bookId: String, isCiteEmb: Boolean): List<ExpandableItem3>? =
        getExpItems(getExpItemsPath(bookId, isCiteEmb))

    private fun getExpItems(sPathExpItems: String): List<ExpandableItem3>? {
        // readFileText gives null for a missing file, TextUtils.isEmpty covers that and an empty
        // file, and parseJson gives null on malformed JSON, so every failure ends as null.
        val sJson = readFileText(sPathExpItems)

        var expItems: List<ExpandableItem3>? = null

        if (!TextUtils.isEmpty(sJson)) {
            val classType = object : TypeToken<List<ExpandableItem3>>() {}.type
            expItems = AppUtil.parseJson<List<ExpandableItem3>>(sJson!!, classType)
        }
        return expItems
    }

    private fun addChildChapters(tocChapters: MutableList<TocChapter>, eachChapterItem: TOCItem, mainChapterName: String?) {
        // Every descendant, at any depth, is added in pre-order as a non-heading row under the one
        // mainChapterName passed in from the top call.
        for (item in eachChapterItem.subItems) {
            val tocChapter = TocChapter()

            if (item.subItems.isEmpty()) {
                tocChapter.chapterId = item.pageno.toString()
                tocChapter.mainChapterName = mainChapterName
                tocChapter.childChapterName = item.label
                tocChapter.isMainHeading = false
                tocChapters.add(tocChapter)
            } else {
                tocChapter.chapterId = item.pageno.toString()
                tocChapter.mainChapterName = mainChapterName
                tocChapter.childChapterName = item.label
                tocChapter.isMainHeading = false
                tocChapters.add(tocChapter)

                addChildChapters(tocChapters, item, mainChapterName)
            }
        }
    }

    private fun addTocChapters(tocChapters: MutableList<TocChapter>, eachChapterItem: TOCItem, subItemList: MutableList<ExpandableItem3>, addToExpList: Boolean) {
        val children = eachChapterItem.subItems
        // Like addSubChapters, but a pageno of -1 selects the uri as urn in every book type, not
        // just type 10.
        children.forEach {
            val tocChapter = TocChapter()
            val connectorId: String
            val eachSubItem = ExpandableItem3()
            if (addToExpList) {
                connectorId = it.pageno.toString()
                eachSubItem.title = it.label
                eachSubItem.urn = if (it.pageno == -1) it.uri else connectorId
                eachSubItem.id = connectorId
                subItemList.add(eachSubItem)
            } else {
                tocChapter.isChapterHidden = false
            }

            tocChapter.chapterId = it.pageno.toString()
            tocChapter.mainChapterName = eachChapterItem.label
            tocChapter.childChapterName = it.label
            tocChapter.isMainHeading = false
            tocChapters.add(tocChapter)
            if (it.subItems.isNotEmpty()) {
                val subSubItemList = ArrayList<ExpandableItem3>()
                addSubChapters(tocChapters, it, subSubItemList, true)
                eachSubItem.expandableSubItemList = subSubItemList
            }
        }
    }

    fun isNetworkConnected(context: Context): Boolean {
        // Uses the older NetworkInfo API: false when there is no active network or it is not
        // connected; reading it needs the network-state permission.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return !(netInfo == null || !netInfo.isConnected)

    }

    fun applyReaderOrientation(activity: Activity) {
        // Tablets always follow the user's rotation; phones are locked to portrait unless
        // enableReaderLandscapeSupport is set.
        val isTablet = activity.resources.getBoolean(R.bool.is_tablet)
        if (isTablet) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            if (!DataManager.enableReaderLandscapeSupport) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }

        }
    }

    fun buildCookieHeaders(headerKey: String, cookieKeyUrl: String): Map<String, String>? {
        val headers = HashMap<String, String>()
        // No cookie for the url gives null rather than an empty map, so callers can skip adding
        // headers. Example: headerKey "Cookie" gives a one-entry map.
        val cookiesHeader = getCookieForUrl(cookieKeyUrl) ?: return null
        headers[headerKey] = cookiesHeader
        return headers
    }

    fun isMediaServerUrl(url: String?): Boolean {
        // Plain substring test on the url; a null url gives false.
        return url != null && url.contains("mediaserver_sms")
    }

    //ServerAnnotation Content Model
    fun convertContents(contents: List<ServerAnnotation.Content>?): List<Content>? {
        // A null input gives null; otherwise the list holds one Content per recognized entry, and
        // entries whose type matches no branch are dropped.
        var notebookContents: ArrayList<Content>? = null
        if (contents != null) {
            notebookContents = ArrayList()
        }
        contents?.forEach { content ->
            when {
                content.type.equals("text", true) -> {
                    notebookContents?.add(Content(
                            content.content?.text,
                            content.type ?: ""))
                }
                // The infix and evaluates both sides; the safe calls keep that harmless when
                // content.content is null.
                content.type.equals("media", true) and (content.content?.type != null) and
                        content.content?.type.equals("Image", true) -> {
                    // The thumbnail is built first and then nested as the last argument of the
                    // full image, so the notebook item carries both sizes.
                    val thumbnail = content.content?.let { content ->
                        val thumbnail = content.thumbnail
                        if (thumbnail?.src != null) SimpleMediaItem("Image", null, null,
                                null, null, null, thumbnail.alt,
                                thumbnail.src!!, thumbnail.width.toString(),
                                thumbnail.height.toString(), null) else null
                    }
                    val fullImage: SimpleMediaItem? = content.content?.let { content ->
                        if (content.type != null && content.src != null) SimpleMediaItem(
                                content.type!!, null, content.title,
                                convertDisplayTitles(content.displayTitle), null,
                                null, content.alt, content.src!!, null, null, thumbnail) else null
                    }
                    // The stored type is the inner media type such as "Image", not "media".
                    notebookContents?.add(Content(type = content.content?.type ?: "",
                            highlightedImage = fullImage))
                }
                content.type.equals("media", true) and (content.content?.type != null) and
                        content.content?.type.equals("Video", true) -> {
                    val thumbnail = content.content?.let { content ->
                        val thumbnail = content.thumbnail
                        if (thumbnail?.src != null) SimpleMediaItem("Video", null,
                                null, null, null,
                                null, thumbnail.alt, thumbnail.src!!, thumbnail.width.toString(),
                                thumbnail.height.toString(), null) else null
                    }
                    val fullVideo: SimpleMediaItem? = content.content?.let { content ->
                        if (content.type != null && content.src != null) SimpleMediaItem(
                                content.type!!, null, content.title,
                                convertDisplayTitles(content.displayTitle), null,
                                null, content.alt, content.src!!, null, null, thumbnail) else null
                    }
                    notebookContents?.add(Content(type = content.content?.type ?: "",
                            highlightedImage = fullVideo))
                }
                // A mathml entry takes its src from the fallback image; its title and displayTitle
                // come from the outer content.
                content.type.equals("mathml", true) and (content.content?.fallbackImage?.type != null) and
                        content.content?.fallbackImage?.type.equals("mathml", true) -> {
                    val title = content.content?.title
                    val displayTitle = content.content?.displayTitle
                    val thumbnail: SimpleMediaItem? = content.content?.fallbackImage?.let { image ->
                        if (image?.src != null) SimpleMediaItem("mathml", null,
                                null, null, null, null, image.alt, image.src!!,
                                image.width.toString(), image.height.toString(), null) else null
                    }
                    val fullVideo: SimpleMediaItem? = content.content?.fallbackImage?.let { image ->
                        if (image?.type != null && image.src != null) SimpleMediaItem(image.type!!,
                                null, title = title,
                                displayTitle = convertDisplayTitles(displayTitle), null,
                                null, image.alt, image.src!!, null, null, thumbnail) else null
                    }
                    notebookContents?.add(Content(type = content.content?.fallbackImage?.type ?: "",
                            highlightedImage = fullVideo))
                }
                // Paragraphs with a null or empty content list fall through every branch and are
                // dropped.
                content.type.equals("paragraph", true) and (content.content?.contentList !=
                        null) and (content.content?.contentList?.isNotEmpty() ?: false) -> {
                    val subContents: ArrayList<Content> = ArrayList()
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
                                            image.alt, image.src!!, image.width.toString(),
                                            image.height.toString(), null) else null
                                }
                                // Inner mathml images get an empty title and keep their width and
                                // height, unlike the top-level media items.
                                val fullVideo: SimpleMediaItem? = subContent.fallbackImage?.let { image ->
                                    if (image?.type != null && image.src != null) SimpleMediaItem(image.type!!,
                                            null, title = "",
                                            null, null, null,
                                            image.alt, image.src!!, image.width.toString(),
                                            image.height.toString(), thumbnail) else null
                                }
                                subContents.add(Content(
                                        type = subContent.fallbackImage?.type ?: "",
                                        highlightedImage = fullVideo))
                            }
                        }
                    }
                    notebookContents?.add(Content(type = content.type ?: "",
                            contentList = subContents))
                }
            }
        }
        return notebookContents
    }

    //Launch LannoZa
    fun launchLannoZa(context: Context, indexId: String, productId: String, bookType: Int,
                         listenerLannoZaCallback: AudioBookManager.BelviVioCallback?) {
        // The LannoZa JSON and its media JSON sit in the same book folder; both have to be present
        // for the callback to fire right away.
        val pathLannoZaJson = AppUtil.getLannoZaPath(productId, context)
        //If LannoZa json file is not avaliable download the new one
        val pathMediaItemsJson = AppUtil.getLannoZaMediaPath(productId, context)
        //If LannoZa media item json file is not avaliable download the new one

        if (pathLannoZaJson.fileMissing() || pathMediaItemsJson.fileMissing()) {
            // Offline with a file missing, nothing is downloaded and the callback is not called.
            if (AppUtil.isNetworkConnected(context)) {
                GlossaryDownloader.downloadLannoZa(
                        indexId, bookType, pathLannoZaJson,
                        pathMediaItemsJson, listenerLannoZaCallback)
            }
        } else {
            // Both files present means the data is ready, so the callback reports true at once
            // without a download.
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
        dispatcher.maxRequests = 10
        // OkHttp allows 64 requests in total and 5 per host by default; here both limits are 10.
        dispatcher.maxRequestsPerHost = 10
        client.dispatcher(dispatcher)
        client.cache(cache)
        // Five-minute time limits
        client.connectTimeout(5, TimeUnit.MINUTES)
        client.readTimeout(5, TimeUnit.MINUTES)
        val logging = HttpLoggingInterceptor()
        // Level.NONE keeps the logger silent.
        logging.level = HttpLoggingInterceptor.Level.NONE
        client.addInterceptor(logging)

        return client.build()
    }

    fun isTablet(context: Context): Boolean {
        // The is_tablet boolean resource is chosen by resource qualifiers, so the answer follows
        // the device configuration.
        return context.resources
                .getBoolean(R.bool.is_tablet)
    }

    fun launchInteractive(interactiveElement: InteractiveElement, context: Context,
                          bookId: String, interactiveDownloadWorker: CiteInteractiveDownloader,
                          callBack: Observer<CiteInteractiveDownloader.InteractiveDataType>) {
        // An element with a null type is ignored.
        if (interactiveElement.type != null) {
            // A missing file reads as null and becomes "", so missing and empty files both take
            // the download branch below.
            val interactiveFolder = readFileText(buildInteractivePath(interactiveElement.urn,
                    interactiveElement.type!!, bookId)) ?: ""
            if (isNotEmpty(interactiveFolder)) {
                when (interactiveElement.type) {
                    ContentType.GLOSSARY -> {
                        // The parsed glossary is converted with transform() before it goes to the
                        // flashcards screen as a TermDefSet.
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
                        val videoList = parseJsonWithVideoItems<Gallery<VideoItem>?>(interactiveFolder,
                                object : TypeToken<Gallery<VideoItem>>() {}.type)?.also {
                            // Video titles are patched with fillEmptyTitles before the gallery
                            // opens.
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
                        // assignSurveyQuestionIds runs on the parsed survey, and the survey opens
                        // only when that gives a non-null result.
                        assignSurveyQuestionIds(context, parseJsonWithImageItems<Survey>(interactiveFolder,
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
                    // Links need no cached file: the urn is opened directly, together with the
                    // highlighted text.
                    ContentType.LINK -> {
                        ContentLauncher.openLink(context, interactiveElement.urn,
                                interactiveElement.highlightText)
                    }
                    else -> {
                        // Other types are downloaded with the book-context callback; when they are
                        // offline nothing happens.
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
        // The date must not be null (!!). Every dot is removed, so an abbreviated month name
        // written with a trailing dot loses it.
        return formatDate(date!!, "MMM dd, yyyy").replace(".", "")
    }



    fun buildImageItemList(
        mediaUrl: String,
        title: String,
        requestHeader: MutableMap<String, String>?,
        imageCaption: String?
    ): ArrayList<ImageItem> {
        // Wraps one image into a list, ready to pass as a gallery.
        val imageItem = ImageItem()
        imageItem.src = mediaUrl
        imageItem.title = title
        imageItem.caption = null
        // A caption is attached only when imageCaption is non-empty, as one Content of type
        // "textIdentifier"; otherwise caption stays null.
        if (!TextUtils.isEmpty(imageCaption)) {
            val list = ArrayList<CommonContent>()
            val content = CommonContent()
            content.type = "textIdentifier"
            content.text = imageCaption
            list.add(content)
            imageItem.caption = list
        }
        imageItem.type = "image"
        imageItem.requestHeaders = requestHeader
        val imageItems = ArrayList<ImageItem>()
        imageItems.add(imageItem)
        return imageItems
    }

    fun mapPagesToPrintPages(printPageInfo: List<PrintPageChildren>?, pages: ArrayList<Page>?) {
        // The shared map is cleared first, so a call with null input still drops the previous
        // book's print pages.
        DataManager.pageWithPP.clear()
        if (pages == null || printPageInfo == null) {
            return
        }
        // Every page gets a key, with an empty list when no print page names its id; the scan
        // costs pages × print pages comparisons.
        for (page in pages) {
            val printPagesForPage: ArrayList<PrintPageChildren> = ArrayList()
            for (pp in printPageInfo) {
                if (pp.pageId == page.id) printPagesForPage.add(pp)
            }
            DataManager.pageWithPP[page.id] = printPagesForPage
        }
        // Reversed copy for the fallback below: a page without a key takes the first print page of
        // the next page in reverse order that has one, meaning an earlier page in book order, and
        // the last two reversed entries are skipped so findPrintPageChildren has an entry to read
        // after index.
        val reversePages = ArrayList<Page>()
        for (i in pages.indices.reversed()) {
            reversePages.add(pages[i])
        }
        reversePages.forEachIndexed { index, page ->
            if (!DataManager.pageWithPP.containsKey(page.id)
                && index < reversePages.size - 2
            ) {
                DataManager.pageWithPP[page.id] = listOf(
                    findPrintPageChildren(reversePages, index)
                )
            }
        }
    }

    fun formatDateString(date: Long?): String {
        // Same output as getFormattedDate: "MMM dd, yyyy" in the default locale with every dot
        // removed; the date must not be null.
        return formatDate(date!!, "MMM dd, yyyy").replace(".", "")
    }


    fun findGlossaryLanguage(lambdaLanguage: (String) -> Unit) {
        // Reads the glossary index of the current product and calls the lambda with the first
        // item's lang that contains DataManager.langCodePdf, so "en" matches "en-US".
        val glossaryFilePath: String = getGlossaryFilePath(DataManager.productId)
        val content = readFileText(glossaryFilePath)
        var glossary: Glossary? = null
        if (content != null) {
            glossary = Gson().fromJson(content, object : TypeToken<Glossary>() {}.type)
        }
        val glossaryItem: Item? =
            glossary?.items?.firstOrNull {
                it.lang?.contains(DataManager.langCodePdf) == true
            }
        // Without a glossary file or a matching item the lambda is never called, so callers get no
        // answer rather than a default.
        glossaryItem?.lang?.let { lambdaLanguage(it) }
    }

    fun readChannelMap(app: Context, productId: String): HashMap<String, ChannelCheckResponse> {
        try {
            // Channel results are cached per product in channels.json next to the book files;
            // cacheChannelMap writes the file this reads.
            val filePath = getChannelsFilePath(app, productId)
            if (filePath.isEmpty()) {
                return hashMapOf()
            }
            val file = File(filePath)
            val text = file.inputStream().bufferedReader().use { it.readText() }
            val type = object : TypeToken<ChannelCacheMapData>() {}.type
            val data: ChannelCacheMapData = Gson().fromJson(text, type)
            val currentTime = Calendar.getInstance().timeInMillis
            // The cache is valid for channelCacheDuration days: for a duration of 1 the limit is
            // 24 * 60 * 60 * 1000 = 86,400,000 ms since the saved timestamp.
            if (currentTime - data.date.toLong() < DataManager.channelCacheDuration * 24 * 60 * 60 * 1000) {
                return data.channelMap
            }
            // An expired cache file is deleted so the next cacheChannelMap call starts fresh.
            file.delete()
        } catch (e: Exception) {
        }

        return hashMapOf()
    }

    fun getPageIdForIndex(
        currentPageIndex: Int,
        pageLabelList: ArrayList<String>?,
        book: Book,
        isDoublePage: Boolean,
        isVersoStart: Boolean
    ): String {
        // Turns a viewer page index into the page id that book type expects; other types and
        // missing TOC data give the index as text.
        return when (DataManager.bookType) {
            10 -> {
                // For type 10 double pages that start on a verso, indices 0 and 1 map to "0" and
                // higher ones shift down by one; for example index 5 gives "4".
                if (isDoublePage && isVersoStart) {
                    if (currentPageIndex < 2) {
                        "0"
                    } else {
                        (currentPageIndex - 1).toString()
                    }
                } else {
                    currentPageIndex.toString()
                }
            }
            11 -> {
                // For type 11 with a TOC and page labels, collections take the id of the page at
                // the index; other books map the slate at the index to a page by uri.
                if (DataManager.bookToc != null && pageLabelList != null && pageLabelList.isNotEmpty()) {
                    if (DataManager.isCollectionType) {
                        DataManager.bookToc?.pages?.get(currentPageIndex)?.id ?: ""
                    } else {
                        var pageId = ""
                        var found = false
                        val url = DataManager.bookToc?.slates?.get(currentPageIndex)?.uri.toString()
                        // forEach does not stop at a match, so the last page with that uri wins.
                        DataManager.bookToc?.sPDFCollectionPages?.forEach {
                            if (it.uri == url) {
                                pageId = it.id
                            }
                        }
                        if (pageId.isBlank()) {
                            val slateCount = DataManager.bookToc?.slates?.size ?: 0
                            if (slateCount > 0) {
                                // Walk back from the last slate; once the current slate is reached,
                                // return the first slate at or before it that has a matching page.
                                for (i in slateCount - 1 downTo 0) {
                                    if (DataManager.bookToc?.slates?.get(i)?.uri == url) {
                                        found = true
                                    }
                                    if (found) {
                                        DataManager.bookToc?.sPDFCollectionPages?.forEach { page ->
                                            if (page.uri == DataManager.bookToc?.slates?.get(i)?.uri) {
                                                return page.id
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Still blank when no earlier slate has a page either.
                        pageId
                    }
                } else {
                    currentPageIndex.toString()
                }
            }
            else -> {
                currentPageIndex.toString()
            }
        }
    }

    fun readFileText(path: String): String? {
        // An empty path or a missing file gives null, which is different from an existing empty
        // file giving "".
        if (!fileExists(path)) {
            return null
        }
        val strBuilder = StringBuilder()
        try {
            val briReader = BufferedReader(FileReader(File(path)))
            var line = briReader.readLine()
            // readLine drops line endings, so each line is given back a '\n'; the result ends with
            // a newline and "\r\n" endings become "\n".
            while (line != null) {
                strBuilder.append(line)
                strBuilder.append('\n')
                line = briReader.readLine()
            }
            briReader.close()
        } catch (e: IOException) {
            // On an IOException the text read so far is returned instead of null.
            e.printStackTrace()
        }
        return strBuilder.toString()
    }

    fun parseHighlightColor(color: String?): HighlightColor? {
        if (color == null) return null
        // Only null gives null; any unknown name, in any case, falls back to GREEN.
        return when (color.lowercase(Locale.getDefault())) {
            "yellow" -> HighlightColor.YELLOW
            "green" -> HighlightColor.GREEN
            "blue" -> HighlightColor.BLUE
            "pink" -> HighlightColor.PINK
            else -> HighlightColor.GREEN
        }
    }

    fun getTableBackIcon(currentTheme: Int): Int {
        // Theme 3 gets the dark-theme icon and every other theme the default.
        return if (currentTheme == 3) {
            R.drawable.ic_table_back_dark_theme
        } else {
            R.drawable.ic_table_back
        }
    }

    fun getThemeColor(theme: Int): Int {
        // Theme 2 maps to the sepia color and 3 to the dark color; any other value gets the
        // default.
        return when (theme) {
            2 -> R.color.color_sepia_theme
            3 -> R.color.color_dark_theme
            else -> R.color.color_default_theme
        }
    }

    /**
     * Finds the row in toTocChapters at or after pageNo; an exact match gives that row, otherwise
     * the row before it. Example: rows with ids 1,1,5,5,9 and page 6: the first row at or above 6
     * is id 9 at index 4, so index 3 (id 5, non-heading) names the chapter.
     */
    fun getChapterName(pageNo: Int, toc: Toc?, isMainChapter: Boolean): String? {
        var chapterName: String? = ""
        if (toc == null || toc.tocItems == null) {
            return chapterName
        }
        val tocChapters = toTocChapters(toc)
        // chapterId!!.toInt() throws NumberFormatException for an id that is not an integer.
        val indexOfChapter = tocChapters.indexOfFirst { it.chapterId!!.toInt() >= pageNo }

        // A page past every row gives -1 here, and the empty name is returned.
        if (indexOfChapter <0) {
            return chapterName
        }

        val tocChapter: TocChapter = tocChapters[indexOfChapter]
        var currentChapter = TocChapter()
        if (tocChapter.chapterId!!.toInt() == pageNo) {
            currentChapter = tocChapter
        } else {
            val index = tocChapters.indexOf(tocChapter)
            // When even the first row is above the page there is no previous row, the empty
            // TocChapter has no child name, and the result stays "".
            if (index > 0) {
                currentChapter = tocChapters[index - 1]
            }
        }

        if (currentChapter.childChapterName != null) {
            chapterName = if (isMainChapter) {
                currentChapter.mainChapterName
            } else {
                currentChapter.childChapterName
            }
        }
        return chapterName
    }

    fun findPageLabel(pageId: String): String? {
        // The first CITE page whose id or alternateId equals pageId ignoring case supplies the
        // label; pages are rebuilt from the TOC on every call.
        val pages = getCiteBookPages(DataManager.productId)
        pages?.let {
            it.forEach { page ->
                if (page.id.equals(pageId, true)) {
                    return page.pageLabel
                } else if (page.alternateId.equals(pageId, true)) {
                    return page.pageLabel
                }
            }
        }
        return null
    }

    fun toHttpsUrl(url: String): String? {
        return url.replace("http://", "https://")
    }

    fun getChannelCategory(channelType: String): ChannelsCategory? {
        // Matching is exact on one letter in either case; anything else, including a longer
        // string, gives null.
        return when (channelType) {
            "B", "b" -> ChannelsCategory.STUDY_PREP
            "C", "c" -> ChannelsCategory.WATCH_VIDEO
            "D", "d" -> ChannelsCategory.VIDEO_LESSON
            "E", "e" -> ChannelsCategory.SECTION_VIDEO
            else -> null
        }
    }

    /**
     * Same row layout as buildChapterList, except that top-level rows are added only when their
     * label is non-null and sub rows always keep their own mainChapterName.
     */
    fun toTocChapters(toc: Toc): ArrayList<TocChapter> {
        val tocChapters = ArrayList<TocChapter>()
        toc.tocItems.forEach {
            val parentChapter = TocChapter()
            parentChapter.chapterId = it.pageno.toString()
            parentChapter.mainChapterName = it.mainChapterName
            parentChapter.childChapterName = it.label
            parentChapter.isMainHeading = true
            if (parentChapter.childChapterName != null) {
                tocChapters.add(parentChapter)
            }
            //If top level Toc has children
            it.subItems.forEach { subItem ->
                val eachChapterItem = TocChapter()
                eachChapterItem.chapterId = subItem.pageno.toString()
                eachChapterItem.mainChapterName = subItem.mainChapterName
                eachChapterItem.childChapterName = subItem.label
                eachChapterItem.isMainHeading = true
                tocChapters.add(eachChapterItem)

                val subChapterItem = TocChapter()
                subChapterItem.chapterId = subItem.pageno.toString()
                subChapterItem.mainChapterName = subItem.mainChapterName
                subChapterItem.childChapterName = subItem.label
                subChapterItem.isMainHeading = false
                tocChapters.add(subChapterItem)
                //If a child of top level Toc has sub-children
                if (subItem.subItems != null) {
                    addChildChapters(
                        tocChapters, subItem, subItem.mainChapterName
                    )
                }
            }
        }
        return tocChapters
    }


    fun normalizeRoleType(roleTypeId: Any?): String? {
        // Numbers and strings map to one of three names, and any other value is returned
        // lowercased. Examples: null gives "student", 2 or "2" gives "student", "Educator" gives
        // "instructor", "ADMIN" gives "admin", 7 gives "7".
        val lower = if (roleTypeId is String) roleTypeId.lowercase(Locale.ROOT) else roleTypeId
        return when {
            roleTypeId == null -> "student"
            lower == 1 || lower == "1" || lower == "all" -> "all"
            lower == 2 || lower == "2" || lower == "student" -> "student"
            lower == 3 || lower == "3" || lower == "instructor" || lower == "educator" -> "instructor"
            else -> lower.toString()
        }
    }


    /**
     * Maps a channel letter (B to E, in either case) to its level; any other value gives 0.
     */
    fun getChannelLevel(channelType: String): Int {
        return when (channelType) {
            "B", "b" -> 1
            "C", "c" -> 2
            "D", "d" -> 3
            "E", "e" -> 4
            else -> 0
        }
    }

    fun findPageIdByUrn(pageUrn: String, bookToc: BookToc): String {
        // Matches on playOrder, not id: the top-level chapter whose own playOrder equals pageUrn,
        // or one with a descendant whose playOrder does, gives its id; no match gives "".
        var pageID=""
        val chapterList: List<Children>? = bookToc.children
        chapterList?.let {
            for (curChapter in chapterList) {
                if (curChapter.playOrder == pageUrn) {
                     return curChapter.id?:""
                }else{
                    val subChapters = curChapter.children
                    if (subChapters != null &&
                        containsPlayOrder(subChapters, pageUrn)) {

                        return curChapter.id?:"";
                    }
                }

            }
        }
        return pageID
    }

    /**
     * Create a channel items map file
     */
    fun cacheChannelMap(app: Context, productId: String, channelMap: HashMap<String, ChannelCheckResponse>) {
        try {
            // The timestamp is stored as a string in milliseconds; readChannelMap parses it back
            // with toLong to test expiry.
            val channelCacheData = ChannelCacheMapData(Calendar.getInstance().timeInMillis.toString(), channelMap)
            val channelsFilePathString = getChannelsFilePath(app, productId)
            // An empty path from getChannelsFilePath means the folder or file could not be
            // created, so nothing is written; exceptions are dropped.
            if (channelsFilePathString.isNotEmpty()) {
                writeJsonToFile(channelsFilePathString,channelCacheData)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the page id of the page at the given index.
     */
    fun getPageIdAt(pageIndex: Int): String? {

        // pageIndex must lie within the CITE page list; without a bookToc or productId the result
        // is null.
        val bookPages = getCiteBookPages(DataManager.productId)
        return if (bookPages != null) bookPages[pageIndex].id else null

    }

    /**
     * Returns a page holding the position, within its own level, of the TOC entry with the given id
     * (up to four levels deep), or an empty page when no entry matches.
     */
    fun findPageByTocId(pageId: String?, bookToc: List<Children>?): Page {
        // Searches each top-level entry and then its subtree, down to four levels, before moving
        // to the next top-level entry. Example: a match at position 3 of its level gives id "2"
        // and pageNumber 3. A null pageId matches the first entry whose id is also null.
        bookToc?.forEachIndexed { index, item ->
            if (pageId.equals(item.id, true)) {
                val page = Page()
                page.id = (index - 1).toString()
                page.pageNumber = index
                return page
            }
            item.children?.forEachIndexed { childIndex, child ->
                if (pageId.equals(child.id, true)) {
                    val page = Page()
                    page.id = (childIndex - 1).toString()
                    page.pageNumber = childIndex
                    return page
                }
                child.children?.forEachIndexed { grandChildIndex, grandChild ->
                    if (pageId.equals(grandChild.id, true)) {
                        val page = Page()
                        page.id = (grandChildIndex - 1).toString()
                        page.pageNumber = grandChildIndex
                        return page
                    }
                    grandChild.children?.forEachIndexed { greatGrandChildIndex, greatGrandChild ->
                        if (pageId.equals(greatGrandChild.id, true)) {
                            val page = Page()
                            page.id = (greatGrandChildIndex - 1).toString()
                            page.pageNumber = greatGrandChildIndex
                            return page
                        }
                        greatGrandChild.children
                    }
                }
            }
        }

        // A Page built with no fields set means no match.
        return Page()
    }

    fun setLayoutDirectionForRtl(decorView: View?) {

        // A null view is ignored; otherwise the direction follows DataManager.isRTLEnabled each
        // time, so calling again after a change undoes the previous setting.
        decorView?.let {

            if (DataManager.isRTLEnabled) {
                decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }

        }

    }

    fun flattenToc(bookToc: BookToc): List<ExpandableItem3> {

        val bookTocData = ArrayList<ExpandableItem3>()

        bookToc.children?.let { children ->
            buildTopLevelToc(children, bookTocData)
        }

        return bookTocData

    }

    @SuppressLint("DefaultLocale")
    fun loadGlossaryItem(localPath: String, termKey: String): GlossaryItem? {

        // An empty key returns null without touching the file.
        if (termKey.isNotEmpty()) {

            var fin: FileInputStream? = null

            try {
                val file = File(localPath)
                if (file.exists()) {
                    fin = FileInputStream(file)
                    // available() sizes the buffer from the bytes the stream reports as readable,
                    // and the whole file is read in one call.
                    val buffer = ByteArray(fin.available())
                    fin.read(buffer)
                    fin.close()

                    val str = kotlin.text.String(buffer, Charset.forName("UTF-8"))

                    var jsonObject = JSONObject(str)
                    jsonObject = jsonObject.getJSONObject("glossary")
                    // The key is lowercased with the default locale, so "Atom" looks up "atom"; a
                    // missing key throws JSONException, which the catch below turns into null.
                    jsonObject = jsonObject.getJSONObject(termKey.lowercase(Locale.getDefault()))

                    if (jsonObject != null) {
                        val termContent = GlossaryContent(jsonObject.getString("term"))
                        val definiotnContent = GlossaryContent(jsonObject.getString("meaning"))
                        return GlossaryItem(termContent, definiotnContent, termKey, null)
                    }
                }

            } catch (e: Exception) {
                // Always close files.
                fin?.close()
                e.printStackTrace()

            }

        }

        return null
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun setTextDirectionForRtl(vararg views: View) {

        // Each view's text direction follows DataManager.isRTLEnabled, so the call works both to
        // set and to reset it.
        if (DataManager.isRTLEnabled) {
            for (view in views) {
                view.textDirection = View.TEXT_DIRECTION_RTL
            }
        } else {
            for (view in views) {
                view.textDirection = View.TEXT_DIRECTION_LTR
            }
        }

    }

    /**
     * Get chapter name for the page
     *
     * @param pageNo - required to display for the page
     * @param toc - chapter info
     * @param isMainChapter - boolean is for main chapter or child chapter
     */
    fun getChapterName(bookType: Int, pageNo: Int, toc: Toc, isMainChapter: Boolean): String? {

        // Same selection as the other getChapterName, but the row list comes from toTocChapters
        // for book type 11 and from buildChapterList for every other type.
        var chapterName: String? = ""

        toc.tocItems?.let {

            val chapters = if (bookType == 11) {
                toTocChapters(toc)
            } else {
                buildChapterList(toc)
            }

            for (chapter in chapters) {

                val chapterPageNo = chapter.chapterId?.toInt()
                // Rows are scanned in order, and the first one at or above the page decides; an
                // exact match gives that row, otherwise the row before it.
                if (chapterPageNo!! >= pageNo) {
                    var selectedChapter = TocChapter()
                    if (chapterPageNo == pageNo) {
                        selectedChapter = chapter
                    } else {
                        val indexOfCurrentChapter = chapters.indexOf(chapter)
                        if (indexOfCurrentChapter > 0) {
                            selectedChapter = chapters[indexOfCurrentChapter - 1]
                        }
                    }

                    if (selectedChapter.childChapterName != null) {
                        chapterName = if (isMainChapter) selectedChapter.mainChapterName else selectedChapter.childChapterName
                    }
                    break
                }
            }

        }

        return chapterName

    }

    fun getAudioUriForMedia(mediaID: String): String? {

        var audioUri: String? = null
        // The first audiobook page whose id is a prefix of mediaID wins, so with ids "p1" and
        // "p12" before it in list order, "p12_a" matches "p1".
        DataManager.bookToc?.let{
            it.audioBookPages?.let{
                for (page in it) {

                    if (mediaID.startsWith(page.id)) {

                        // Types 11 and 14 address audio by page id and the others by page uri.
                        audioUri = if (DataManager.bookType == 11 || DataManager.bookType == 14) {
                            page.id
                        } else {
                            page.uri
                        }

                        break
                    }

                }
            }
        }

        return audioUri

    }

    fun rotateViewsForRtl(vararg views: View?) {

        if (DataManager.isRTLEnabled) {
            for (view in views) {
                if (view != null) {
                    // A rotationY of 180 mirrors the view horizontally, which flips arrow-like
                    // icons for right-to-left layouts; 0 restores it.
                    view.rotationY = 180f
                }
            }
        } else {
            for (view in views) {
                if (view != null) {
                    view.rotationY = 0f
                }
            }
        }

    }

    /**
     * Load glossary and return single item from the list
     *
     * @param path  - glossary json file path
     * @param urn   - an unique identifier of the glossary item
     * @return - GlossaryItem
     */
    fun findGlossaryItem(path: String, urn: String): GlossaryItem? {

        // The file is parsed on every call and the first item whose itemid equals urn ignoring
        // case is returned, with an empty key and a definition only when the item has one.
        val glossaryContentList = loadGlossary(path)

        glossaryContentList?.let{
            it.items?.let{
                // The loop runs over a copy of the item list.
                val iterator = ArrayList(it).iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()

                    if (item.itemid.equals(urn, true)) {
                        val term = toGlossaryTermContent(item)

                        var definition: GlossaryContent? = null
                        if (item.glossaryDefinition != null) {
                            definition = toGlossaryContent(item.glossaryDefinition!!)
                        }

                        return GlossaryItem(term, definition, "", null)
                    }

                }
            }
        }

        return null
    }

    fun getPageIndex(pageId: String?, book: Book, isLandscape: Boolean): Int {
        var pageIndex = 0
        // Book types not handled below return 0.
        when (DataManager.bookType) {
            10 -> {
                if (pageId != null) {
                    // Without a bookToc the first page whose uri starts with pageId ignoring case
                    // is used; with one, findPageIndex matches through the slates.
                    if (DataManager.bookToc == null) {
                        var index = 0
                        if (book.pages != null)
                            for (page in book.pages) {
                                if (page.uri
                                        .startsWith(
                                                pageId,
                                                true
                                        )
                                ) {
                                    pageIndex = index
                                    break
                                } else {
                                    index++
                                }
                            }
                    } else {
                        pageIndex = findPageIndex(pageId, book.pages, DataManager.bookToc!!.slates)
                    }
                    // With double pages the index moves to the right-hand page of its spread
                    // unless it is the last page. Landscape: even indices move, for example 4 of
                    // 10 pages becomes 5. Portrait with verso start: odd indices move. Other
                    // portrait: even indices move.
                    if (DataManager.hasDoublePageSupports && (if (isLandscape) pageIndex % 2 == 0 && pageIndex < book.pages.size - 1
                            else if (DataManager.isVersoStartSupports) pageIndex % 2 != 0 && pageIndex < book.pages.size - 1
                            else pageIndex % 2 == 0 && pageIndex < book.pages.size - 1)) {
                        pageIndex = pageIndex + 1
                    }
                }
            }
            11 -> {
                if (pageId != null) {
                    pageIndex = if (DataManager.isCollectionType) {
                        // Collections take a digit-only id as the index itself; an id too large
                        // for Int falls back to findPageIndexInBook, whose result is one-based.
                        if (TextUtils.isDigitsOnly(pageId)) {
                            try {
                                pageId.toInt()
                            } catch (exp: java.lang.Exception) {
                                findPageIndexInBook(pageId)
                            }

                        } else {
                            // Non-digit ids are looked up and the one-based result is made
                            // zero-based, so a miss gives -2.
                            findPageIndexInBook(pageId) - 1
                        }
                    } else {
                        try {
                            // Other type 11 books store one-based numbers: "5" gives 4, and a
                            // non-number gives -1.
                            pageId.toInt() - 1
                        } catch (e: Exception) {
                            -1;
                        }

                    }
                }
            }
            12 -> {
                val pages = getCiteBookPages(DataManager.productId)
                var matchIndex = 0
                // The last id match wins, and any alternateId match then overrides it; no match
                // leaves 0.
                pages?.forEachIndexed { index, item ->
                    if (item.id.equals(pageId, true)) {
                        matchIndex = index
                    }
                }
                pages?.forEachIndexed { index, item ->
                    if (item.alternateId.equals(pageId, true)) {
                        matchIndex = index
                    }
                }
                pageIndex = matchIndex

            }
            13, 14, 15 -> {
                val tempPage = Page()
                if (!TextUtils.isEmpty(pageId)) tempPage.id = pageId

                var matchIndex = 0
                // An id match is taken first, and any page whose uri starts with pageId overrides
                // it, the last such page winning.
                book.pages?.forEachIndexed { index, page ->
                    if (page.id.equals(pageId, true)) {
                        matchIndex = index
                    }
                }

                book.pages?.forEachIndexed { index, page ->
                    if (page.uri.startsWith(pageId!!, true)) {
                        matchIndex = index
                    }
                }
                pageIndex = matchIndex
            }
        }

        return pageIndex
    }

    /**
     * Splits the input string at the first occurrence of '/'.
     *
     * Examples:
     *
     * splitAtFirstSlash("abc/def/ghi")
     *   => Pair("abc", "def/ghi")
     *
     * splitAtFirstSlash("  abc/def/ghi ")
     *   => Pair("abc", "def/ghi")
     *
     * splitAtFirstSlash("abc")
     *   => Pair(null, "abc")
     *
     * splitAtFirstSlash("")
     *   => Pair(null, "")
     */
    fun splitAtFirstSlash(input: String): Pair<String?, String> {
        // Only the branch that finds a slash trims its parts; without a slash the input comes back
        // untrimmed as the second part.
        val slashIndex = input.indexOf('/')

        return if (slashIndex == -1) {
            Pair(null, input)
        } else {
            val first = input.substring(0, slashIndex).trim()
            val second = input.substring(slashIndex + 1).trim()

            Pair(first, second)
        }
    }

    /**
     * Return the path for the glossary file.
     */
    fun getGlossaryFilePath(courseId: String): String {
        // The folder keeps the course id as given while the file name drops its hyphens: "ab-12"
        // gives citeDataDirectory/ab-12/glossary_ab12.json.
        val basePath = DataManager.citeDataDirectory
        return basePath + File.separator + courseId + File.separator +
                "glossary_" + removeHyphens(courseId) + ".json"
    }


    fun findTocLabel(toc: Toc, pageId: String, currentPageIndex: Int): String {
        // Checks four TOC levels by itemId and returns the first label found, searching each
        // top-level item's subtree before the next.
        val l1TocItems = toc.tocItems
        if (l1TocItems != null) {
            for (l1TocItem in l1TocItems) {
                if (l1TocItem.itemId == pageId) {
                    return l1TocItem.label
                } else {
                    for (l2TocItem in l1TocItem.subItems) {
                        if (l2TocItem.itemId == pageId) {
                            return l2TocItem.label
                        } else {
                            for (l3TocItem in l2TocItem.subItems) {
                                if (l3TocItem.itemId == pageId) {
                                    return l3TocItem.label
                                } else {
                                    for (l4TocItem in l3TocItem.subItems) {
                                        if (l4TocItem.itemId == pageId) {
                                            return l4TocItem.label
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Not found in the TOC: fall back to the title of the current print page
        var currentChapter = ""
        if (DataManager.printPageInfo != null) {
            if (DataManager.printPageInfo != null) {
                // currentPageIndex must lie within printPageInfo; a page without a title leaves
                // the result "".
                val page: PrintPageChildren? = DataManager.printPageInfo?.get(currentPageIndex)
                if (page?.pageTitle != null) {
                    currentChapter = page.pageTitle!!
                }
            }
        }
        return currentChapter
    }

    // Returns the parent chapter ID if the page belongs to a chapter, otherwise empty string
    fun findParentChapterId(pageUrn: String, bookToc: BookToc): String {
        var parentChapterId = ""
        // The descendant test is by id at any depth, so a page anywhere inside a top-level node
        // belongs to that node.
        val nodes = bookToc.children
        if (nodes != null) {
            for (l1Child in nodes) {
                // Check if this page IS the chapter (L1 node itself)
                if (l1Child.id == pageUrn) {
                    return l1Child.id ?: ""
                }
                // Check if the page is a descendant of this L1 chapter node
                val l2Children = l1Child.children
                if (l2Children != null && containsPageId(l2Children, pageUrn)) {
                    return l1Child.id ?: ""
                }
            }
        }
        return parentChapterId
    }

    /**
     * Picks a page by book kind and labels it by its title, then from pageLabelList, then by its
     * page number; PDF and CiteBook follow their own rules below.
     */
    fun getPageLabel(book: Book, pageId: String, pageIndex: Int, pageLabelList: List<String>?, isDoublePage: Boolean): String {
        var pageLabel = ""
        var page: Page? = null
        if (book is Epub) {
            // When several pages match, the last match wins. A match whose pageNumber is -1
            // gets its list index as its page number.
            for ((index, pageItem) in book.pages.withIndex()) {
                // Pages match on the last uri segment, and the pageNumber written back changes the
                // shared Page object for later calls.
                if (pageItem.uri.afterLastSlash().equals(pageId, true)) {
                    // The -1 check reads the current match.
                    if (pageItem.pageNumber == -1) {
                        pageItem.pageNumber = index
                    }
                    page = pageItem
                }
            }

            if (page != null) {
                var pageNumber = page.pageNumber
                if (!TextUtils.isEmpty(page.title)) {
                    pageLabel = page.title ?: pageNumber.toString()
                } else if (!pageLabelList.isNullOrEmpty()) {
                    // Same counts: the label is at pageNumber - 1, one lower again if still past
                    // the end, and label 0 when negative. Example with 10 labels: pageNumber 10
                    // gives labels[9], 11 gives labels[9], 0 gives labels[0].
                    if (book.pages.size == pageLabelList.size) {
                        pageNumber -= 1
                        if (pageNumber >= pageLabelList.size) {
                            pageNumber -= 1
                        }
                        pageLabel = if (pageNumber >= 0) pageLabelList.get(pageNumber) else pageLabelList.get(0)
                    } else if (book.pages.size > pageLabelList.size) {
                        // More pages than labels: the label is at pageNumber - 2, raised to 0
                        // below 1. Example: pageNumber 5 gives labels[3]; pageNumber 2 gives
                        // labels[0].
                        pageNumber -= 2
                        if (pageNumber < 1) pageNumber = 0
                        if (pageNumber >= 0 && pageNumber < pageLabelList.size) {
                            pageLabel = pageLabelList.get(pageNumber)
                        }
                    }
                } else {
                    try {
                        pageLabel = pageNumber.toString()
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                    }
                }
            }
        } else if (book is PXE || book is BRONTE) {
            // These books pick the page by pageIndex instead of by id; an index out of range
            // leaves the label "".
            if (pageIndex >= 0 && pageIndex < book.pages?.size ?: 0)
                page = (book.pages)?.get(pageIndex)
            if (page != null) {
                var pageNumber = page.pageNumber
                if (!TextUtils.isEmpty(page.title)) {
                    pageLabel = page.title ?: pageNumber.toString()
                } else if (!pageLabelList.isNullOrEmpty()) {
                    if (book.pages.size == pageLabelList.size)
                        // With equal counts the label is taken at pageNumber - 1 directly.
                        pageLabel = pageLabelList.get(pageNumber - 1)
                    else if (book.pages.size > pageLabelList.size) {
                        pageNumber -= 2
                        if (pageNumber < 1) pageNumber = 0
                        if (pageNumber >= 0 && pageNumber < pageLabelList.size) {
                            pageLabel = pageLabelList.get(pageNumber)
                        }
                    }
                } else {
                    try {
                        pageLabel = pageNumber.toString()
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                    }
                }
            }
        } else if (book is PDF) {
            var pageIndex = -1
            try {
                // Both branches parse pageId as an Int; a non-number leaves pageIndex at -1, and
                // the label list is then skipped.
                pageIndex = if (TextUtils.isDigitsOnly(pageId)) {
                    Integer.parseInt(pageId)
                } else {
                    pageId.toInt()
                }
            } catch (ex: NumberFormatException) {
                ex.printStackTrace()
            }

            // Collection logic
            if (DataManager.isCollectionType) {
                // Collections use the label at the parsed index when it exists, else the raw
                // pageId.
                if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                    return pageLabelList?.get(pageIndex) ?: pageId
                return pageId
            }

            try {
                var label: String? = null
                // Without slates, or with a pageId that is not a number or is past the last slate,
                // the label list is used; otherwise the slate's pageno is the label. Example:
                // pageId "3" with slate 3 numbered "iv" gives "iv".
                if (DataManager.bookToc?.slates == null || pageId.toIntOrNull() == null || pageId.toInt() >= DataManager.bookToc?.slates?.size!!) {
                    label = if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                        pageLabelList?.get(pageIndex) ?: pageId
                    else
                        pageId
                } else {
                    label = DataManager.bookToc?.slates?.get(pageId.toInt())?.pageno
                }
                // A slate without pageno falls back to the label list and then to pageId.
                return if (label != null) label else if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                    pageLabelList?.get(pageIndex) ?: pageId
                else
                    pageId
            } catch (ex: IndexOutOfBoundsException) {
                // A negative pageId such as "-1" passes the checks above and ends here through
                // slates.get, falling back like the other cases.
                ex.printStackTrace()
                return if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                    pageLabelList?.get(pageIndex) ?: pageId
                else
                    pageId
            }
        } else if (book is CiteBook) {
            if (DataManager.bookToc != null) {
                // Compares against both id and urn of every CITE page; the last match sets the
                // title.
                val citePageInfo = getBookPages(DataManager.productId, DataManager.bookToc!!)
                for (index in citePageInfo.indices) {
                    val citeBookPage = citePageInfo.get(index);
                    if (citeBookPage.id == pageId) {
                        pageLabel = citeBookPage.title
                    }
                    if (citeBookPage.urn == pageId) {
                        pageLabel = citeBookPage.title
                    }
                }
            }
        }
        return pageLabel
    }

    fun findChapterTitle(pageUrn: String, bookToc: BookToc): String {
        // Same lookup as findParentChapterId, giving the top-level node's title instead, or ""
        // when it has none.
        var chapterTitle = ""
        val nodes = bookToc.children
        if (nodes != null) {
            for (l1Child in nodes) {
                // Check if this page IS the chapter (L1 node itself)
                if (l1Child.id == pageUrn) {
                    return l1Child.title ?: chapterTitle
                }
                // Check if the page is a descendant of this L1 chapter node
                val l2Children = l1Child.children
                if (l2Children != null && containsPageId(l2Children, pageUrn)) {
                    return l1Child.title ?: chapterTitle
                }
            }
        }
        return chapterTitle
    }

    fun findFilterItemId(currentPageIndex: Int, pageLabelList: ArrayList<String>, bookToc: BookToc): String? {
        try {
            // Links the current page to a chapter filter: each top-level TOC entry is placed at
            // the index of its pageno in pageLabelList, and the chapter from ChapterHelper with
            // the same title gives the filter id.
            val chapters = ChapterHelper.buildChapters().second.items
            if (bookToc.children.isNullOrEmpty() || chapters.isNullOrEmpty()) {
                return null
            }
            val bookChapters = HashMap<Int, String>()
            val pageNumbers: MutableList<Int> = ArrayList()
            var index: Int
            if (bookToc.children != null) {
                for (child in bookToc.children!!) {
                    val chapterID = child.title
                    val label = child.pageno
                    if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(chapterID)) {
                        index = -1
                        for (pageIndex in pageLabelList.indices) {
                            if (pageLabelList[pageIndex].equals(label, ignoreCase = true)) {
                                index = pageIndex
                                break
                            }
                        }
                        if (!TextUtils.isEmpty(chapterID) && index != -1) {
                            // Two entries at the same label index keep the later title in
                            // bookChapters while the index is listed twice in pageNumbers.
                            bookChapters[index] = chapterID!!
                            pageNumbers.add(index)
                        }
                    }
                }
            }
            // Position of the first chapter starting at or after the current page
            var isCurrentPage = false
            if (pageNumbers.isEmpty()) {
                return null
            } else {
                index = -1
                // The scan expects pageNumbers to rise in TOC order. Example with pageNumbers [0,
                // 10, 25]: page 12 stops at 25 (position 2), not an exact hit, so position 1 (page
                // 10) is chosen; page 25 keeps position 2; page 30 finds none and takes the last;
                // page 0 takes position 0.
                for ((position, pageNo) in pageNumbers.withIndex()) {
                    if (currentPageIndex > pageNo) {
                        continue
                    }
                    isCurrentPage = currentPageIndex == pageNo
                    index = position
                    break
                }
            }
            index = if (index > 0) {
                if (isCurrentPage) index else index - 1
            } else if (index < 0) {
                pageNumbers.size - 1
            } else {
                0
            }
            val title = bookChapters.get(pageNumbers.get(index))
            var filterId = ""
            for (c in chapters) {
                // Titles are compared ignoring case; no equal title, or a chapter without id,
                // gives null.
                if (c.title.equals(title, ignoreCase = true)) {
                    filterId = c.id ?: ""
                    break
                }
            }
            if (!TextUtils.isEmpty(filterId)) {
                return filterId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getCiteBookPages(productId: String?): List<CITBookPage>? {
        // Pages are rebuilt from the current bookToc on every call, with pagePath and page index
        // set; nothing is cached.
        return if (DataManager.bookToc != null && productId != null) {
            getBookPages(productId, DataManager.bookToc!!)
        } else {
            null
        }
    }

    fun buildAndSaveToc(courseId: String, toc: Toc) {
        // Saved items without an id are stale: delete the file so the TOC is rebuilt
        var expItemList: List<ExpandableItem3>? = AppUtil.loadBookItems(courseId, false)
        // The loop keeps going after a deletion, but the file is already gone, so later items
        // without ids change nothing.
        if (!expItemList.isNullOrEmpty()) {
            for (expItem in expItemList) {
                if (expItem.id.isNullOrEmpty()) {
                    val filePath = File(AppUtil.getExpItemsPath(courseId, false))
                    if (filePath.exists()) {
                        AppUtil.deleteRecursive(filePath)
                        expItemList = null
                    }
                }
            }
        }
        if (expItemList == null) {
            val newExpItemList = ArrayList<ExpandableItem3>()
            var chapters = ArrayList<TocChapter>()
            toc.tocItems?.let {
                // Top-level items are not nodes of their own here: each second-level item becomes
                // a parent with itemId or "parent_<pageno>" as id, holding one leaf for itself
                // plus anything addSubChapters adds.
                it.forEach { l1TocItem ->
                    for (l2TocItem in l1TocItem.subItems) {
                        val pageID = l2TocItem.pageno.toString()
                        var expParentItem: ExpandableItem3
                        var subItem: ExpandableItem3
                        var expandableItemList: MutableList<ExpandableItem3>

                        expParentItem = ExpandableItem3()
                        expParentItem.title = l2TocItem.label
                        expParentItem.urn = pageID
                        expParentItem.id = if (!TextUtils.isEmpty(l2TocItem.itemId)) l2TocItem.itemId else "parent_$pageID"

                        expandableItemList = ArrayList<ExpandableItem3>()
                        subItem = ExpandableItem3()
                        subItem.title = l2TocItem.label
                        subItem.urn = pageID
                        subItem.id = pageID
                        expandableItemList.add(subItem)

                        var chapter = TocChapter()
                        chapter.chapterId = l2TocItem.pageno.toString()
                        chapter.mainChapterName = l2TocItem.label
                        chapter.childChapterName = l2TocItem.label
                        chapter.isMainHeading = true
                        chapters.add(chapter)

                        chapter = TocChapter()
                        chapter.chapterId = l2TocItem.pageno.toString()
                        chapter.mainChapterName = l2TocItem.label
                        chapter.childChapterName = l2TocItem.label
                        chapter.isMainHeading = false
                        chapters.add(chapter)
                        // The rows are filled in the chapters list alongside the tree; only the
                        // tree is written to the file.
                        l2TocItem.subItems?.let {
                            AppUtil.addSubChapters(chapters, l2TocItem, expandableItemList, true)
                        }

                        expParentItem.expandableSubItemList = expandableItemList
                        newExpItemList.add(expParentItem)

                    }

                }
                //set the expanded items to json file
                AppUtil.writeJsonToFile(AppUtil.getExpItemsPath(courseId, false), newExpItemList)
            }
        }
    }


    fun getTabCloseIcon(theme: Int): Int {
        // Theme 3 gets the dark close icon and every other theme the default.
        return if (theme == 3) {
            R.drawable.tab_close_dark_theme
        } else {
            R.drawable.tab_close_default_theme
        }
    }


    /**
     * Returns the path to the glossary file for a product.
     */
    fun getGlossaryPath(productId: String, context: Context): String =
        context.filesDir.path + EpubExtractorService.getBooksPath(context) + productId + "/" + "glossary_" + productId + ".json"

    /**
     * Saves the current state of the coach mark menu.
     *
     * @param context The activity context.
     * @param isForceShowCoachMark Whether to force show the coach mark.
     */
    fun saveCoachMarkMenuState(
        context: Activity,
        isForceShowCoachMark: Boolean,
    ) {
        // Rewrites the nine coach mark flags in one of three ways: forced resets them all to
        // false, so every coach mark shows again, a stored empty map sets them all true, and
        // otherwise the stored values are kept, with false for missing keys. Example: stored
        // {"TOC":true} gives TOC true and the other eight false.
        val prefs = context.getSharedPreferences("COACH_MARK_MENU", MODE_PRIVATE)
        val dataCoachMark = prefs.getString("DATA_COACH_MARK_MENU", null)
        val coachmarkMap = loadCoachMarkStatus(context)
        // The test is a substring check for "{}" in the stored JSON, which a saved empty map
        // produces.
        val isGroup = dataCoachMark != null && dataCoachMark.isNotEmpty() && dataCoachMark.contains("{}")
        // A stored empty map marks every coach mark as shown, unless showing is forced
        val isShown = !isForceShowCoachMark && isGroup
        val coachMarkHashMap = HashMap<String, Boolean>()
        if (isForceShowCoachMark || isGroup) {
            coachMarkHashMap["TOC"] = isShown
            coachMarkHashMap["SEARCH"] = isShown
            coachMarkHashMap["AI_TUTOR"] = isShown
            coachMarkHashMap["AUDIO"] = isShown
            coachMarkHashMap["NOTEBOOK"] = isShown
            coachMarkHashMap["FLASHCARDS"] = isShown
            coachMarkHashMap["SETTINGS"] = isShown
            coachMarkHashMap["MORE"] = isShown
            coachMarkHashMap["ALL_SHOWN"] = isShown
        } else {
            coachMarkHashMap["TOC"] = coachmarkMap["TOC"] ?: false
            coachMarkHashMap["SEARCH"] = coachmarkMap["SEARCH"] ?: false
            coachMarkHashMap["AI_TUTOR"] = coachmarkMap["AI_TUTOR"] ?: false
            coachMarkHashMap["AUDIO"] = coachmarkMap["AUDIO"] ?: false
            coachMarkHashMap["NOTEBOOK"] = coachmarkMap["NOTEBOOK"] ?: false
            coachMarkHashMap["FLASHCARDS"] = coachmarkMap["FLASHCARDS"] ?: false
            coachMarkHashMap["SETTINGS"] = coachmarkMap["SETTINGS"] ?: false
            coachMarkHashMap["MORE"] = coachmarkMap["MORE"] ?: false
            coachMarkHashMap["ALL_SHOWN"] = coachmarkMap["ALL_SHOWN"] ?: false
        }
        prefs.edit().putString("DATA_COACH_MARK_MENU", Gson().toJson(coachMarkHashMap)).apply()
    }

/**
     * Builds a list of coach mark items based on the current UI state.
     *
     * @param context The activity context.
     * @param featureBar The feature bar (for tablet).
     * @param talneZoAdapterView The footer nav adapter view (for mobile).
     * @return A list of CoachMarkInfo objects.
     */
    fun buildCoachMarkItems(
        context: Activity,
        featureBar: FeatureBar? = null,
        talneZoAdapterView: TalneZoAdapter? = null
    ): List<CoachMarkInfo> {
        // Builds the coach marks still to show: a mark is added only when its view is present, its
        // DataManager flag allows it and its stored flag is exactly false; an absent key counts as
        // shown.
        var coachmarkMap = HashMap<String?, Boolean?>()
        val prefs = context.getSharedPreferences("COACH_MARK_MENU", MODE_PRIVATE)
        val items = mutableListOf<CoachMarkInfo>()
        coachmarkMap = loadCoachMarkStatus(context)
        // Tablets take views from the feature bar and require them to be visible; the list order
        // is AI tutor, TOC, search, audio, notebook, flashcards and then settings.
        if (isTablet(context)) {
            featureBar?.let { featureBar ->
                val brisaBex = featureBar.findViewById<View>(R.id.sidePanelBrisaBex)
                if (brisaBex.isVisible && DataManager.enableBelviVioCoachMark && coachmarkMap["AI_TUTOR"] == false) {
                    val title = context.getString(R.string.ai_tutor_title)
                    val des = context.getString(R.string.ai_tutor_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById<View>(R.id.sidePanelBrisaBex), OverlayShape.CIRCLE))
                }

                val toc = featureBar.findViewById<View>(R.id.sidePanelToc)
                if (toc.isVisible && DataManager.enableTOCCoachMark && coachmarkMap["TOC"] == false) {
                    val title = context.getString(R.string.toc_title)
                    val des = context.getString(R.string.toc_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelToc), OverlayShape.CIRCLE))
                }

                val search = featureBar.findViewById<View>(R.id.sidePanelSearch)
                if (search.isVisible && DataManager.enableSearchCoachMark && coachmarkMap["SEARCH"] == false) {
                    val title = context.getString(R.string.search_title)
                    val des = context.getString(R.string.search_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelSearch), OverlayShape.CIRCLE))
                }

                val audio = featureBar.findViewById<View>(R.id.sidePanelAudio)
                if (audio.isVisible && DataManager.enableAudioPlayListCoachMark && coachmarkMap["AUDIO"] == false) {
                    val title = context.getString(R.string.audio_title)
                    val des = context.getString(R.string.audio_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelAudio), OverlayShape.CIRCLE))
                }

                val notebook = featureBar.findViewById<View>(R.id.sidePanelNotesPanel)
                if (notebook.isVisible && DataManager.enableNotebookCoachMark && coachmarkMap["NOTEBOOK"] == false) {
                    val title = context.getString(R.string.note_title)
                    val des = context.getString(R.string.note_des)
                    items.add(CoachMarkInfo(title,des, featureBar.findViewById(R.id.sidePanelNotesPanel), OverlayShape.CIRCLE))
                }

                val flashcards = featureBar.findViewById<View>(R.id.sidePanelLannoZa)
                if (flashcards.isVisible && DataManager.enableBelviVioCoachMark && coachmarkMap["FLASHCARDS"] == false) {
                    val title = context.getString(R.string.study_tool_title)
                    val des = context.getString(R.string.study_tool_des)
                    items.add(CoachMarkInfo(title,des, featureBar.findViewById(R.id.sidePanelLannoZa), OverlayShape.CIRCLE))
                }

                val settings = featureBar.findViewById<View>(R.id.sidePanelFontSettings)
                if (settings.isVisible && DataManager.enableFontSettingsCoachMark && coachmarkMap["SETTINGS"] == false) {
                    val title = context.getString(R.string.display_title)
                    val des = context.getString(R.string.display_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelFontSettings), OverlayShape.CIRCLE))
                }
            }
        } else {
            // Phones go through the footer menu in its own order, so the coach marks follow the
            // order of the menu.
            val menuCount = talneZoAdapterView?.getMenuCount() ?: 0
            if (talneZoAdapterView != null) {
                for (index in 0 until menuCount) {
                    val footerItemName = talneZoAdapterView.getItemName(index)
                    when (footerItemName) {
                        NavMenuKind.CONTENTS.label -> {
                            if(DataManager.enableTOCCoachMark && coachmarkMap["TOC"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.CONTENTS.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.toc_title)
                                    val des = context.getString(R.string.toc_des)
                                    items.add(CoachMarkInfo(title, des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.AI_TUTOR.label -> {
                            // On phones the AI tutor also needs isBrisaBexEnabled(). On tablets the
                            // side panel's visibility takes that role.
                            if(DataManager.enableBelviVioCoachMark && DataManager.isBrisaBexEnabled && coachmarkMap["AI_TUTOR"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.AI_TUTOR.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.ai_tutor_title)
                                    val des = context.getString(R.string.ai_tutor_des)
                                    items.add(CoachMarkInfo(title, des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.FLASHCARDS.label -> {
                            if(DataManager.enableBelviVioCoachMark && coachmarkMap["FLASHCARDS"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.FLASHCARDS.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.study_tool_title)
                                    val des = context.getString(R.string.study_tool_des)
                                    items.add(CoachMarkInfo(title,des, iconView, OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.MORE.label -> {
                            // MORE has no DataManager flag, only its stored flag.
                            if(coachmarkMap["MORE"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.MORE.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.more_title)
                                    val des = context.getString(R.string.more_des)
                                    items.add(CoachMarkInfo(title, des, iconView, OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.NOTEBOOK.label -> {
                            if(DataManager.enableNotebookCoachMark && coachmarkMap["NOTEBOOK"] == false) {
                                val iconView = talneZoAdapterView.getIconView(
                                    NavMenuKind.NOTEBOOK.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.note_title)
                                    val des = context.getString(R.string.note_des)
                                    items.add(CoachMarkInfo(title, des, iconView, OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.SEARCH.label -> {
                            if(DataManager.enableSearchCoachMark && coachmarkMap["SEARCH"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.SEARCH.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.search_title)
                                    val des = context.getString(R.string.search_des)
                                    items.add(CoachMarkInfo(title, des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.SETTINGS.label -> {
                            if(DataManager.enableFontSettingsCoachMark && coachmarkMap["SETTINGS"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.SETTINGS.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.display_title)
                                    val des = context.getString(R.string.display_des)
                                    items.add(CoachMarkInfo(title,des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.AUDIOBOOK.label -> {
                            if(coachmarkMap["AUDIO"] == false) {
                                val iconView =talneZoAdapterView.getIconView(NavMenuKind.AUDIOBOOK.label)
                                // For audio the DataManager flag is tested together with the icon,
                                // after the stored flag.
                                if (iconView != null && DataManager.enableAudioPlayListCoachMark) {
                                    val title = context.getString(R.string.audio_title)
                                    val des = context.getString(R.string.audio_des)
                                    items.add(CoachMarkInfo(title,des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }
                    }
                }
            }
        }

        if (items.isNotEmpty()) {
            // The map goes back unchanged; turning flags to true is left to markCoachMarkShown and
            // markAllCoachMarksShown.
            prefs.edit().putString("DATA_COACH_MARK_MENU", Gson().toJson(coachmarkMap)).apply()
        }
        return items
    }



    fun getPageIdFromUrn(pageUrn: String) : String {
        // Strips the URN prefixes and all hyphens, the same form buildInteractivePath and
        // updateCiteBookPagePaths use in file names.
        return stripUrnPrefixes(pageUrn, false)
    }

    fun stripUrnPrefixes(pageUrn: String?, isHypenRequired : Boolean) : String {
        // Null gives "".
        if (pageUrn == null) {
            return ""
        } else {
            // Each of the three fixed URN prefixes is removed wherever it occurs, not only at the
            // start; hyphens go too unless isHypenRequired is true. Example: a prefixed urn ending
            // in "ab-12" gives "ab12", or "ab-12" with the flag set.
            return pageUrn.replace("urn:pearson:manifestation:", "").replace("urn:pearson:work:",
                "").replace("urn:pearson:entity:","").let {
                if(!isHypenRequired) {
                     it.replace("-", "")
                } else {
                    it
                }
            }
        }
    }

    fun getPageIdAt(index: String?) : String? {
        val pages = (DataManager.bookToc?.pages)
        // A digit-only index gives the id of the page at that index, or null when there are no
        // pages or it is past the end; a null or non-digit index gives "".
        if(index != null && TextUtils.isDigitsOnly(index)) {
            return (if ((null != pages)&&(pages.size > index.toInt())) {
                pages[index.toInt()]?.id
            } else null)
        } else {
            return ""
        }
    }

    fun writeJsonToFile(filePathWithName: String, fileContents : Any) {
        // Serializes with a default Gson and overwrites the whole file.
        val gson = Gson()
        writeStringToFile(filePathWithName, gson.toJson(fileContents))
    }

    fun writeStringToFile(filePathWithName: String, fileContents : String) {
        var outputStream : FileOutputStream? = null
        try {
            // FileOutputStream does not create folders, so a missing parent folder ends as a
            // printed IOException and no file; toByteArray encodes as UTF-8.
            outputStream = FileOutputStream(filePathWithName)
            outputStream.write(fileContents.toByteArray())
        } catch (ex : IOException) {
            ex.printStackTrace()
        } finally {
            try {
                // The stream is closed in finally, whether or not the write succeeded.
                outputStream?.close()
            } catch (ex : IOException) {
                ex.printStackTrace()
            }
        }
    }

    fun updateCiteBookPagePaths(basePath: String, citBookPageList: List<CITBookPage>) : List<CITBookPage> {
        // Changes the pages in place and returns the same list, numbering them from 0 in list
        // order.
        var pageIndex = 0
        for (citBookPage in citBookPageList) {
            // With page decryption the path is basePath plus the page uri; otherwise basePath plus
            // the id with prefixes and hyphens stripped, matching the files in the product's cite
            // data folder.
            if (DataManager.isPageDecryptionRequired) {
                citBookPage.pagePath = basePath + citBookPage.uri
            } else {
                citBookPage.pagePath = basePath + getPageIdFromUrn(citBookPage.id)
            }
            citBookPage.setPageIndex(pageIndex)
            pageIndex++
        }
        return citBookPageList
    }

    fun startCitePageErrorActivity(context: Context, citeBookPath: String, citePagePath: String) {
        // Opens the CITE page error screen with the book and page paths put into its intent by
        // createIntent.
        context.startActivity(CitePageErrorActivity.createIntent(context, citeBookPath, citePagePath))
    }

    fun findSlateIndexByPageNo(pageNo: String): Int {
        // The first slate whose pageno contains pageNo ignoring case gives its index, so "12" also
        // matches "112"; -1 when none does or there is no TOC.
        DataManager.bookToc?.slates?.forEachIndexed { index, slate ->
            if (slate.pageno?.contains(pageNo, true) == true) {
                return  index
            }
        }
        return -1
    }

    fun findSlateIndexByPageId(pageId: String): Int {
        // The last collection page whose id is contained in pageId supplies a slate uri, and the
        // first slate whose uri contains that uri gives the index; no page match leaves it blank
        // and the result -1.
        var slateUrn = ""
        DataManager.bookToc?.sPDFCollectionPages?.forEachIndexed { _, page ->
            if (pageId.contains(page.id ,true)) {
                slateUrn = page.uri ?: ""
            }
        }

        DataManager.bookToc?.slates?.forEachIndexed { index, slate ->
            if (slateUrn.isNotEmpty() && slate.uri?.contains(slateUrn, true) == true) {
                return index
            }
        }
        return -1
    }

    fun getSearchThemeStyle() : Int {
        // Theme 2 gets the sepia search style and 3 the dark one; any other value gets the light
        // style.
        when(DataManager.currentTheme) {
            2 -> return R.style.searchSepiaTheme
            3 -> return R.style.searchDarkTheme
            else -> return R.style.searchLightTheme
        }
    }

    // Only book types 13 and 14 support the glossary popup variants
    fun isGlossaryBrisaBexEnabled() : Boolean {
        // Only book types 13 and 14 allow the popup, so for every other type both it and
        // isGlossaryBelviVioEnabled give false.
        if (DataManager.bookType != 13 && DataManager.bookType != 14) {
            return false
        }
        return when (DataManager.glossaryPopupVariant) {
            "A", "a" -> DataManager.isBrisaBexEnabled
            "B", "b" -> DataManager.isBrisaBexEnabled
            "C", "c" -> false
            else -> false
        }
    }

    /**
     * Next to isGlossaryBrisaBexEnabled: variant A enables only BrisaBex, B enables both, C only
     * BelviVio, each still gated by its DataManager flag; any other variant enables neither.
     */
    fun isGlossaryBelviVioEnabled() : Boolean {
        if (DataManager.bookType != 13 && DataManager.bookType != 14) {
            return false
        }
        return when (DataManager.glossaryPopupVariant) {
            "A", "a" -> false
            "B", "b" -> DataManager.isBelviVioEnabled
            "C", "c" -> DataManager.isBelviVioEnabled
            else -> false
        }
    }

    fun markAllCoachMarksShown(context: Activity) {
        // Mode 0 is MODE_PRIVATE; other keys in the stored map are kept while all nine known flags
        // are set true.
        val coachMarkSharedPreferences = context.getSharedPreferences("COACH_MARK_MENU", 0)
        val notShownCoachMarks = loadCoachMarkStatus(context)
        notShownCoachMarks["AUDIO"] = true
        notShownCoachMarks["SEARCH"] = true
        notShownCoachMarks["TOC"] = true
        notShownCoachMarks["AI_TUTOR"] = true
        notShownCoachMarks["NOTEBOOK"] = true
        notShownCoachMarks["MORE"] = true
        notShownCoachMarks["FLASHCARDS"] = true
        notShownCoachMarks["SETTINGS"] = true
        notShownCoachMarks["ALL_SHOWN"] = true
        coachMarkSharedPreferences
            .edit()
            .putString("DATA_COACH_MARK_MENU", Gson().toJson(notShownCoachMarks))
            .apply()
    }

    /**
     * Maps a coach mark's on-screen title back to its flag by comparing with the same string
     * resources the builders use, so the title must be the localized text passed to CoachMarkInfo.
     */
    fun markCoachMarkShown(context: Activity, title: String) {
        val coachMarkSharedPreferences = context.getSharedPreferences("COACH_MARK_MENU", 0)
        val notShownCoachMarks = loadCoachMarkStatus(context)

        if ((title == context.getString(R.string.audio_title))) {
            notShownCoachMarks["AUDIO"] = true
        } else  if ((title == context.getString(R.string.search_title))) {
            notShownCoachMarks["SEARCH"] = true
        } else if ((title == context.getString(R.string.toc_title))) {
            notShownCoachMarks["TOC"] = true
        } else if ((title == context.getString(R.string.ai_tutor_title))) {
            notShownCoachMarks["AI_TUTOR"] = true
        } else if ((title == context.getString(R.string.note_title))) {
            notShownCoachMarks["NOTEBOOK"] = true
        } else if ((title == context.getString(R.string.more_title))) {
            notShownCoachMarks["MORE"] = true
        } else if ((title == context.getString(R.string.flashcards_title)) || (title == context.getString(R.string.study_tool_title))) {
            notShownCoachMarks["FLASHCARDS"] = true
        } else if ((title == context.getString(R.string.display_title))) {
            notShownCoachMarks["SETTINGS"] = true
        }
        // Only flags stored as false are copied; absent keys do not count.
        var notShownCoachMarks_copy = LinkedHashMap<String?, Boolean?>()
        notShownCoachMarks.forEach { entry ->
            if (entry.value == false) {
                notShownCoachMarks_copy[entry.key] = entry.value
            }
        }
        // When ALL_SHOWN is the only flag still false, it is set too. Example: all eight marks
        // true after this call and ALL_SHOWN false gives ALL_SHOWN true.
        if (notShownCoachMarks_copy.size == 1 &&
            notShownCoachMarks_copy.containsKey("ALL_SHOWN")) {
            notShownCoachMarks["ALL_SHOWN"] = true
        }

        coachMarkSharedPreferences
            .edit()
            .putString("DATA_COACH_MARK_MENU", Gson().toJson(notShownCoachMarks))
            .apply()
    }

    fun applyCoachMarkTheme(context: Context, showTips: TextView,
                            titleTips: TextView, desDips: TextView,
                            buttonOk: Button, rootCoachMarkTip: RelativeLayout) {
        // Theme 3 gets the dark tip colors and 2 the sepia ones, and any other value the defaults;
        // the button background is loaded through getChapterDrawable.
        when(DataManager.currentTheme) {
            3 -> {
                rootCoachMarkTip.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_dark_theme))
                titleTips.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_dark_theme))
                desDips.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_dark_theme))
                showTips.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_dark_theme))
                buttonOk.setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_default_theme))
                buttonOk.background = getChapterDrawable(R.drawable.btn_ok_background_dark_theme, context)
            }
            2 -> {
                rootCoachMarkTip.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_sepia_theme))
                titleTips.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_sepia_theme))
                desDips.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_sepia_theme))
                showTips.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_sepia_theme))
                buttonOk.setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_sepia_theme))
                buttonOk.background = getChapterDrawable(R.drawable.btn_ok_background_sepia_theme, context)
            }
            else -> {
                rootCoachMarkTip.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_background_color_default_theme))
                titleTips.setTextColor(ContextCompat.getColor(context, R.color.tip_title_color_default_theme))
                desDips.setTextColor(ContextCompat.getColor(context, R.color.tip_description_color_default_theme))
                showTips.setTextColor(ContextCompat.getColor(context, R.color.show_tips_color_default_theme))
                buttonOk.setTextColor(ContextCompat.getColor(context, R.color.tip_ok_color_default_theme))
                buttonOk.background = getChapterDrawable(R.drawable.btn_ok_background_default_theme, context)
            }
        }
    }

    fun cacheTocForCourse(courseId: String, toc: Toc) {
        // Reuses a saved TOC file unless one of its items lacks an id, in which case the file is
        // deleted and the tree rebuilt.
        var loadedItems = AppUtil.loadBookItems(courseId, false)
        loadedItems?.forEach {
            if (it.id.isNullOrEmpty()) { // A cached item without an id invalidates the cache file
                val file = File(AppUtil.getExpItemsPath(courseId, false))
                if (file.exists()) {
                    AppUtil.deleteRecursive(file)
                    loadedItems = null
                }
                // return@forEach only moves on to the next saved item; the loop runs through the
                // whole original list.
                return@forEach
            }
        }
        if (loadedItems == null) {
            // Creating and filling list of expandable items
            val expItems = ArrayList<ExpandableItem3>()
            val tocChapters = ArrayList<TocChapter>()
            toc.tocItems?.let {
                it.forEach {eachChapterItem ->
                    val parentItem = ExpandableItem3()
                    val parentChapterUrn = eachChapterItem.pageno.toString()
                    parentItem.title = eachChapterItem.label
                    parentItem.urn = parentChapterUrn
                    parentItem.id = "parent_$parentChapterUrn"
                    val childItems = ArrayList<ExpandableItem3>()
                    eachChapterItem.subItems.forEach{eachSubItem ->
                        var childItemUrn = eachSubItem.pageno.toString()
                        val childItem = ExpandableItem3()
                        childItem.title = eachSubItem.label
                        childItem.urn = childItemUrn
                        childItem.id = "parent_$childItemUrn"
                        val itemsToExpand = ArrayList<ExpandableItem3>()
                        val expandableItem = ExpandableItem3()
                        expandableItem.title = eachSubItem.label
                        expandableItem.urn = childItemUrn
                        // The leaf id comes from the top-level item's itemId (text after its last
                        // slash) when that is non-empty, so leaves under one parent then share it;
                        // otherwise the sub item's page number is used.
                        eachChapterItem.itemId?.let {
                            if (it.isNotEmpty()) {
                                childItemUrn = pageIdFromPath(it) ?: childItemUrn
                            }
                        }
                        expandableItem.id = childItemUrn
                        itemsToExpand.add(expandableItem)

                        var tocChapter = TocChapter()
                        tocChapter.chapterId = eachSubItem.pageno.toString()
                        tocChapter.mainChapterName = eachSubItem.label
                        tocChapter.childChapterName = eachSubItem.label
                        tocChapter.isMainHeading = true
                        tocChapters.add(tocChapter)

                        tocChapter = TocChapter()
                        tocChapter.chapterId = eachSubItem.pageno.toString()
                        tocChapter.mainChapterName = eachSubItem.label
                        tocChapter.childChapterName = eachSubItem.label
                        tocChapter.isMainHeading = false
                        tocChapters.add(tocChapter)

                        if (null != eachSubItem.subItems) {
                            addSubChapters(tocChapters, eachSubItem, itemsToExpand, true)
                        }

                        childItem.expandableSubItemList = itemsToExpand
                        childItems.add(childItem)
                    }
                    parentItem.expandableSubItemList = childItems
                    expItems.add(parentItem)
                }
                writeJsonToFile(getExpItemsPath(courseId, false) ,expItems)
            }
        }
    }


    /**
     * Utility class.
     */
    fun getBookFolder(context: Context): String {
        // mkdir creates only the last folder level, and the path is returned even if creation
        // failed.
        val dir = File(context.filesDir.toString() + EpubExtractorService.getBooksPath(context))
        if (!dir.exists()) {
            dir.mkdir()
        }

        return dir.absolutePath
    }


    fun getThemeStyle(): Int {
        // Theme 3 gets the dark study style and 2 the sepia one; any other value gets the light
        // style.
        return when(DataManager.currentTheme){
            3 -> R.style.studyDarkTheme
            2 -> R.style.studySepiaTheme
            else -> R.style.studyLightTheme
        }
    }

    /**
     * Returns the name of the current theme: "day", "sepia" or "night".
     */
    fun getThemeName(): String {
        return when (DataManager.currentTheme) {
            2 -> "sepia"
            3 -> "night"
            else -> "day"
        }
    }


    fun getFullScreenIcon(isFullScreenEnabled: Boolean, theme: Int): Int {
        // Theme 3 uses the black icons and every other theme the white ones; the flag picks
        // collapse when full screen is on and expand when it is off.
        return when (theme) {
            3 -> if (isFullScreenEnabled) R.drawable.ic_collapse_black else R.drawable.ic_expand_black
            else -> if (isFullScreenEnabled) R.drawable.ic_collapse_white else R.drawable.ic_expand_white
        }
    }

    /**
     * Get a file reference representing the directory and create it for the first time if necessary.
     *
     * @param destination the parent path of the directory.
     * @param dirName     the name of the directory.
     * @return File       a file reference representing the directory.
     */
    fun ensureDirectory(destination: String, dirName: String): File {
        // An empty dirName gives the destination folder itself. Example: ("/data/x", "files")
        // gives /data/x/files; the mkdirs result is ignored.
        val root = if ("".equals(dirName, true)) dirName else File.separator + dirName
        val dir = File(destination + root)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        return dir
    }

    fun getToolbarTitleColor(theme: Int): Int {
        // Theme 2 shares the default title color; only theme 3 differs.
        return when (theme) {
            2 -> R.color.color_toolbar_title_default
            3 -> R.color.color_toolbar_title_dark
            else -> R.color.color_toolbar_title_default
        }
    }


    fun getTitleDividerColor(theme: Int): Int {
        // Theme 2 gets the sepia divider and 3 the dark one; any other value gets the light
        // divider.
        return when (theme) {
            2 -> R.color.title_divider_sepia_color
            3 -> R.color.title_divider_dark_color
            else -> R.color.title_divider_light_color
        }
    }


    /**
     * Parses JSON content to POJO model using Gson.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJson(source: String, classType: Type): D? {
        // Only JsonParseException, which includes Gson's syntax errors, becomes null; other
        // exceptions reach the caller.
        try {
            val gson = Gson()
            return gson.fromJson(source, classType)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parses JSON content to POJO model using Gson with timeline Event and ImageItem deserializers.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJsonWithImageItems(source: String, classType: Type): D? {
        // A new Gson with the timeline date and image caption deserializers is built on every
        // call; used for timelines, image galleries, surveys, graphs and hotspots.
        val gson = GsonBuilder()
            .registerTypeAdapter(Event::class.java, DeserializerUtil.TimelineEventDateDeserializer())
            .registerTypeAdapter(ImageItem::class.java, DeserializerUtil.ImageItemCaptionDeserializer())
            .create()

        try {
            return gson.fromJson(source, classType)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parses JSON content to POJO model using Gson with timeline Event and VideoItem deserializers.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJsonWithVideoItems(source: String, classType: Type): D? {
        // Same as parseJsonWithImageItems, but VideoItem gets its caption deserializer instead of
        // ImageItem.
        val gson = GsonBuilder()
            .registerTypeAdapter(Event::class.java, DeserializerUtil.TimelineEventDateDeserializer())
            .registerTypeAdapter(VideoItem::class.java, DeserializerUtil.VideoItemCaptionDeserializer())
            .create()
        try {
            return gson.fromJson(source, classType)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Parse Altair survey output.
     */
    fun parseSurveyQuestions(content: String): ArrayList<Question>? {
        // Each QuestionDetails is flattened into a Question keyed by its questionKey; an empty or
        // unparsable list gives null.
        val listType = object : TypeToken<List<QuestionDetails>>() {
        }.type
        val questionDetailsList = parseJson<List<QuestionDetails>>(content, listType)
        val transformedList = questionDetailsList?.takeIf { it.isNotEmpty() }?.let { detailsList ->
            ArrayList<Question>().apply {
                detailsList.forEach { questionDetail ->
                    val question = questionDetail.question
                    add(Question(questionDetail.questionKey, question.title, question.type, question.banner, question.prompt, question.authoredFeedback, question.surveyResults, question.maxChoices, question.choices))
                }
            }
        }

        return transformedList
    }

    /**
     * Parses JSON content to POJO model using Gson, reading empty strings as numbers.
     *
     * @param source        JSON content.
     * @param classType     Parsed class type.
     * @return D            Parsed POJO class.
     */
    fun <D> parseJsonLenient(source: String, classType: Type): D? {
        // Integer fields read through EmptyStringToNumberTypeAdapter; any exception, not only a
        // parse error, gives null.
        try {
            val gson = GsonBuilder()
                .registerTypeAdapter(Int::class.javaObjectType, EmptyStringToNumberTypeAdapter())
                .registerTypeAdapter(Int::class.javaObjectType, EmptyStringToNumberTypeAdapter())
                .create()
            return gson.fromJson(source, classType)
        } catch (e: Exception) {
            return null
        }
    }

    @Suppress("DEPRECATION")
    fun applyWindowTheme(currentTheme: Int, activity: Activity) {
        activity.window.run {
            // Translucent status is cleared and system bar backgrounds are drawn because
            // statusBarColor only takes effect under those window flags.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        // Theme 3 gets a dark bar with light icons (light mode off); themes 1, 2 and every other
        // value get light mode, which draws dark icons.
        when (currentTheme) {
            2 -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_sepia_theme)
                setStatusBarLightMode(true, activity)
            }
            3 -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_dark_theme)
                setStatusBarLightMode(false, activity)
            }
            1 -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_default_theme)
                setStatusBarLightMode(true, activity)
            }
            else -> {
                activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.color_default_theme)
                setStatusBarLightMode(true, activity)
            }
        }
    }

    fun createLannoZaBook(context: Context): LannoZaBook {
        // The book object takes its index id and both file paths from the current product in
        // DataManager.
        val lannoZaPath = getLannoZaPath(DataManager.productId, context)
        val lannoZaMediaPath = getLannoZaMediaPath(DataManager.productId, context)

        val lannoZaBook = LannoZaBook()
        lannoZaBook.indexId = DataManager.indexId
        lannoZaBook.lannoZaPath = lannoZaPath
        lannoZaBook.lannoZaMediaPath = lannoZaMediaPath

        return lannoZaBook
    }

    fun getLannoZaPath(productId: String, context: Context): String {
        // For product "123" this ends in "123/lannoza_123.json". The media file below sits in
        // the same folder.
        return context.filesDir.path + EpubExtractorService.getBooksPath(context) + productId + "/" + "lannoza_" + productId + ".json"
    }

    fun getLannoZaMediaPath(productId: String, context: Context): String {
        // Same folder as getLannoZaPath, with "lannoza_media_" as the prefix: product "123" gives
        // 123/lannoza_media_123.json.
        return context.filesDir.path + EpubExtractorService.getBooksPath(context) + productId + "/" + "lannoza_media_" + productId + ".json"
    }

    /**
     * Returns the top-level chapter of the current book whose id matches the item's id.
     */
    fun getChildrenForItem(expandableItem: ExpandableItem3): Children? {
        // Only top-level entries are compared and the id match is case-sensitive; findChildForItem
        // searches every level.
        val bookToc = DataManager.bookToc
        if (bookToc != null) {
            for (children in bookToc.children.orEmpty()) {
                if (children.id.equals(expandableItem.id, ignoreCase = false)) {
                    return children
                }
            }
        }
        return null
    }

    /**
     * Builds the path of a file below the book's OPS folder.
     */
    fun getOpsFilePath(relativePath: String, basePath: String): String {
        // Examples: "x/OPS/a/b.html" gives base/OPS/a/b.html, "../img/a.png" gives
        // base/OPS/img/a.png, and "img/a.png" gives base/OPS/img/a.png.
        val opsPath = "$basePath/OPS/"
        return if (relativePath.contains("/OPS/")) {
            opsPath + relativePath.split("/OPS/")[1]
        } else if (relativePath.contains("../")) {
            opsPath + relativePath.split("../")[1]
        } else {
            opsPath + relativePath
        }
    }

    /**
     * Resolves [relativePath] against the folder of [filePath] on the host of the cover image.
     */
    fun resolveResourceUrl(filePath: String, coverImagePath: String, relativePath: String): String {
        // Trace with paths only: cover "book/OPS/images/c.jpg" on plusHost gives the base
        // "…/book/OPS/"; file "book/OPS/xhtml/ch1.xhtml#s2" loses its fragment and query, leaving
        // the folder "xhtml"; relativePath "../images/f.png" then becomes
        // "…/OPS/xhtml/../images/f.png" before normalizeUrl.
        val authority = plusHost
        val urlComponents = Uri.parse(coverImagePath).buildUpon().authority(authority).build()
        val opsBase = urlComponents.toString().split("/OPS/")[0] + "/OPS/"
        val url = Uri.parse(if (filePath.contains("#")) filePath.split("#")[0] else filePath)
            .buildUpon().clearQuery().build()
        // The folder is what follows /OPS/, cut at the first dot and without its last segment; a
        // file path without /OPS/ leaves it null and the base stays at OPS.
        val chapterFolder = url.toString().split("/OPS/").getOrNull(1)
            ?.split(".")?.get(0)
            ?.split("/")?.dropLast(1)
            ?.joinToString("/")
        val folderPath = chapterFolder?.let { "$it/" }
        val basePath = opsBase + (folderPath ?: "")
        return normalizeUrl(
            if (relativePath.contains("/OPS/")) {
                // A relativePath that contains /OPS/ keeps its part after /OPS/ with "../" in
                // front.
                basePath + "../" + relativePath.split("/OPS/")[1]
            } else {
                basePath + relativePath
            }
        )
    }

    /**
     * Converts density-independent pixels (dp) to pixels (px).
     */
    fun dpToPx(dp: Int): Int {
        // Uses the system display density and truncates: at 2.75, 10 dp gives 27 px.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Returns the id of the first chapter whose title contains [mainChapterName], or an empty string.
     */
    fun findChapterIdByName(mainChapterName: String?, bookToc: BookToc, toc: Toc): String {
        // The first top-level chapter in TOC order whose title contains the name wins, so a short
        // name can match a longer title.
        bookToc.children?.forEachIndexed { index, children ->
            children.title?.let { title ->
                // String `contains()` is case sensitive.
                if (mainChapterName != null && title.contains(mainChapterName)) {
                    return children.id ?: ""
                }
            }
        }

        return ""
    }

    /**
     * Returns the index of the page with the given id, ignoring case, or -1.
     */
    fun getPageIndex(pageId: String, pages: ArrayList<Page>): Int {
        // The first page in list order wins.
        pages.forEachIndexed { index, page ->
            if (page.id.equals(pageId, ignoreCase = true)) {
                return index
            }
        }
        return -1
    }

    /**
     * Null, empty and whitespace-only text are all invalid.
     */
    private fun isValidText(text: String?): Boolean = !text.isNullOrBlank()

    fun toGlossaryTermContent(glossaryContent: GlossaryResponse.GlossaryContent): GlossaryContent {
        // The word is preferred; otherwise the term text is used together with its text semantics;
        // with neither the word is null and the semantics stay null.
        val isWordValid = isValidText(glossaryContent.word)
        var textSemantics: List<GlossaryResponse.TextSemantic>? = null
        val word = if (isWordValid) {
            glossaryContent.word
        } else if (glossaryContent.term != null && isValidText(glossaryContent.term!!.text)) {
            glossaryContent.term?.let { term ->
                textSemantics = term.textSemantics
                term.text
            }
        } else {
            null
        }
        return GlossaryContent(
            word,
            glossaryContent.mathml.toGlossaryMathMlList(),
            textSemantics.toSemanticsList()
        )
    }

    /**
     * Builds the TOC from [toc] and saves it, unless a saved TOC with ids already exists.
     */
    fun createTocFile(courseId: String, toc: Toc) {
        // Top-level items become parents and their sub items children, each taking itemId or
        // "parent_<pageno>" as id and the uri as urn when pageno is -1; anything deeper comes from
        // addSubChapters.
        val savedItems = getSavedToc(courseId, false)
        var cachedItems = savedItems
        if (savedItems != null) {
            for (savedItem in savedItems) {
                if (savedItem.id.isNullOrEmpty()) {
                    // A saved TOC with items lacking ids is removed so it is built again.
                    val file = File(getExpItemsPath(courseId, false))
                    if (file.exists()) {
                        deleteRecursive(file)
                        cachedItems = null
                    }
                }
            }
        }
        if (cachedItems == null) {
            val expandableItems = ArrayList<ExpandableItem3>()
            val tocChapters = ArrayList<TocChapter>()
            val tocItems = toc.tocItems
            if (tocItems != null) {
                for (tocItem in tocItems) {
                    val parentItem = ExpandableItem3()
                    val pageNumber = tocItem.pageno.toString()
                    parentItem.title = tocItem.label
                    parentItem.urn = if (tocItem.pageno == -1) tocItem.uri else pageNumber
                    parentItem.id = if (!TextUtils.isEmpty(tocItem.itemId)) tocItem.itemId else "parent_$pageNumber"
                    val chapterItems = ArrayList<ExpandableItem3>()
                    for (eachChapterItem in tocItem.subItems) {
                        val chapterPageNumber = eachChapterItem.pageno.toString()
                        val chapterItem = ExpandableItem3()
                        chapterItem.title = eachChapterItem.label
                        chapterItem.urn = if (eachChapterItem.pageno == -1) eachChapterItem.uri else chapterPageNumber
                        chapterItem.id = if (!TextUtils.isEmpty(eachChapterItem.itemId)) eachChapterItem.itemId else "parent_$chapterPageNumber"
                        val subChapterItems = ArrayList<ExpandableItem3>()
                        val mainChapter = TocChapter()
                        mainChapter.chapterId = eachChapterItem.pageno.toString()
                        mainChapter.mainChapterName = eachChapterItem.label
                        mainChapter.childChapterName = eachChapterItem.label
                        mainChapter.isMainHeading = true
                        tocChapters.add(mainChapter)
                        val childChapter = TocChapter()
                        childChapter.chapterId = eachChapterItem.pageno.toString()
                        childChapter.mainChapterName = eachChapterItem.label
                        childChapter.childChapterName = eachChapterItem.label
                        childChapter.isMainHeading = false
                        tocChapters.add(childChapter)
                        // The TocChapter rows are built next to the tree, and only the tree is
                        // written.
                        if (eachChapterItem.subItems != null) {
                            addSubChapters(tocChapters, eachChapterItem, subChapterItems, true)
                        }
                        chapterItem.expandableSubItemList = subChapterItems
                        chapterItems.add(chapterItem)
                    }
                    parentItem.expandableSubItemList = chapterItems
                    expandableItems.add(parentItem)
                }
                writeJsonToFile(getExpItemsPath(courseId, false), expandableItems)
            }
        }
    }

    fun getSavedToc(courseId: String, isCiteBook: Boolean): List<ExpandableItem3>? {
        // Reads the same exp_items.json that createTocFile, buildAndSaveToc and cacheTocForCourse
        // write; isCiteBook picks the unsanitized embedded path.
        return getExpItems(getExpItemsPath(courseId, isCiteBook))
    }

    fun getGlossaryItems(glossaryResponse: GlossaryResponse?): ArrayList<GlossaryItem> {
        // Only items with both definition text and an itemid are kept, each keyed by its itemid.
        val glossaryItems = ArrayList<GlossaryItem>()
        glossaryResponse?.items?.let { items ->
            for (content in ArrayList(items)) {
                if (content != null) {
                    val glossaryDefinition = content.glossaryDefinition
                    if (glossaryDefinition?.text != null && content.itemid != null) {
                        val termContent = toGlossaryTermContent(content)
                        val definitionContent = toGlossaryContent(content.glossaryDefinition!!)
                        glossaryItems.add(GlossaryItem(termContent, definitionContent, content.itemid!!, null))
                    }
                }
            }
        }
        return glossaryItems
    }

    fun getGlossaryResponse(productId: String): GlossaryResponse? {
        // Reads the GlossaryResponse file in the product's cite data folder; a missing or
        // malformed file gives null.
        return loadGlossary(getGlossaryFilePath(productId))
    }



    fun getBookPages(productId: String, bookToc: BookToc): List<CITBookPage> {
        val pages = ArrayList<CITBookPage>()
        // Pages follow TOC reading order, so a page's index in the result matches the index that
        // updateCiteBookPagePaths gives it.
        collectBookPages(bookToc.children, pages)
        // Decrypted pages live in the book folder, plain ones in the cite data folder of the product
        val basePath = if (DataManager.isPageDecryptionRequired) {
            DataManager.bookDirPath + File.separator
        } else {
            DataManager.citeDataDirectory + File.separator + productId + File.separator
        }
        updateCiteBookPagePaths(basePath, pages)
        return pages
    }

    fun createRetrofitWithClient(url: String, client: OkHttpClient): Retrofit {
        // Only the scalars converter is added, so this service can declare String and primitive
        // bodies, returned as RxJava 2 types.
        return Retrofit.Builder().apply {
            baseUrl(url)
            client(client)
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(ScalarsConverterFactory.create())
        }.build()
    }

    fun createAuthRetrofit(context: Context, url: String): Retrofit {
        // Token variant of createRetrofit.
        return createRetrofit(context, url, true)
    }

    fun createPlainRetrofit(context: Context, url: String): Retrofit {
        // Gson converter over createClient, with RxJava 2 call adapters.
        return Retrofit.Builder().apply {
            baseUrl(url)
            client(createClient(context))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        }.build()
    }

    fun createRetrofit(context: Context, url: String, isTokenRequired: Boolean): Retrofit {
        // Same setup as createPlainRetrofit, but the client comes from createTokenClient with
        // isTokenRequired.
        return Retrofit.Builder().apply {
            baseUrl(url)
            client(createTokenClient(context, isTokenRequired))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        }.build()
    }

    fun exportNotesByIds(
        noteIds: List<String>,
        bookId: String?,
        courseId: String?,
        productId: String?
    ): Single<NotesExport>? {
        // The PI endpoint uses the v4 export with book, product and course ids, the filtered
        // entitlement source and the device time zone; every other endpoint sends only the note
        // ids to v3. A null API gives null.
        if (DataManager.serverEndPoint === ServerEndpoint.PI) {
            return ApiProvider.getAnnotationSyncApi()?.exportNoteV4(
                bookId,
                productId,
                courseId,
                LastLocationSync.filterEntitlementSource(DataManager.entitlementSource),
                getTimeZoneId(),
                SyncExportNoteRequest(noteIds)
            )
        } else {
            val apiService = ApiProvider.getAnnotationSyncApi()
            return apiService?.exportNoteV3(SyncExportNoteRequest(noteIds))
        }
    }

    fun exportNoteByBookId(
        bookId: String?,
        legacyBookId: String?,
        courseId: String?,
        productId: String?,
        shared: Boolean?
    ): Single<NotesExport>? {
        // Always uses the v4 by-book export with the device time zone; a null API gives null.
        val api = ApiProvider.getAnnotationSyncApi()
        return api?.exportNoteByBookIdAndLegacyIdV4(
            bookId,
            legacyBookId,
            courseId,
            productId,
            getTimeZoneId(),
            shared
        )
    }

    fun getTocItems(bookToc: BookToc): List<ExpandableItem3> {
        // Full tree: every top-level entry with all its levels, unlike flattenToc.
        val items = ArrayList<ExpandableItem3>()
        val children = bookToc.children
        if (children != null) {
            buildExpandableToc(children, items)
        }
        return items
    }

    /** The book TOC's entry that a contents item was built from (the same id), searched through every level. */
    fun findChildForItem(entries: List<Children>? = DataManager.bookToc?.children, expandableItem: ExpandableItem3): Children? {
        // Depth-first in TOC order with a case-sensitive id comparison; by default it searches the
        // current book's TOC.
        entries?.forEach { entry ->
            if (entry.id == expandableItem.id) return entry
            findChildForItem(entry.children, expandableItem)?.let { return it }
        }
        return null
    }

    fun isAllCoachMarkShown(context: Activity): Boolean {
        // A missing flag reads as not shown.
        return loadCoachMarkStatus(context)["ALL_SHOWN"] ?: false
    }

    fun findGlossaryItem(urn: String): GlossaryItem? {
        // Despite its name, this looks up a footnote by id ignoring case; only the first footnote
        // content element is used, and the result has no term, an empty key and type JSON.
        val response = readFootnoteResponse()
        val items = response?.items
        if (items != null) {
            for (item in items) {
                if (item.footnoteid.equals(urn, ignoreCase = true)) {
                    val footnoteContent = item.footnoteContent
                    if (footnoteContent != null) {
                        val elementdata = footnoteContent[0].elementdata
                        if (elementdata != null && elementdata.text != null) {
                            val meaning = toGlossaryContent(elementdata)
                            return GlossaryItem(null, meaning, "", "", type = GlossaryType.JSON)
                        }
                    }
                }
            }
        }
        return null
    }

    fun readFootnoteResponse(): FootnoteResponse? {
        // footnotesUrl rebuilds the CITE page list to find the footnotes page; no such page, a
        // missing file or no bookToc gives null.
        val path = footnotesUrl
        var response: FootnoteResponse? = null
        if (path != null && isNotEmpty(path)) {
            val json = readFileText(path)
            if (json != null) {
                response = Gson().fromJson(json, FootnoteResponse::class.java)
            }
        }
        return response
    }

    /**
     * Returns true if every character of the given text is a digit.
     */
    fun isNumericQuestion(toCheck: String?): Boolean {
        // An empty string gives true since no character fails, and Character.isDigit also accepts
        // digits from other scripts; null gives false.
        if (toCheck != null) {
            for (ch in toCheck.toCharArray()) {
                if (!Character.isDigit(ch)) {
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }

    fun hasCiteDownload(context: Context, productId: String): Boolean {
        // Deletes the product's book folder with all its contents and gives true only when that
        // succeeds; a missing folder or empty productId gives false with a log line.
        var result = false
        if (productId.isNotEmpty()) {
            val bookPath = getBookFolder(context) + File.separator + productId
            val bookDir = File(bookPath)
            if (bookDir.exists() && bookDir.isDirectory) {
                result = bookDir.deleteRecursively()
            } else {
                Log.d("CiteDownload", "File does not exist")
            }
        } else {
            Log.d("CiteDownload", "ProductId is empty or Invalid book type")
        }
        return result
    }

    fun loadGlossaryItems(context: Context, productId: String, bookType: Int?): ArrayList<GlossaryItem> {
        val citeGlossaryItems = ArrayList<GlossaryItem>()
        var inputStream: FileInputStream? = null
        // Types 13 and 14 read a keyed JSON glossary where each key under "glossary" holds a term
        // and meaning; type 12 uses the GlossaryResponse format; any other type gives an empty
        // list.
        if (bookType == 13 || bookType == 14) {
            val citeGlossaryFilePath = getGlossaryPath(productId, context)
            try {
                val file = File(citeGlossaryFilePath)
                if (file.exists()) {
                    inputStream = FileInputStream(file)
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    inputStream.close()
                    val json = String(buffer, Charset.forName("UTF-8"))
                    val jsonObject = JSONObject(json)
                    val glossaryObject = jsonObject.getJSONObject("glossary")
                    val keys = glossaryObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val glossaryDataObject = glossaryObject.getJSONObject(key)
                        val termText = glossaryDataObject.getString("term")
                        val meaningText = glossaryDataObject.getString("meaning")
                        val term = GlossaryContent(termText)
                        val meaning = GlossaryContent(meaningText)
                        citeGlossaryItems.add(GlossaryItem(term, meaning, key, null))
                    }
                } else {
                    Log.d("AppUtil", "file not found")
                }
            } catch (e: JSONException) {
                inputStream?.close()
                e.printStackTrace()
            }
        } else if (bookType == 12) {
            val course = loadGlossary(getGlossaryFilePath(productId))
            return getGlossaryItems(course)
        }
        return citeGlossaryItems
    }

    fun isNotEmpty(iVal: String?): Boolean {
        return !TextUtils.isEmpty(iVal)
    }

    fun fileExists(path: String): Boolean {
        // An empty path is rejected before any file check.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val file = File(path)
        return file.exists()
    }

    fun isAnyCoachMarkEnabled(): Boolean {
        // True when at least one of the eight coach mark flags is set.
        return DataManager.enableAudioPlayListCoachMark
                || DataManager.enablePDFSettingsCoachMark
                || DataManager.enableFontSettingsCoachMark
                || DataManager.enableSearchCoachMark
                || DataManager.enableTOCCoachMark
                || DataManager.enableBelviVioCoachMark
                || DataManager.enableNotebookCoachMark
                || DataManager.enableScheduledReadingCoachMark
    }

    fun getChapterName2(pageNo: Int, toc: Toc, isMainChapter: Boolean): String? {
        // Unlike getChapterName, this takes the row at or after the page without stepping back:
        // rows 1, 5 and 9 with page 6 give row 9's names, and a page past every row gives "".
        var chapterName: String? = ""
        if (toc.tocItems != null) {
            val tocList = buildChapterList(toc)
            for (item in tocList) {
                val id = item.chapterId?.toInt()
                // The first chapter starting at or after the page gives the name
                if (id!! >= pageNo) {
                    if (item.childChapterName != null) {
                        chapterName = if (isMainChapter) item.mainChapterName else item.childChapterName
                    }
                    break
                }
            }
        }
        return chapterName
    }
}
