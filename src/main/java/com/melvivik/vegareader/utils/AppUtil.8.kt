package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.expandable2.ExpandableItem3
import com.google.gson.Gson
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.TocChapter
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.altair.sdk.htmlview.CitePageErrorActivity
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object AppUtil {

    fun getPageIdFromUrn(pageUrn: String) : String {
        return stripUrnPrefixes(pageUrn, false)
    }

    /**
     * A null URN gives an empty string. The three URN prefixes are removed wherever they occur,
     * not only at the start, and hyphens are dropped unless isHypenRequired is true. For example,
     * "urn:pearson:work:ab-12" becomes "ab12", or "ab-12" when hyphens are kept.
     */
    fun stripUrnPrefixes(pageUrn: String?, isHypenRequired : Boolean) : String {
        if (pageUrn == null) {
            return ""
        } else {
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

    /**
     * There are three outcomes. A null or non-digit index gives "", a missing TOC or an index past
     * the end gives null, and otherwise the result is that page's id, which may itself be null.
     */
    fun getPageIdAt(index: String?) : String? {
        val pages = (DataManager.bookToc?.pages)
        if(index != null && TextUtils.isDigitsOnly(index)) {
            return (if ((null != pages)&&(pages.size > index.toInt())) {
                pages[index.toInt()]?.id
            } else null)
        } else {
            return ""
        }
    }

    fun writeJsonToFile(filePathWithName: String, fileContents : Any) {
        val gson = Gson()
        writeStringToFile(filePathWithName, gson.toJson(fileContents))
    }

    /**
     * Any existing file is truncated. IO failures are only printed and never rethrown, so the
     * caller cannot tell whether the write succeeded.
     */
    fun writeStringToFile(filePathWithName: String, fileContents : String) {
        var outputStream : FileOutputStream? = null
        try {
            outputStream = FileOutputStream(filePathWithName)
            // Kotlin's toByteArray() encodes as UTF-8.
            outputStream.write(fileContents.toByteArray())
        } catch (ex : IOException) {
            ex.printStackTrace()
        } finally {
            try {
                outputStream?.close()
            } catch (ex : IOException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * The pages are updated in place and the same list is returned. The page index is the position
     * in the list, starting at 0.
     */
    fun updateCiteBookPagePaths(basePath: String, citBookPageList: List<CITBookPage>) : List<CITBookPage> {
        var pageIndex = 0
        for (citBookPage in citBookPageList) {
            // Decrypted books use the page's relative path. Otherwise the file name is the page id
            // with its URN prefixes and hyphens removed.
            if (DataManager.isPageDecryptionRequired) {
                citBookPage.setFilePath(basePath + citBookPage.getRelativePath())
            } else {
                citBookPage.setFilePath(basePath + getPageIdFromUrn(citBookPage.id))
            }
            citBookPage.setPageIndex(pageIndex)
            pageIndex++
        }
        return citBookPageList
    }

    fun startCitePageErrorActivity(context: Context, citeBookPath: String, citePagePath: String) {
        context.startActivity(CitePageErrorActivity.createIntent(context, citeBookPath, citePagePath))
    }

    /**
     * This is a case-insensitive substring match and the first slate wins, so "1" also matches a
     * slate whose pageno is "10". It returns -1 when no slate matches or there is no TOC.
     */
    fun findSlateIndexByPageNo(pageNo: String): Int {
        DataManager.bookToc?.slates?.forEachIndexed { index, slate ->
            if (slate.pageno.contains(pageNo, true)) {
                return  index
            }
        }
        return -1
    }

    fun findSlateIndexByPageId(pageId: String): Int {
        var slateUrn = ""
        // The loop does not stop at a match, so the uri of the last spdf page whose id occurs in
        // pageId is the one used.
        DataManager.bookToc?.spdfCollectionPages?.forEachIndexed { _, page ->
            if (pageId.contains(page.id ,true)) {
                slateUrn = page.uri ?: ""
            }
        }

        DataManager.bookToc?.slates?.forEachIndexed { index, slate ->
            if (slate.uri.contains(slateUrn, true)) {
                return index
            }
        }
        return -1
    }

    /**
     * Theme 2 is sepia, theme 3 is dark, and any other value falls back to light.
     */
    fun getSearchThemeStyle() : Int {
        when(DataManager.currentTheme) {
            2 -> return R.style.searchSepiaTheme
            3 -> return R.style.searchDarkTheme
            else -> return R.style.searchLightTheme
        }
    }

    // Only book types 13 and 14 support the glossary popup variants
    fun isGlossaryBrisaBexEnabled() : Boolean {
        if (DataManager.bookType != 13 && DataManager.bookType != 14) {
            return false
        }
        // Variants A and B follow the AI tutor flag, while C and any unknown variant are off. The
        // match is case-insensitive.
        return when (DataManager.glossaryPopupVariant) {
            "A", "a" -> DataManager.isBrisaBexEnabled
            "B", "b" -> DataManager.isBrisaBexEnabled
            "C", "c" -> false
            else -> false
        }
    }

    fun isGlossaryBelviVioEnabled() : Boolean {
        if (DataManager.bookType != 13 && DataManager.bookType != 14) {
            return false
        }
        // Variant A is off, B and C follow the study tools flag, and unknown variants are off.
        return when (DataManager.glossaryPopupVariant) {
            "A", "a" -> false
            "B", "b" -> DataManager.isBelviVioEnabled
            "C", "c" -> DataManager.isBelviVioEnabled
            else -> false
        }
    }

    /**
     * The stored map is loaded first, so any keys beyond those set here are kept. Mode 0 is
     * MODE_PRIVATE, and apply() writes asynchronously.
     */
    fun markAllCoachMarksShown(context: Activity) {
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

    fun markCoachMarkShown(context: Activity, title: String) {
        val coachMarkSharedPreferences = context.getSharedPreferences("COACH_MARK_MENU", 0)
        val notShownCoachMarks = loadCoachMarkStatus(context)

        // The title is compared with localized strings. A title that matches none of them changes
        // no flag, but the map is still written back.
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
        } else if ((title == context.getString(R.string.flashcards_title))) {
            notShownCoachMarks["FLASHCARDS"] = true
        } else if ((title == context.getString(R.string.display_title))) {
            notShownCoachMarks["SETTINGS"] = true
        }
        // This collects the coach marks that are still false.
        var notShownCoachMarks_copy = LinkedHashMap<String, Boolean>()
        notShownCoachMarks.forEach { entry ->
            if (!entry.value) {
                notShownCoachMarks_copy[entry.key] = entry.value
            }
        }
        // ALL_SHOWN is set only when it is the one key still false, meaning every other coach mark
        // has been shown.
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
        // Any cached item without an id causes the cache file to be deleted and rebuilt.
        // return@forEach only skips to the next item.
        var loadedItems = AppUtil.loadBookItems(courseId, false)
        loadedItems?.forEach {
            if (it.getId().isNullOrEmpty()) { // A cached item without an id invalidates the cache file
                val file = File(AppUtil.getExpItemsPath(courseId, false))
                if (file.exists()) {
                    AppUtil.deleteRecursive(file)
                    loadedItems = null
                }
                return@forEach
            }
        }
        // A cache that loaded without problems is kept as it is, so the passed toc is used only
        // when nothing usable was cached.
        if (loadedItems == null) {
            // Creating and filling list of expandable items
            val expItems = ArrayList<ExpandableItem3>()
            val tocChapters = ArrayList<TocChapter>()
            toc.tocItems?.let {
                it.forEach {eachChapterItem ->
                    val parentItem = ExpandableItem3()
                    val parentChapterUrn = eachChapterItem.pageno.toString()
                    parentItem.setTitle(eachChapterItem.label)
                    parentItem.setUrn(parentChapterUrn)
                    // Parent and child items both use the "parent_" prefix followed by their
                    // pageno.
                    parentItem.setId("parent_$parentChapterUrn")
                    val childItems = ArrayList<ExpandableItem3>()
                    eachChapterItem.subItems.forEach{eachSubItem ->
                        var childItemUrn = eachSubItem.pageno.toString()
                        val childItem = ExpandableItem3()
                        childItem.setTitle(eachSubItem.label)
                        childItem.setUrn(childItemUrn)
                        childItem.setId("parent_$childItemUrn")
                        val itemsToExpand = ArrayList<ExpandableItem3>()
                        val expandableItem = ExpandableItem3()
                        expandableItem.setTitle(eachSubItem.label)
                        expandableItem.setUrn(childItemUrn)
                        // The URN has already been set from the sub-item's pageno. Only the id is
                        // replaced, using the enclosing chapter's itemId when it is non-empty.
                        eachChapterItem.itemId?.let {
                            if (it.isNotEmpty()) {
                                childItemUrn = pageIdFromPath(it)
                            }
                        }
                        expandableItem.setId(childItemUrn)
                        itemsToExpand.add(expandableItem)

                        // Each sub-item adds two TocChapter entries with the same id and labels,
                        // one marked as a main heading and one not.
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

                        childItem.setExpandableSubItemList(itemsToExpand)
                        childItems.add(childItem)
                    }
                    parentItem.setExpandableSubItemList(childItems)
                    expItems.add(parentItem)
                }
                // The cache file is written only when the TOC has items.
                writeJsonToFile(getExpItemsPath(courseId, false) ,expItems)
            }
        }
    }

}
