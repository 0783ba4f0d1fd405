package com.melvivik.vegareader.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.TocChapter
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.ChannelCacheMapData
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import app.expandable2.ExpandableItem3
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.util.Calendar
import org.json.JSONObject

object AppUtil {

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
        var pageID=""
        val chapterList: List<Children>? = bookToc.children
        chapterList?.let {
            for (curChapter in chapterList) {
                // Returns the top-level chapter's id even when the match is in one of its
                // descendants; the first matching chapter wins, and an empty string is returned
                // when nothing matches.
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
            // The cache stores the current time in milliseconds, as a string, next to the map. Any
            // failure is dropped, so caching never breaks the caller.
            val channelCacheData = ChannelCacheMapData(Calendar.getInstance().timeInMillis.toString(), channelMap)
            val channelsFilePathString = getChannelsFilePath(app, productId)
            // No file is written when no path can be resolved.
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

        val bookPages = getCiteBookPages(DataManager.productId)
        // Throws when pageIndex is outside the page list; null only when no page list exists.
        return if (bookPages != null) bookPages[pageIndex].id else null

    }

    /**
     * Returns a page holding the position, within its own level, of the TOC entry with the given id
     * (up to four levels deep), or an empty page when no entry matches.
     */
    fun findPageByTocId(pageId: String?, bookToc: List<Children>?): Page {
        // Matching ignores case, and a parent is checked before its children, so the first hit in
        // depth-first order wins. A null pageId matches an entry whose id is also null.
        bookToc?.forEachIndexed { index, item ->
            if (pageId.equals(item.id, true)) {
                val page = Page()
                // Indexes count within the entry's own level, not across the whole TOC. An entry
                // at index 0 gives id "-1" and pageNumber 0.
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

        return Page()
    }

    fun setLayoutDirectionForRtl(decorView: View?) {

        decorView?.let {

            if (DataManager.isRTLEnabled) {
                // Both branches set a value, so a view previously set to RTL returns to LTR.
                decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }

        }

    }

    fun flattenToc(bookToc: BookToc): List<ExpandableItem3> {

        val bookTocData = ArrayList<ExpandableItem3>()

        // Without children the result is an empty list.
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
                    val buffer = ByteArray(fin.available())
                    fin.read(buffer)
                    fin.close()

                    val str = kotlin.text.String(buffer, Charset.forName("UTF-8"))

                    var jsonObject = JSONObject(str)
                    jsonObject = jsonObject.getJSONObject("glossary")
                    // Keys are lowercased with the default locale, so the file's keys must be
                    // lowercase. A missing glossary or term object throws and ends in a null
                    // result.
                    jsonObject = jsonObject.getJSONObject(termKey.toLowerCase())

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

    /**
     * textDirection exists from API 17 onward.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun setTextDirectionForRtl(vararg views: View) {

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

        var chapterName: String? = ""

        toc.tocItems?.let {

            val chapters = if (bookType == 11) {
                toTocChapters(toc)
            } else {
                buildChapterList(toc)
            }

            for (chapter in chapters) {

                val chapterPageNo = chapter.chapterId?.toInt()
                // Chapters are scanned in list order, and chapterId must be a numeric page number.
                // The first chapter starting at or after pageNo ends the scan; if it starts later,
                // the one before it is used. With chapters at pages 1, 10 and 20, page 15 resolves
                // to the chapter at 10. A page before the first chapter or after the last one
                // leaves the name empty.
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

                    // The name is set only when childChapterName is present, even when the main
                    // name is asked for.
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
        DataManager.bookToc?.let{
            it.audioBookPages?.let{
                for (page in it) {

                    // The first page whose id is a prefix of mediaID wins; book types 11 and 14
                    // give the page id, others its uri.
                    if (mediaID.startsWith(page.id)) {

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
                    // A 180 degree turn about the Y axis mirrors the view horizontally; 0 restores
                    // it. Null entries are skipped.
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

        val glossaryContentList = loadGlossary(path)

        glossaryContentList?.let{
            it.items?.let{
                val iterator = ArrayList(it).iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()

                    // Ids compare ignoring case; the first match is returned, with an empty term
                    // key.
                    if (item.itemid.equals(urn, true)) {
                        val term = toGlossaryContent(item)

                        var definition: GlossaryContent? = null
                        if (item.glossaryDefinition != null) {
                            definition = definitionToGlossaryContent(item.glossaryDefinition!!)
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
        // Book types other than 10 to 15 give index 0.
        when (DataManager.bookType) {
            10 -> {
                if (pageId != null) {
                    if (DataManager.bookToc == null) {
                        var index = 0
                        // Without a TOC the first page whose uri starts with pageId, ignoring
                        // case, is used; no match keeps 0.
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
                    // In double-page mode the index moves to the right-hand page of its spread. In
                    // landscape an even index moves to the next odd one. In portrait with verso
                    // start an odd one moves to the next even one; otherwise even moves to odd.
                    // The last page never moves. With 10 pages in landscape, 4 becomes 5 and 9
                    // stays.
                    if (DataManager.hasDoublePageSupports && (if (isLandscape) pageIndex % 2 == 0 && pageIndex < book.pages.size - 1
                            else if (DataManager.isVersoStartSupports) pageIndex % 2 != 0 && pageIndex < book.pages.size - 1
                            else pageIndex % 2 == 0 && pageIndex < book.pages.size - 1)) {
                        pageIndex = pageIndex + 1
                    }
                }
            }
            11 -> {
                if (pageId != null) {
                    // Collection ids made only of digits are used as the index directly. A digit
                    // string too long for Int, such as "99999999999", falls back to the lookup.
                    // Other ids take the lookup result minus one.
                    pageIndex = if (DataManager.isCollectionType) {
                        if (TextUtils.isDigitsOnly(pageId)) {
                            try {
                                pageId.toInt()
                            } catch (exp: java.lang.Exception) {
                                findPageIndexInBook(pageId)
                            }

                        } else {
                            findPageIndexInBook(pageId) - 1
                        }
                    } else {
                        // Here the id is a 1-based page number, so "5" gives index 4; a
                        // non-numeric id gives -1.
                        try {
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
                pages?.forEachIndexed { index, item ->
                    if (item.id.equals(pageId, true)) {
                        matchIndex = index
                    }
                }
                // A match on alternateId replaces any match on id, and within each pass the last
                // match wins; with no match the index stays 0.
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
                book.pages?.forEachIndexed { index, page ->
                    if (page.id.equals(pageId, true)) {
                        matchIndex = index
                    }
                }

                // A uri prefix match replaces an id match, and the last match wins. pageId must
                // not be null once pages exist, or this throws.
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
        val slashIndex = input.indexOf('/')

        // Only the first slash splits; later ones stay in the second part, and trimming happens
        // only when a slash exists. A leading slash gives an empty first part: "/a" gives Pair("",
        // "a").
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
        val basePath = DataManager.citeDataDirectory
        // Produces <citeDataDirectory>/<courseId>/glossary_<removeHyphens(courseId)>.json.
        return basePath + File.separator + courseId + File.separator +
                "glossary_" + removeHyphens(courseId) + ".json"
    }

}
