package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.TocChapter
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.SimpleMediaItem
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import app.expandable2.ExpandableItem3
import app.expandable2.SectionType
import listutils.ListUtils
import java.io.File
import java.util.ArrayList
import java.util.HashMap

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
object AppUtil {

    private const val TAG = "AppUtil"

    /**
     * The QA and STG environments share the staging host; every other environment resolves to the
     * production host.
     */
    private val plusHost: String
        get() = when (AppConfig.getEnvironment().tag) {
            SyncConfig.Environment.QA.tag, SyncConfig.Environment.STG.tag -> "plus-stg.example"
            else -> "plus.example"
        }

    /**
     * Scans the pages from last to first, so the last page typed "footnotes" (case-insensitive)
     * wins. Yields null when there are no pages or none has that type.
     */
    private val footnotesUrl: String?
        get() {
            var footnoteUrl: String? = null
            val citeBookPages = getCiteBookPages(DataManager.productId)
            if (citeBookPages != null && ListUtils.isNotEmpty(citeBookPages)) {
                for (i in citeBookPages.indices.reversed()) {
                    if ("footnotes".equals(citeBookPages[i].type, ignoreCase = true)) {
                        footnoteUrl = citeBookPages[i].uri
                        break
                    }
                }
            }
            return footnoteUrl
        }

