package com.melvivik.vegareader.utils

import android.content.Context
import android.text.TextUtils
import app.contentselector2.HighlightColor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.TocChapter
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.ChannelCacheMapData
import com.melvivik.vegareader.model.ChannelCheckResponse
import com.melvivik.vegareader.model.ChannelsCategory
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.Item
import com.melvivik.vegareader.model.PrintPageChildren
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.data.ImageItem
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Calendar
import java.util.Locale

object AppUtil {


    fun buildImageItemList(
        mediaUrl: String,
        title: String,
        requestHeader: MutableMap<String, String>?,
        imageCaption: String?
    ): ArrayList<ImageItem> {
        val imageItem = ImageItem()
        imageItem.src = mediaUrl
        imageItem.title = title
        imageItem.caption = null
        // The caption stays null for a null or empty caption; the result always holds exactly one
        // item.
        if (!TextUtils.isEmpty(imageCaption)) {
            val list = ArrayList<Content>()
            val content = Content()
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
        // Cleared before the null check, so null input leaves the map empty rather than stale.
        DataManager.pageWithPP.clear()
        if (pages == null || printPageInfo == null) {
            return
        }
        for (page in pages) {
            val printPagesForPage: ArrayList<PrintPageChildren> = ArrayList()
            for (pp in printPageInfo) {
                if (pp.pageId == page.id) printPagesForPage.add(pp)
            }
            // Every page gets an entry, even an empty list, keeping the order of printPageInfo.
            DataManager.pageWithPP[page.id] = printPagesForPage
        }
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
        // Null throws. Dots are stripped from the formatted text, so an abbreviated month written
        // with a dot loses it.
        return formatDate(date!!, "MMM dd, yyyy").replace(".", "")
    }


    fun findGlossaryLanguage(lambdaLanguage: (String) -> Unit) {
        val glossaryFilePath: String = getGlossaryFilePath(DataManager.productId)
        val content = readFileText(glossaryFilePath)
        var glossary: Glossary? = null
        if (content != null) {
            // Malformed JSON throws here; a missing file just skips the callback.
            glossary = Gson().fromJson(content, object : TypeToken<Glossary>() {}.type)
        }
        val glossaryItem: Item? =
            glossary?.items?.firstOrNull {
                // Substring match on lang; the first matching item wins, and the callback is not
                // called when none matches.
                it.lang?.contains(DataManager.langCodePdf) == true
            }
        glossaryItem?.let { lambdaLanguage(it.lang) }
    }

    fun readChannelMap(app: Context, productId: String): HashMap<String, ChannelCheckResponse> {
        try {
            val filePath = getChannelsFilePath(app, productId)
            if (filePath.isEmpty()) {
                return hashMapOf()
            }
            val file = File(filePath)
            val text = file.inputStream().bufferedReader().use { it.readText() }
            val type = object : TypeToken<ChannelCacheMapData>() {}.type
            val data: ChannelCacheMapData = Gson().fromJson(text, type)
            val currentTime = Calendar.getInstance().timeInMillis
            // Expiry is in days, e.g. a duration of 7 allows 604,800,000 ms since the stored date.
            if (currentTime - data.date.toLong() < DataManager.channelCacheDuration * 24 * 60 * 60 * 1000) {
                return data.channelMap
            }
            // An expired file is deleted; a missing file, bad JSON or a non-numeric date is caught
            // instead, leaves the file, and also yields an empty map.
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
        return when (DataManager.bookType) {
            10 -> {
                if (isDoublePage && isVersoStart) {
                    // In a double-page spread starting on a verso, indices 0 and 1 both map to
                    // "0", and later indices shift down by one, e.g. 5 -> "4".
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
                if (DataManager.bookToc != null && pageLabelList != null && pageLabelList.isNotEmpty()) {
                    if (DataManager.isCollectionType) {
                        // Collection books index pages directly; a missing page or id gives "".
                        DataManager.bookToc?.pages?.get(currentPageIndex)?.id ?: ""
                    } else {
                        var pageId = ""
                        var found = false
                        val url = DataManager.bookToc?.slates?.get(currentPageIndex)?.uri.toString()
                        DataManager.bookToc?.spdfCollectionPages?.forEach {
                            if (it.uri == url) {
                                // There is no break, so when several collection pages share the
                                // uri, the last one wins.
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
                                        DataManager.bookToc?.spdfCollectionPages?.forEach { page ->
                                            if (page.uri == DataManager.bookToc?.slates?.get(i)?.uri) {
                                                // This return leaves getPageIdForIndex itself, not
                                                // just the forEach, and takes the first matching
                                                // collection page in list order.
                                                return page.id
                                            }
                                        }
                                    }
                                }
                            }
                        }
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
        // Null only when the file is missing; an unreadable file gives "" or partial text.
        if (!fileExists(path)) {
            return null
        }
        val strBuilder = StringBuilder()
        try {
            val briReader = BufferedReader(FileReader(File(path)))
            var line = briReader.readLine()
            while (line != null) {
                // Every line, including the last, ends with '\n'. After an IOException, the text
                // read so far is returned.
                strBuilder.append(line)
                strBuilder.append('\n')
                line = briReader.readLine()
            }
            briReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return strBuilder.toString()
    }

    fun parseHighlightColor(color: String?): HighlightColor? {
        if (color == null) return null
        // Unknown names fall back to GREEN; only null gives null.
        return when (color.lowercase(Locale.getDefault())) {
            "yellow" -> HighlightColor.YELLOW
            "green" -> HighlightColor.GREEN
            "blue" -> HighlightColor.BLUE
            "pink" -> HighlightColor.PINK
            else -> HighlightColor.GREEN
        }
    }

    fun getTableBackIcon(currentTheme: Int): Int {
        return if (currentTheme == 3) {
            R.drawable.ic_table_back_dark_theme
        } else {
            R.drawable.ic_table_back
        }
    }

    fun getThemeColor(theme: Int): Int {
        return when (theme) {
            2 -> R.color.color_sepia_theme
            3 -> R.color.color_dark_theme
            else -> R.color.color_default_theme
        }
    }

    fun getChapterName(pageNo: Int, toc: Toc?, isMainChapter: Boolean): String? {
        var chapterName: String? = ""
        if (toc == null || toc.tocItems == null) {
            return chapterName
        }
        val tocChapters = toTocChapters(toc)
        // Picks the first chapter starting at or after pageNo. With chapters at 1, 10 and 20, page
        // 15 finds 20 and then steps back to the chapter at 10.
        val indexOfChapter = tocChapters.indexOfFirst { it.chapterId!!.toInt() >= pageNo }

        // A page after the last chapter start gives no match and returns "", not null.
        if (indexOfChapter <0) {
            return chapterName
        }

        val tocChapter: TocChapter = tocChapters[indexOfChapter]
        var currentChapter = TocChapter()
        if (tocChapter.chapterId!!.toInt() == pageNo) {
            currentChapter = tocChapter
        } else {
            val index = tocChapters.indexOf(tocChapter)
            // A page before the first chapter leaves currentChapter empty, so the result stays "".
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
        // Only B to E map to a category; any other letter gives null.
        return when (channelType) {
            "B", "b" -> ChannelsCategory.STUDY_PREP
            "C", "c" -> ChannelsCategory.WATCH_VIDEO
            "D", "d" -> ChannelsCategory.VIDEO_LESSON
            "E", "e" -> ChannelsCategory.SECTION_VIDEO
            else -> null
        }
    }

    fun toTocChapters(toc: Toc): ArrayList<TocChapter> {
        val tocChapters = ArrayList<TocChapter>()
        toc.tocItems.forEach {
            val parentChapter = TocChapter()
            parentChapter.setChapterId(it.pageno.toString())
            parentChapter.setMainChapterName(it.mainChapterName)
            parentChapter.setChildChapterName(it.label)
            parentChapter.setMainHeading(true)
            if (parentChapter.childChapterName != null) {
                // Top-level items without a label are left out, but their sub-items are still
                // added.
                tocChapters.add(parentChapter)
            }
            //If top level Toc has children
            it.subItems.forEach { subItem ->
                val eachChapterItem = TocChapter()
                eachChapterItem.setChapterId(subItem.pageno.toString())
                eachChapterItem.setMainChapterName(subItem.mainChapterName)
                eachChapterItem.setChildChapterName(subItem.label)
                eachChapterItem.setMainHeading(true)
                tocChapters.add(eachChapterItem)

                val subChapterItem = TocChapter()
                subChapterItem.setChapterId(subItem.pageno.toString())
                subChapterItem.setMainChapterName(subItem.mainChapterName)
                subChapterItem.setChildChapterName(subItem.label)
                subChapterItem.setMainHeading(false)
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
        val lower = if (roleTypeId is String) roleTypeId.lowercase(Locale.ROOT) else roleTypeId
        return when {
            // A missing role defaults to "student".
            roleTypeId == null -> "student"
            // Only Int numbers match here. A Long or Double such as 1.0 falls through and is
            // returned as its string form, "1.0".
            lower == 1 || lower == "1" || lower == "all" -> "all"
            lower == 2 || lower == "2" || lower == "student" -> "student"
            lower == 3 || lower == "3" || lower == "instructor" || lower == "educator" -> "instructor"
            else -> lower.toString()
        }
    }
}
