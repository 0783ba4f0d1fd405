package com.melvivik.vegareader.utils

import android.text.TextUtils
import app.expandable2.ExpandableItem3
import com.melvivik.android.gutenberg.bronte.BRONTE
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.TocChapter
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.PrintPageChildren
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.io.File

object AppUtil {
    /**
     * Searches up to four TOC levels, depth first, and returns the first label whose itemId equals
     * pageId.
     */
    fun findTocLabel(toc: Toc, pageId: String, currentPageIndex: Int): String {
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
                // currentPageIndex indexes the print page list directly. A missing title leaves
                // the result empty.
                val page: PrintPageChildren? = DataManager.printPageInfo?.get(currentPageIndex)
                if (page?.getPageTitle() != null) {
                    currentChapter = page.getPageTitle()!!
                }
            }
        }
        return currentChapter
    }

    // Returns the parent chapter ID if the page belongs to a chapter, otherwise empty string
    fun findParentChapterId(pageUrn: String, bookToc: BookToc): String {
        var parentChapterId = ""
        val nodes = bookToc.children
        if (nodes != null) {
            for (l1Child in nodes) {
                // Check if this page IS the chapter (L1 node itself)
                if (l1Child.getId() == pageUrn) {
                    return l1Child.getId() ?: ""
                }
                // Check if the page is a descendant of this L1 chapter node
                val l2Children = l1Child.getChildren()
                if (l2Children != null && containsPageId(l2Children, pageUrn)) {
                    return l1Child.getId() ?: ""
                }
            }
        }
        return parentChapterId
    }

    fun getPageLabel(book: Book, pageId: String, pageIndex: Int, pageLabelList: List<String>?, isDoublePage: Boolean): String {
        var pageLabel = ""
        var page: Page? = null
        if (book is Epub) {
            // When several pages match, the last match wins. If an earlier match still had
            // pageNumber -1, the later match gets its list index as its page number.
            for ((index, pageItem) in book.pages.withIndex()) {
                if (pageItem.uri.afterLastSlash().equals(pageId, true)) {
                    // The -1 check reads the previous match, not pageItem.
                    if (page != null && page.pageNumber == -1) {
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
                    // Page count equals label count, so pageNumber is taken as 1-based. For
                    // example, pageNumber 5 with 5 labels reads index 4. pageNumber 6 steps back
                    // twice to index 4, and a result below 0 reads the first label.
                    if (book.pages.size == pageLabelList.size) {
                        pageNumber -= 1
                        if (pageNumber >= pageLabelList.size) {
                            pageNumber -= 1
                        }
                        pageLabel = if (pageNumber >= 0) pageLabelList.get(pageNumber) else pageLabelList.get(0)
                    } else if (book.pages.size > pageLabelList.size) {
                        // With more pages than labels, the label index is pageNumber minus 2, and
                        // anything under 1 clamps to 0. For example, 3 reads index 1, while 2 and
                        // 1 both read index 0.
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
            if (pageIndex >= 0 && pageIndex < book.pages?.size ?: 0)
                page = (book.pages)?.get(pageIndex)
            if (page != null) {
                var pageNumber = page.pageNumber
                if (!TextUtils.isEmpty(page.title)) {
                    pageLabel = page.title ?: pageNumber.toString()
                } else if (!pageLabelList.isNullOrEmpty()) {
                    if (book.pages.size == pageLabelList.size)
                        // pageNumber is read as 1-based here, matching the Epub branch when the
                        // sizes are equal.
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
            // This shadows the pageIndex parameter. It stays -1 when pageId does not parse as an
            // integer, and every list lookup below then falls back to pageId.
            var pageIndex = -1
            try {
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
                if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                    return pageLabelList?.get(pageIndex) ?: pageId
                return pageId
            }

            try {
                var label: String? = null
                // The slate's pageno is used only when slates exist and pageId is inside their
                // range. Otherwise, and when that pageno is null, the pageLabelList / pageId
                // fallback applies.
                if (DataManager.bookToc?.slates == null || pageId.toInt() >= DataManager.bookToc?.slates?.size!!) {
                    label = if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                        pageLabelList?.get(pageIndex) ?: pageId
                    else
                        pageId
                } else {
                    label = DataManager.bookToc?.slates?.get(pageId.toInt())?.pageno
                }
                return if (label != null) label else if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                    pageLabelList?.get(pageIndex) ?: pageId
                else
                    pageId
            } catch (ex: IndexOutOfBoundsException) {
                ex.printStackTrace()
                return if (pageIndex >= 0 && pageLabelList != null && pageLabelList.size > pageIndex)
                    pageLabelList?.get(pageIndex) ?: pageId
                else
                    pageId
            }
        } else if (book is CiteBook) {
            if (DataManager.bookToc != null) {
                val citePageInfo = buildCitePages(DataManager.productId, DataManager.bookToc!!)
                // The whole list is scanned, so the last page whose id or urn equals pageId sets
                // the label.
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

    /**
     * Same lookup as findParentChapterId, but it returns the top-level node's title, or empty when
     * it has none.
     */
    fun findChapterTitle(pageUrn: String, bookToc: BookToc): String {
        var chapterTitle = ""
        val nodes = bookToc.children
        if (nodes != null) {
            for (l1Child in nodes) {
                // Check if this page IS the chapter (L1 node itself)
                if (l1Child.getId() == pageUrn) {
                    return l1Child.getTitle() ?: chapterTitle
                }
                // Check if the page is a descendant of this L1 chapter node
                val l2Children = l1Child.getChildren()
                if (l2Children != null && containsPageId(l2Children, pageUrn)) {
                    return l1Child.getTitle() ?: chapterTitle
                }
            }
        }
        return chapterTitle
    }

    fun findFilterItemId(currentPageIndex: Int, pageLabelList: ArrayList<String>, bookToc: BookToc): String? {
        try {
            val chapters = (ChapterHelper.buildChapters().getData() as AllChapters).getItems()
            if (bookToc.children.isNullOrEmpty() || chapters.isNullOrEmpty()) {
                return null
            }
            val bookChapters = HashMap<Int, String>()
            val pageNumbers: MutableList<Int> = ArrayList()
            var index: Int
            if (bookToc.children != null) {
                for (child in bookToc.children!!) {
                    val chapterID = child.getTitle()
                    val label = child.getPageno()
                    // Only top-level TOC nodes with both a title and a page number count as
                    // chapter starts. Each start is the first label index matching pageno,
                    // ignoring case.
                    if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(chapterID)) {
                        index = -1
                        for (pageIndex in pageLabelList.indices) {
                            if (pageLabelList[pageIndex].equals(label, ignoreCase = true)) {
                                index = pageIndex
                                break
                            }
                        }
                        if (!TextUtils.isEmpty(chapterID) && index != -1) {
                            // Two chapters on the same label index share one map key, so the later
                            // title wins for both entries.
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
                // Finds the first chapter start at or after the current page.
                for ((position, pageNo) in pageNumbers.withIndex()) {
                    if (currentPageIndex > pageNo) {
                        continue
                    }
                    isCurrentPage = currentPageIndex == pageNo
                    index = position
                    break
                }
            }
            // An exact hit keeps that chapter, otherwise the preceding one is used. For example,
            // starts [0, 10, 20] with current page 15 stop at position 2, which becomes 1 (start
            // 10). A current page of 10 stays at position 1.
            index = if (index > 0) {
                if (isCurrentPage) index else index - 1
            } else {
                0
            }
            val title = bookChapters.get(pageNumbers.get(index))
            var filterId = ""
            // Chapters are matched to notebook entries by title, ignoring case, and the first
            // match supplies the id.
            for (c in chapters) {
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

    /**
     * Returns null when there is no book TOC or no productId.
     */
    fun getCiteBookPages(productId: String?): List<CITBookPage>? {
        return if (DataManager.bookToc != null && productId != null) {
            buildCitePages(productId, DataManager.bookToc!!)
        } else {
            null
        }
    }

    fun buildAndSaveToc(courseId: String, toc: Toc) {
        // Saved items without an id are stale: delete the file so the TOC is rebuilt
        var expItemList: List<ExpandableItem3>? = AppUtil.loadBookItems(courseId, false)
        if (!expItemList.isNullOrEmpty()) {
            for (expItem in expItemList) {
                // One item without an id is enough to discard the saved file and rebuild.
                if (expItem.id.isNullOrEmpty()) {
                    val filePath = File(AppUtil.getExpItemsPath(courseId, false))
                    if (filePath.exists()) {
                        AppUtil.deleteRecursive(filePath)
                        expItemList = null
                    }
                }
            }
        }
        // The rebuild runs only when no list was loaded or the stale file was deleted. A non-null
        // saved list is kept as is.
        if (expItemList == null) {
            val newExpItemList = ArrayList<ExpandableItem3>()
            var chapters = ArrayList<TocChapter>()
            toc.tocItems?.let {
                // First-level items only group. Each second-level item becomes one expandable
                // entry.
                it.forEach { l1TocItem ->
                    for (l2TocItem in l1TocItem.subItems) {
                        val pageID = l2TocItem.pageno.toString()
                        var expParentItem: ExpandableItem3
                        var subItem: ExpandableItem3
                        var expandableItemList: MutableList<ExpandableItem3>

                        expParentItem = ExpandableItem3()
                        expParentItem.title = l2TocItem.label
                        expParentItem.urn = pageID
                        // The fallback "parent_<pageno>" keeps the parent id non-empty, so the
                        // stale check above does not discard this file on the next load.
                        expParentItem.id = if (!TextUtils.isEmpty(l2TocItem.itemId)) l2TocItem.itemId else "parent_$pageID"

                        expandableItemList = ArrayList<ExpandableItem3>()
                        // The first child repeats the parent's title and page. Its id is the page
                        // number.
                        subItem = ExpandableItem3()
                        subItem.title = l2TocItem.label
                        subItem.urn = pageID
                        subItem.id = pageID
                        expandableItemList.add(subItem)

                        // Each second-level item adds two chapter rows with the same id and name:
                        // a main heading, then a non-heading row.
                        var chapter = TocChapter()
                        chapter.setChapterId(l2TocItem.pageno.toString())
                        chapter.setMainChapterName(l2TocItem.label)
                        chapter.setChildChapterName(l2TocItem.label)
                        chapter.setMainHeading(true)
                        chapters.add(chapter)

                        chapter = TocChapter()
                        chapter.setChapterId(l2TocItem.pageno.toString())
                        chapter.setMainChapterName(l2TocItem.label)
                        chapter.setChildChapterName(l2TocItem.label)
                        chapter.setMainHeading(false)
                        chapters.add(chapter)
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
        // Only theme value 3 selects the dark close icon. Every other value gets the default one.
        return if (theme == 3) {
            R.drawable.tab_close_dark_theme
        } else {
            R.drawable.tab_close_default_theme
        }
    }
}
