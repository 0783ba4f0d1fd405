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
import interactive.InteractiveType
import app.observer.Observer
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import toc.ExpandableTocItem
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object AppUtil {
    /**
     * Recursively deletes directory and files in it.
     */
    private fun deleteRecursive(fileOrDirectory: File?): Boolean {
        var success = true
        if (fileOrDirectory == null) {
            // A null input counts as success.
            return success
        }
        if (fileOrDirectory.isDirectory) {
            for (filename in fileOrDirectory.list()!!) {
                // The recursive call comes first so every child is still tried after an earlier
                // failure; with the operands swapped, the `&&` would short-circuit and stop
                // deleting once success became false.
                success = deleteRecursive(File(fileOrDirectory, filename)) && success
            }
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

    private fun findPageIndex(pageNo: String, pageListInfo: ArrayList<Page>?, childrenList: List<Children>?): Int {
        var filteredChildren: ArrayList<Children>? = null
        if (childrenList != null) {
            filteredChildren = ArrayList()
            for (page in childrenList) {
                if (page.id.contains(pageNo)) {
                    filteredChildren.add(page)
                }
            }
        }

        // Fallback when no child id contains pageNo: match against the part of the uri after its
        // first slash.
        if (filteredChildren == null || filteredChildren.isEmpty()) {
            if (childrenList != null) {
                filteredChildren = ArrayList()
                for (page in childrenList) {
                    val sec = parseSecondComponent(page.uri)
                    if (sec?.contains(pageNo) == true) {
                        filteredChildren.add(page)
                    }
                }
            }
        }

        // Only the first matched child is used, and the first page whose trimmed uri contains its
        // uri wins.
        if (filteredChildren != null && filteredChildren.isNotEmpty() && pageListInfo != null) {
            for (i in pageListInfo.indices) {
                val pageUri = pageListInfo[i]?.uri?.trim()
                if (pageUri != null &&
                    pageUri.contains(filteredChildren[0].uri?.trim()!!)) {
                    return i
                }
            }
        }
        // Falls back to 0, the first page, when nothing matches.
        return 0
    }

    private fun findPrintPageChildren(pageInfoList: List<Page>, index: Int): PrintPageChildren {

        // The search starts at index + 1, so the page at index is never checked itself, and it
        // walks forward until a page has a non-empty print page list. A page like that must exist
        // after index, or indexing past the end throws.
        val pageId = pageInfoList[index + 1].id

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
        // A node with a uri is returned even if it has children. Only the first child is followed,
        // so a first branch without a uri yields null even when later siblings have one.
        if (parent.uri != null) return parent
        parent.children?.let { kids ->
            kids.firstOrNull()?.let { return findFirstLeaf(it) }
        }

        return null
    }

    private fun createTokenClient(context: Context, needToken: Boolean): OkHttpClient {
        // 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB) of disk cache in the app cache dir.
        val cacheSize = 10 * 1024 * 1024.toLong()
        val cache = Cache(context.cacheDir, cacheSize)

        val builder = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)


        if (needToken) {
            // This interceptor passes the request on unchanged.
            builder.addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
        }

        // Level.NONE logs nothing.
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
        return dateFormat.format(dateMillis)
    }

    private fun createClient(context: Context): OkHttpClient {
        val cacheSize = 10 * 1024 * 1024.toLong()
        val cache = Cache(context.cacheDir, cacheSize)

        val builder = OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)

        // Here the pass-through interceptor is always added, as in createTokenClient when
        // needToken is true.
        builder.addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
        builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))

        return builder.build()

    }

    private fun pageIdFromPath(id: String?): String? {
        if (id.isNullOrEmpty()) return null

        val lastSlash = id.lastIndexOf('/')

        // lastIndexOf gives -1 when there is no slash, so the whole id is returned; "a/b/c" gives
        // "c".
        return id.substring(lastSlash + 1)

    }

    private fun buildChapterList(toc: Toc): ArrayList<TocChapter> {
        val chapters = ArrayList<TocChapter>()
        for (eachChapterItem in toc.tocItems) {
            val chapter = TocChapter()
            chapter.chapterId = eachChapterItem.pageno.toString()
            chapter.mainChapterName = eachChapterItem.mainChapterName
            chapter.childChapterName = eachChapterItem.label
            chapter.setMainHeading(true)
            chapters.add(chapter)

            for (eachSubChapterItem in eachChapterItem.subItems) {
                val subChapter = TocChapter()
                subChapter.chapterId = eachSubChapterItem.pageno.toString()
                // When bookType is 10, sub chapters take the parent chapter's mainChapterName.
                subChapter.mainChapterName = if (DataManager.bookType == 10) chapter.mainChapterName else eachSubChapterItem.mainChapterName

                subChapter.childChapterName = eachSubChapterItem.label
                subChapter.setMainHeading(true)
                chapters.add(subChapter)

                val innerSubChapter = TocChapter()
                // Each sub item is added twice, first as a main heading and then as a non-heading
                // entry with the same id and label.
                innerSubChapter.chapterId = eachSubChapterItem.pageno.toString()
                innerSubChapter.mainChapterName = if (DataManager.bookType == 10) chapter.mainChapterName else eachSubChapterItem.mainChapterName
                innerSubChapter.childChapterName = eachSubChapterItem.label
                innerSubChapter.setMainHeading(false)
                chapters.add(innerSubChapter)

                if (eachSubChapterItem.subItems != null) {
                    // Deeper levels get the sub item's own mainChapterName, even when bookType is
                    // 10.
                    addChildChapters(chapters, eachSubChapterItem, eachSubChapterItem.mainChapterName)
                }
            }
        }
        return chapters
    }

    private fun sanitizeBookName(input: String): String {
        // The suffixes are removed wherever they appear, not only at the end; "my-book.epub" gives
        // "mybook".
        return input
            .replace("-", "")
            .replace(".epub", "")
            .replace(".pdf", "")
    }
    private fun removeHyphens(input: String): String {
        return input.replace("-", "")
    }

    private fun collectBookPages(allData: List<Children>, toc: MutableList<Children>) {
        for (element in allData) {
            // Pre-order: each parent comes before all of its descendants.
            toc.add(element)
            element.children?.let { collectBookPages(it, toc) }
        }
    }
    private fun String.afterLastSlash(): String {
        // No slash returns the whole string; a trailing slash returns "".
        return substring(lastIndexOf("/") + 1, length)
    }

    private fun createDateFormatter(pattern: String): SimpleDateFormat {
        // Uses the device's default locale, so month and day names follow it.
        return SimpleDateFormat(pattern, Locale.getDefault())
    }

    private fun normalizeUrl(baseUrl: String): String {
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //API 30, Android 11
            val controller = activity.window.insetsController
            // The second argument is the mask, so only the light status bar bit changes and other
            // appearance bits are kept; passing 0 clears it.
            controller?.setSystemBarsAppearance(
                if (isLightMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else { //Below Android 11
            // Below API 30 this reads, changes and writes systemUiVisibility so other flags are
            // kept, and it writes only when the bit really changes.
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
    private fun fillEmptyTitles(videosList: Gallery<VideoItem>) {
        // The thumbnail title is replaced only when null, while gallery titles are replaced when
        // empty after trimming spaces and control characters.
        videosList.thumbnail?.let { SimpleMediaItem ->
            if (SimpleMediaItem.title == null) {
                SimpleMediaItem.title = DeserializerUtil.nonBreakingSpace
            }
        }
        for (videoItem in videosList.gallery) {
            videoItem?.let {
                if (TextUtils.isEmpty(videoItem.title.trim { it <= ' ' })) videoItem.title = DeserializerUtil.nonBreakingSpace
            }
        }
    }


    private fun loadCoachMarkStatus(context: Activity): HashMap<String?, Boolean?> {
        val sharedPref = context.getSharedPreferences("COACH_MARK_MENU", Context.MODE_PRIVATE)

        val data: String? = sharedPref.getString("DATA_COACH_MARK_MENU", null)

        val gson = GsonBuilder().create()
        // A missing stored value is parsed as "{}", giving an empty map rather than null.
        return gson.fromJson<HashMap<String?, Boolean?>>(data ?: "{}", object : TypeToken<HashMap<String?, Boolean?>>() {}.type)
    }

    /**
     * get page index from the book
     */
    private fun findPageIndexInBook(pageId: String?): Int {
        pageId?.let { pageIdFromBookInfo ->
            DataManager.bookToc?.let { toc ->
                toc.pages?.let { pageList ->

                    /**
                     * Match by page id first, then by page uri
                     */
                    for ((index, page) in pageList.withIndex()) {
                        if (pageIdFromBookInfo.equals(page.id, ignoreCase = true)) {
                            // Positions returned are 1-based. An id match wins over a uri match,
                            // and both compare case-insensitively.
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
        // -1 covers a null pageId, no toc, no page list, and no match.
        return -1
    }


    /**
     * This function will return the cookie for the correspondent key
     * @param cookieKeyUrl this is the url as key in the cookie
     */
    private fun getCookieForUrl(cookieKeyUrl: String):String?{
        return CookieManager.getInstance().getCookie(cookieKeyUrl)
    }

    //this will return the second component of the string after separating at slash "/"
    private fun parseSecondComponent(input: String?): String? {
        return input?.let {
            val output = splitAtFirstSlash(input)
            // Null when input is null or splitAtFirstSlash gives null; otherwise the second part
            // of its result.
            val (_, second) = output ?: return null
            return second
        }
    }

    /**
     * This will return all the children of the book toc as a flat list
     */
    private fun collectTocChildren(bookToc: BookToc): List<Children> {
        val toc = mutableListOf<Children>()
        // A null children list yields an empty list.
        bookToc.children?.let {collectBookPages(it, toc)}
        return toc
    }

    /**
     * Used to build interactive file path from interactive urn
     */
    private fun buildInteractivePath(interactiveUrn: String, interactiveType: InteractiveType, bookId: String): String {
        val image = getPageIdFromUrn(interactiveUrn)


        //add bookId to path
        val dataDirectory = DataManager.citeDataDirectory + File.separator + bookId

        //make sure folder exists
        val dataFolder = File(dataDirectory)
        // A failed mkdirs is only logged, and the path is still returned.
        if (!dataFolder.exists() && !dataFolder.isDirectory) {
            val createDir = dataFolder.mkdirs()
            if (!createDir) {
                Log.i("Error", "Download stopped: cannot create folder to save interactives")
            }
        }

        // Survey questions get a "_QUTN" suffix so they are stored beside the survey file with the
        // same id, not over it, e.g. <dir>/<bookId>/<id>_QUTN.json.
        val suffix =
            if (InteractiveType.SURVEY_QUESTION == interactiveType)
                "_QUTN"
            else ""

        return dataDirectory + File.separator + image + suffix + ".json"
    }

    private fun getTimeZoneId(): String {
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
        expandableTocItemList: MutableList<ExpandableTocItem>,
        isNested: Boolean
    ) {
        for (eachChapter in eachChapterItem.subItems) {
            val chapter = TocChapter()
            val expandableTocItem = ExpandableTocItem()
            if (isNested) {
                expandableTocItem.title = eachChapter.label
                val pageId = eachChapter.pageno.toString()
                // When bookType is 10, an item with pageno -1 uses its uri as the urn.
                expandableTocItem.urn =
                    if (DataManager.bookType == 10 && eachChapter.pageno == -1)
                        eachChapter.uri
                    else
                        pageId

                expandableTocItem.id = pageId
                expandableTocItemList.add(expandableTocItem)
            } else {
                chapter.setChapterHidden(false)
            }
            chapter.setChapterId(eachChapter.pageno.toString())
            chapter.setMainChapterName(eachChapterItem.label)
            chapter.setChildChapterName(eachChapter.label)
            chapter.setMainHeading(false)
            tocList.add(chapter)

            // Recursive calls pass isNested = true, so only items below the top level go into
            // expandable lists. tocList receives every level as one flat list.
            if (!eachChapter.subItems.isEmpty()) {
                val expandableSubItemsList = mutableListOf<ExpandableTocItem>()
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
    private fun downloadInteractive(interactive: CITElement, isCallbackRequiredInBook: Boolean, interactiveDownloadWorker: CiteInteractiveDownloader, bookId: String, callBack: Observer<CiteInteractiveDownloader.InteractiveData>){
        val interactiveId = interactive.urn
        val interactiveType = interactive.interactiveType
        val path = AppUtil.buildInteractivePath(interactiveId,interactiveType, bookId)
        //download only when the file does not exist yet
        if (
            isNotEmpty(path) &&
            !File(path).exists() &&
            interactive.urn != null) {
            val strippedUrn: String = stripUrnPrefixes(interactive.urn, true)
            if (InteractiveType.SURVEY == interactive.interactiveType) {
                val dataDirectory: String =
                    AppUtil.buildInteractivePath(interactive.urn,InteractiveType.SURVEY_QUESTION, bookId)
                interactiveDownloadWorker.downloadSurvey(
                    strippedUrn,
                    path,
                    dataDirectory,
                    if (isCallbackRequiredInBook) callBack else null,
                    interactive.interactiveType
                )
            } else {
                val citeDirectorPath = DataManager.citeDataDirectory + File.separator + bookId + File.separator + "interactive"
                // The "interactive" subfolder is created before the download starts.
                File(citeDirectorPath).apply { if (!exists()) mkdirs() }
                interactiveDownloadWorker.downloadInteractive(
                    strippedUrn,
                    path,
                    if (isCallbackRequiredInBook) callBack else null,
                    interactive.interactiveType
                )


            }
        }
    }

}