    // Converts the display titles of a server annotation into notebook contents; math items become images
    private fun convertDisplayTitles(displayTitle: List<ServerAnnotation.DisplayTitle>?): List<Content>? {
        val contents: MutableList<Content>? = if (displayTitle == null) null else ArrayList()
        if (displayTitle != null) {
            for (title in displayTitle) {
                // A mathml title is always added, so it keeps its position. Its mediaItem is null
                // when the fallback image or its src is missing.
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
                    contents?.add(Content(type = title.type, mediaItem = mediaItem))
                    continue
                }
                // Inside a paragraph, only text entries and mathml entries whose fallback image is
                // also typed mathml are kept. Any other entry type is silently skipped.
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
                                paragraphContents.add(Content(type = imageType, mediaItem = mediaItem))
                            }
                        }
                    }
                    contents?.add(Content(type = title.type, contentList = paragraphContents))
                }
            }
        }
        return contents
    }

    /**
     * Builds files/vegareader/books/<productId>/channels.json under the app data dir, creating
     * missing directories and an empty file. Any failure on the way yields "" instead of a path.
     */
    private fun getChannelsFilePath(app: Context, productId: String): String {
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

        return ""
    }

    /**
     * Depth-first search of the whole subtree, matching pageUrn against playOrder. It returns on
     * the first match, and an empty list gives false.
     */
    private fun containsPlayOrder(children: List<Children>, pageUrn: String): Boolean {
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

    /**
     * Same depth-first search as containsPlayOrder, but matching pageUrn against the entry id.
     */
    private fun containsPageId(children: List<Children>, pageUrn: String): Boolean {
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
     * Appends pages in pre-order, a parent before its descendants. Entries without a uri produce
     * no page, but their children are still visited.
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
                // "slate" entries are stored as page type "xhtml-content"; every other type is
                // copied unchanged.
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

    /**
     * Only adds top-level entries typed slate, chapter, module or part. Other entries are skipped,
     * and children are never descended into, so no sub-item lists are built.
     */
    private fun buildTopLevelToc(entries: List<Children>, toc: MutableList<ExpandableItem3>) {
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

    /**
     * Unlike buildTopLevelToc, every entry is added whatever its type. Children are built
     * recursively with nested = true.
     */
    private fun buildExpandableToc(entries: List<Children>, toc: MutableList<ExpandableItem3>) {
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
                val subItemList = parent.expandableSubItemList as MutableList<ExpandableItem3>
                addExpandableTocLevel(childEntries, subItemList, true)
            }
            toc.add(parent)
        }
    }

    /**
     * With nested = false, only this level is built; children are neither added nor searched,
     * except to find a leaf for a missing uri.
     */
    private fun addExpandableTocLevel(entries: List<Children>, toc: MutableList<ExpandableItem3>, nested: Boolean) {
        for (entry in entries) {
            val item = ExpandableItem3()
            item.title = entry.title
            item.id = entry.id
            var type: SectionType? = null
            // A nested entry with children keeps its own uri, even if that uri is null or empty.
            // The leaf fallback below applies only to childless or non-nested entries.
            if (nested && entry.children != null && !entry.children!!.isEmpty()) {
                item.urn = entry.uri
            } else if (entry.uri.isNullOrEmpty()) {
                // Entries without their own uri point to the first descendant that has one
                val leafEntry = findFirstLeaf(entry)
                // If no leaf is found, the item keeps its own id and its urn ends up null.
                if (leafEntry != null) {
                    item.id = leafEntry.id
                }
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
        return VectorDrawableCompat.create(context.resources, drawableResId, context.theme)
    }

    /**
     * Non-embedded books get a sanitized directory name, created on demand. Embedded books use
     * bookId verbatim and nothing is created. Example: citeDataDirectory "/d" and bookId "b",
     * embedded, gives "/d/b/exp_items.json".
     */
    private fun getExpItemsPath(bookId: String, isCiteEmb: Boolean): String {
        val sPathExpItems: String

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
        // Failure to create the directory is only logged. The path is returned anyway, so later
        // writes to it can still fail.
        if (!dir.exists() && !dir.isDirectory && !dir.mkdirs()) {
            Log.e(TAG, "Download stopped: cannot create folder to save interactives")
        }
        return dirPath
    }

    /**
     * Returns null when the file is missing, unreadable or empty, and an empty list only if the
     * JSON itself is an empty array.
     */
    private fun getExpItems(sPathExpItems: String): List<ExpandableItem3>? {
        val sJson = readFileText(sPathExpItems)

        var expItems: List<ExpandableItem3>? = null

        if (!TextUtils.isEmpty(sJson)) {
            // The TypeToken keeps the generic element type, so Gson builds ExpandableItem3 objects
            // rather than maps.
            val classType = object : TypeToken<List<ExpandableItem3>>() {}.type
            expItems = AppUtil.parseJson<List<ExpandableItem3>>(sJson!!, classType)
        }
        return expItems
    }

    /**
     * Both branches add the same entry. Items with children also recurse, giving pre-order output
     * where every descendant carries the same mainChapterName.
     */
    private fun addChildChapters(tocChapters: MutableList<TocChapter>, eachChapterItem: TOCItem, mainChapterName: String?) {
        for (item in eachChapterItem.subItems) {
            val tocChapter = TocChapter()

            if (item.subItems.isEmpty()) {
                tocChapter.chapterId = item.pageno.toString()
                tocChapter.mainChapterName = mainChapterName
                tocChapter.childChapterName = item.label
                tocChapter.mainHeading = false
                tocChapters.add(tocChapter)
            } else {
                tocChapter.chapterId = item.pageno.toString()
                tocChapter.mainChapterName = mainChapterName
                tocChapter.childChapterName = item.label
                tocChapter.mainHeading = false
                tocChapters.add(tocChapter)

                addChildChapters(tocChapters, item, mainChapterName)
            }
        }
    }

    private fun addTocChapters(tocChapters: MutableList<TocChapter>, eachChapterItem: TOCItem, subItemList: MutableList<ExpandableItem3>, addToExpList: Boolean) {
        val children = eachChapterItem.subItems
        children.forEach {
            val tocChapter = TocChapter()
            val connectorId: String
            val eachSubItem = ExpandableItem3()
            if (addToExpList) {
                connectorId = it.pageno.toString()
                eachSubItem.title = it.label
                // A pageno of -1 means the item has no page number, so the uri is used as its urn
                // instead.
                eachSubItem.urn = if (it.pageno == -1) it.uri else connectorId
                eachSubItem.id = connectorId
                subItemList.add(eachSubItem)
            } else {
                // Entries are added to subItemList only when addToExpList is true. Otherwise only
                // the TocChapter is recorded, with chapterHidden explicitly false.
                tocChapter.chapterHidden = false
            }

            tocChapter.chapterId = it.pageno.toString()
            tocChapter.mainChapterName = eachChapterItem.label
            tocChapter.childChapterName = it.label
            tocChapter.mainHeading = false
            tocChapters.add(tocChapter)
            if (it.subItems.isNotEmpty()) {
                val subSubItemList = ArrayList<ExpandableItem3>()
                addSubChapters(tocChapters, it, subSubItemList, true)
                eachSubItem.expandableSubItemList = subSubItemList
            }
        }
    }

    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        // True only when an active network exists and reports itself connected; no active network
        // counts as offline.
        return !(netInfo == null || !netInfo.isConnected)

    }

    /**
     * Tablets always follow the user's rotation. Phones are locked to portrait unless landscape
     * support is enabled in DataManager.
     */
    fun applyReaderOrientation(activity: Activity) {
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
        // Returns null rather than an empty map when no cookie exists for the URL, so callers must
        // handle null. Otherwise the map has exactly one entry.
        val cookiesHeader = getCookieForUrl(cookieKeyUrl) ?: return null
        headers[headerKey] = cookiesHeader
        return headers
    }

    fun isMediaServerUrl(url: String?): Boolean {
        // A plain, case-sensitive substring test anywhere in the URL, including the query string;
        // null gives false.
        return url != null && url.contains("mediaserver_sms")
    }
}
