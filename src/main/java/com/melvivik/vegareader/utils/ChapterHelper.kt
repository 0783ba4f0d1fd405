package com.melvivik.vegareader.utils

import android.text.TextUtils
import androidx.core.text.HtmlCompat
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.PrintPageChildren
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.search2.model.SearchChapterItem
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import app.expandable2.ExpandableItem3

/**
 * Has no fields of its own; functions that read DataManager see the values present at call time,
 * so repeated calls can differ if those values change.
 */
object ChapterHelper {

    /**
     * Depth-first, pre-order flattening: each item's id is appended before the ids of its
     * sub-items. For A with children B and C, where B has child D, the list grows A, B, D, C. It
     * appends to the caller's list rather than returning one, and an item with a null id throws
     * NullPointerException.
     */
    private fun collectChapterPageIds(
        items: List<ExpandableItem3>,
        pageIdList: ArrayList<String>
    ) {
        items.forEach { item ->
            pageIdList.add(item.id!!)
            if (!item.expandableSubItemList.isNullOrEmpty()) {
                collectChapterPageIds(item.expandableSubItemList!!, pageIdList)
            }
        }
    }

    /**
     * Appends, depth-first, the last path segment of each TOC item's itemId, so "text/ch2/p7"
     * gives "p7". An id with no slash is kept whole because lastIndexOf returns -1. The recursion
     * sits inside the let, so an item with an empty or null itemId is skipped together with its
     * whole subtree.
     */
    private fun collectTocPageIds(
        items: List<TOCItem>,
        pageIdList: ArrayList<String>
    ) {
        items.forEach { tocItem ->
            var lastItemUri: String? = null

            if (!TextUtils.isEmpty(tocItem.itemId)) {
                lastItemUri = tocItem.itemId!!.substring(
                    tocItem.itemId!!.lastIndexOf("/") + 1,
                    tocItem.itemId!!.length
                )
            }

            lastItemUri?.let {
                pageIdList.add(it)

                if (!tocItem.subItems.isNullOrEmpty()) {
                    collectTocPageIds(tocItem.subItems!!, pageIdList)
                }
            }
        }
    }

    /**
     * Flattens the whole children tree, at any depth, into id → playOrder pairs. An entry missing
     * either value is not stored, but its descendants are still visited. If an id repeats, the
     * later entry in traversal order overwrites the earlier one.
     */
    private fun collectPlayOrders(
        children: List<Children>?,
        playOrderMap: HashMap<String, String>
    ) {
        if (children != null) {
            children.forEach { child ->
                val id: String? = child.id
                val playOrder: String? = child.playOrder

                if (!id.isNullOrEmpty() && !playOrder.isNullOrEmpty()) {
                    playOrderMap.put(child.id!!, child.playOrder!!)
                }

                if (child.children != null && child.children!!.isNotEmpty()) {
                    collectPlayOrders(child.children!!, playOrderMap)
                }
            }
        }
    }

    /**
     * For each top-level entry, gathers the ids of its descendants down to the fourth level into
     * one list keyed by the entry's id. Leaf nodes with a non-blank id are always added. A node
     * with children is added only when both it and its first child have non-blank URIs that
     * differ; otherwise only its descendants count. Fourth-level nodes that have children of their
     * own are neither added nor descended into. Each top-level entry needs a non-null id, because
     * a null one reaches the !! below and throws.
     */
    private fun collectPlayOrderChildren(
        children: List<Children>?,
        playOrderMap: HashMap<String, ArrayList<String>>,
    ) {
        if (children != null) {
            children.forEach { child: Children ->
                val playOrder = ArrayList<String>()

                // A top-level entry with no children still gets a key in the merge step below,
                // mapped to an empty list.
                if (child.id.isNullOrEmpty().not() && child.children.isNullOrEmpty().not()) {

                    // Example: chapter uri "ch3.xhtml" and first-child uri "ch3.xhtml#s1" differ,
                    // so the chapter id leads the list. If the first child's uri were also
                    // "ch3.xhtml", the chapter would be represented by that child alone.
                    if (!child.uri.isNullOrBlank() && !child.children?.firstOrNull()?.uri.isNullOrBlank() && (child.uri != child.children?.firstOrNull()?.uri)) {
                        playOrder.add(child.id!!)
                    }

                    child.children?.forEach { group -> //Second Level

                        if (group.id.isNullOrBlank()
                                .not() && (group.children.isNullOrEmpty())
                        ) {
                            playOrder.add(group.id!!)
                        } else if (group.id.isNullOrBlank()
                                .not() && group.children.isNullOrEmpty()
                                .not()
                        ) {
                            if (group.uri.isNullOrBlank()
                                    .not() && group.children?.firstOrNull()?.uri.isNullOrBlank()
                                    .not() && (group.uri != group.children?.firstOrNull()?.uri)
                            ) {
                                playOrder.add(group.id!!)
                            }

                            group.children?.forEach { item -> //Third Level
                                if (item.id.isNullOrBlank()
                                        .not() && (item.children.isNullOrEmpty())
                                ) {
                                    playOrder.add(item.id!!)
                                } else if (item.id.isNullOrBlank()
                                        .not() && item.children.isNullOrEmpty()
                                        .not()
                                ) {
                                    if (item.uri.isNullOrBlank()
                                            .not() && item.children?.firstOrNull()?.uri.isNullOrBlank()
                                            .not() && (item.uri != item.children?.firstOrNull()?.uri)
                                    ) {
                                        playOrder.add(item.id!!)
                                    }

                                    item.children?.forEach { forthChild -> //Fourth Level
                                        if (forthChild.id.isNullOrBlank()
                                                .not() && (forthChild.children.isNullOrEmpty())
                                        ) {
                                            playOrder.add(forthChild.id!!)
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                // A repeated top-level id does not replace its earlier list; the new ids are
                // appended to it, so the descendants of both occurrences stay in TOC order.
                if (playOrderMap.containsKey(child.id)) {
                    val mergedList: ArrayList<String> = playOrderMap[child.id] ?: ArrayList()
                    mergedList.addAll(playOrder)
                    playOrderMap[child.id!!] = mergedList
                } else {
                    playOrderMap[child.id!!] = playOrder
                }

            }
        }
    }

    /**
     * Orders annotations by chapter in TOC order, and within a chapter by sortOrder, then by
     * AnnotationDateComparator. It mutates the given annotations by setting sortOrder. The result
     * always has the same size as the input: any exception, or any count mismatch left after the
     * recovery steps, returns the input order unchanged.
     */
    private fun sortAnnotations(
        highlights: List<Annotations>,
        mainChapter: Chapters,
        uniqueChapterNames: List<String?>
    ): List<Annotations> {
        // TOC titles in TOC order. The annotation chapter names are then reduced to plain text, so
        // that HTML markup or entities on either side do not prevent a match.
        val chapterOrder: List<String?> = mainChapter.items?.map { it.title } ?: emptyList()
        val filteredItems = ArrayList<String>()
        val annotationMainChapterList: List<String?> = uniqueChapterNames.map { it }

        val mainChapterHtml: List<String?> = annotationMainChapterList.map { chapterName ->
            HtmlCompat.fromHtml(chapterName ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }.toList()

        val sortedAnnotations = ArrayList<Annotations>()

        // Everything up to the catch is best effort. An exception from the comparators, the HTML
        // conversion or DataManager discards the partial result and returns highlights in their
        // original order.
        try {
            // Keep the TOC chapter titles that occur among the annotation chapter names, in TOC order
            chapterOrder.forEach { item ->
                if (mainChapterHtml.contains(
                        (HtmlCompat.fromHtml(
                            item ?: "",
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )).toString()
                    )
                ) {
                    // Stores the plain-text form of the title, which is what the exact-match pass
                    // of collectAnnotationsByChapter compares against mainChapterName. This branch
                    // does not check for duplicates, so a title listed twice in the TOC makes that
                    // chapter's annotations be collected twice.
                    filteredItems.add(
                        HtmlCompat.fromHtml(
                            item ?: "",
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString()
                    )
                } else {
                    // Reached only when the converted title is not among the plain-text names. The
                    // raw title is then tried as is, which matters when converting the title
                    // changes it but the raw title already equals one of the converted annotation
                    // names.
                    if (mainChapterHtml.contains(item ?: "") && !filteredItems.contains(item ?: "")
                    ) {
                        filteredItems.add(item ?: "")
                    }
                }
            }

            //assign sortOrder from page number or page id for bookType 11, or else using tocSortOrderMap
            if (DataManager.bookType == 11) {
                // Example: chapterName "Page 12" with pageNumber 12 takes its sortOrder from
                // pageNumber; a chapterName without that number falls back to pageId. An
                // annotation that matches neither keeps whatever sortOrder it already had, which
                // may be null.
                highlights.forEach { highlight ->
                    highlight.apply {
                        if (this.chapterName != null && this.chapterName?.contains(
                                this.pageNumber.toString()
                            ) == true
                        ) {
                            this.sortOrder = this.pageNumber
                        } else if (!this.pageId.isNullOrEmpty()) {
                            this.sortOrder = this.pageId
                        }
                    }
                }
            } else {
                // Assign sortOrder
                highlights.forEach { highlight ->
                    highlight.apply {
                        // pageId is tried before chapterid, so a page-level position in
                        // tocSortOrderMap wins over the chapter's. When neither key is present,
                        // the existing sortOrder is left untouched.
                        if (!this.pageId.isNullOrEmpty() && DataManager.tocSortOrderMap?.containsKey(this.pageId) == true) {
                            this.sortOrder = DataManager.tocSortOrderMap!![this.pageId!!]?.toString()
                        } else if (!this.chapterid.isNullOrEmpty() && DataManager.tocSortOrderMap?.containsKey(this.chapterid) == true) {
                            this.sortOrder = DataManager.tocSortOrderMap!![this.chapterid!!]?.toString()
                        }
                    }
                }
            }

            // Separate out the patchList
            val patchList = highlights.filter { it.sortOrder == null }
                .sortedWith(AnnotationDateModifiedComparator())

            // Annotations still without a sortOrder are kept aside in patchList, because
            // collectAnnotationsByChapter never places them. priorityList holds all annotations,
            // and its comparator order decides the order in which distinct sortOrder groups appear
            // within each chapter.
            val priorityList = highlights.sortedWith(AnnotationSortOrderComparator())

            // Collect annotations based on chapters
            collectAnnotationsByChapter(
                filteredItems, // chapter names or html chapter names
                priorityList, // Annotations records or data
                sortedAnnotations,// sort list
                false
            )

            // Appended after all chapter groups, so annotations without a sortOrder come last in
            // the exact-match result.
            sortedAnnotations.addAll(patchList)

            // A count mismatch can mean that some mainChapterName differs from the TOC title only
            // in markup or surrounding whitespace, so the pass is redone comparing plain, trimmed
            // text. That pass clears the list first, so the patchList entries appended above are
            // not in its result; they are recovered by the id step after the catch.
            if (sortedAnnotations.size != highlights.size) {
                collectAnnotationsByChapter(
                    filteredItems, // chapter names or html chapter names
                    priorityList, // Annotations records or data
                    sortedAnnotations,// sort list
                    true
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sortedAnnotations.clear()
            sortedAnnotations.addAll(highlights)
        }

        // Annotations whose id occurs only once across both lists are the ones missing from the sorted list
        val groupedById: Map<Int?, List<Annotations>> =
            (highlights + sortedAnnotations).groupBy { it.id }

        // With unique ids, an id seen once across both lists belongs to an annotation absent from
        // sortedAnnotations. For example, 5 highlights with 4 sorted leave one id with a single
        // entry, which is appended below to bring the count back to 5. Annotations with a null id
        // all fall into one group.
        val map: Map<Int?, List<Annotations>> =
            groupedById.filter { item -> item.value.size == 1 }

        val duplicateRemoveList = mutableListOf<Annotations>()
        map.forEach { item ->
            item.value.forEach { user ->
                duplicateRemoveList.add(user)
            }
        }

        // Added only when something is missing. If the list is too long, for example from a
        // chapter title repeated in the TOC, nothing is added and the size check below restores
        // the input order.
        if (sortedAnnotations.size < highlights.size) {
            sortedAnnotations.addAll(duplicateRemoveList)
        }

        // Fail-safe: fall back to the original order
        if (sortedAnnotations.size != highlights.size) {
            sortedAnnotations.clear()
            sortedAnnotations.addAll(highlights)
        }

        return sortedAnnotations
    }

    /**
     * Rebuilds sortedAnnotations from scratch. For each chapter name, in the given order, it takes
     * the matching annotations and keeps their distinct sortOrder values in the order they first
     * appear in sortOrderBasedHighlights. It then appends each sortOrder group sorted by
     * AnnotationDateComparator. With isHtmlIncluded, both sides are converted from HTML and
     * trimmed before comparing; otherwise mainChapterName must equal the name exactly. Annotations
     * with a null sortOrder, or with a chapter name not in mainChapterItem, are never added.
     */
    private fun collectAnnotationsByChapter(
        mainChapterItem: ArrayList<String>,
        sortOrderBasedHighlights: List<Annotations>,
        sortedAnnotations: ArrayList<Annotations>,
        isHtmlIncluded: Boolean
    ) {
        sortedAnnotations.clear()
        mainChapterItem.forEach { chapterName ->
            val item = if (isHtmlIncluded) {
                sortOrderBasedHighlights.filter {
                    HtmlCompat.fromHtml(
                        it.mainChapterName.toString(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).trim().toString() == HtmlCompat.fromHtml(
                        chapterName,
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).trim().toString()
                }
            } else {
                sortOrderBasedHighlights.filter {
                    it.mainChapterName.equals(chapterName)
                }
            }

            // Example: sortOrders "4", "4", "9" in that order give a group of two, then a group of
            // one, each ordered by date. A null sortOrder yields a group that the filter below
            // leaves empty.
            val uniqueSortOrders = item.map { it.sortOrder }.distinct()

            uniqueSortOrders.forEach { sortOrder ->
                val sortOrderalias = item.filter {
                    if (it.sortOrder != null) {
                        it.sortOrder == sortOrder
                    } else {
                        false
                    }
                }
                sortedAnnotations.addAll(sortOrderalias.sortedWith(AnnotationDateComparator()))
            }
        }
    }

    /**
     * Sorts highlights with sortAnnotations, then inserts each custom note right after the last
     * entry sharing its mainChapterName. Because the search runs over the growing list, several
     * notes for one chapter end up after that chapter's annotations in their input order. Notes
     * whose chapter has no entry yet are placed in a second pass. The chapter list is rebuilt from
     * DataManager on every call.
     */
    fun mergeAnnotations(
        highlights: List<Annotations>,
        customNotes: List<Annotations>,
        uniqueChapterNames: List<String?>
    ): MutableList<Annotations> {
        val chapters = ChapterHelper.getChapters()
        val sortOrderList = sortAnnotations(highlights, chapters, uniqueChapterNames)

        val mergedList: MutableList<Annotations> = sortOrderList.toMutableList()

        // List to hold user notes that are not matched with any chapter name

        val unmatchedUserNotes = mutableListOf<Annotations>()

        // Process each user note
        customNotes.forEach { userNote ->
            // Find the last annotation that matches the user's note chapter name
            val lastMatchedIndex =
                mergedList.indexOfLast {
                    // A note with a null or empty chapter name never matches, even against entries
                    // whose name is also empty.
                    userNote.mainChapterName.isNullOrEmpty().not() && it.mainChapterName == userNote.mainChapterName
                }

            // If a match is found, add the user note after this annotation
            if (lastMatchedIndex != -1) {
                mergedList.add(lastMatchedIndex + 1, userNote)
            } else {
                // Collect unmatched user notes in a separate list
                unmatchedUserNotes.add(userNote)
            }
        }

        // Handle unmatched user notes
        chapters.items?.takeIf {
            // When the TOC yields no chapters (items null or empty), the elvis at the end appends
            // all unmatched notes at the end in input order. The let's own result is Unit, never
            // null, so the elvis does not also run after the let.
            it.isEmpty() != true
        }?.let {
            // Retries the match first, since notes placed earlier in this pass may now carry the
            // same chapter name.
            unmatchedUserNotes.forEach { unmatchedNote ->
                val lastMatchedIndex =
                    mergedList.indexOfLast {
                        unmatchedNote.mainChapterName.isNullOrEmpty().not() && it.mainChapterName == unmatchedNote.mainChapterName
                    }
                if (lastMatchedIndex != -1) {
                    mergedList.add(lastMatchedIndex + 1, unmatchedNote)
                } else {
                    // Otherwise the note's chapter position in the TOC is found, so that the note
                    // can follow the nearest earlier chapter that does have entries.
                    val userNoteIndex = chapters.items?.indexOfFirst { item ->
                        unmatchedNote.mainChapterName.isNullOrEmpty().not() && unmatchedNote.mainChapterName == item.title
                    }
                    if (userNoteIndex != null && userNoteIndex != -1) {
                        // Earlier chapters, nearest first. Example: TOC A, B, C, D and a note for
                        // D while mergedList has entries only for A and B give the list C, B, A,
                        // and the note goes right after the last B entry.
                        val sequenceList = chapters.items?.subList(0, userNoteIndex)?.let {
                            it.indices.reversed().map { index -> it[index] }
                        }
                        var addedNoteIndex = -1
                        // Use sequenceList to add unmatched user notes in sequence
                        if (sequenceList != null) {
                            for (chapterItem in sequenceList) {
                                val foundIndex = mergedList.indexOfLast {
                                    chapterItem.title == it.mainChapterName
                                }

                                if (foundIndex != -1) {
                                    mergedList.add(foundIndex + 1, unmatchedNote)
                                    addedNoteIndex = foundIndex
                                    break
                                }
                            }
                        }
                        // When no earlier chapter has entries, a named note goes to index 0, ahead
                        // of every later chapter present.
                        if (addedNoteIndex == -1) {
                            if (unmatchedNote.mainChapterName.isNullOrEmpty()) {
                                mergedList.add(unmatchedNote)
                            } else {
                                mergedList.add(0, unmatchedNote)
                            }
                        }
                    } else {
                        // The chapter title is not in the TOC at all, or the name is empty, so the
                        // note goes at the end.
                        mergedList.add(unmatchedNote)
                    }
                }
            }
        } ?: mergedList.addAll(unmatchedUserNotes)

        return mergedList
    }

    /**
     * Scans backwards from the end of the list and returns the first entry with an all-digit
     * pageNo below pageNumber. That is the last such entry in list order, not necessarily the
     * largest number. Example: pageNos "3", "iv", "5" with pageNumber 6 return "5"; entries with a
     * roman or empty pageNo are skipped.
     */
    private fun findLastPrintPageBefore(
        pageNumber: Int,
        printPageInfo: List<PrintPageChildren>
    ): PrintPageChildren? {
        return printPageInfo.listIterator(printPageInfo.size).let { iterator ->
            while (iterator.hasPrevious()) {
                val page = iterator.previous()
                val pageNo = page.pageNo
                if (!TextUtils.isEmpty(pageNo) && TextUtils.isDigitsOnly(pageNo) &&
                    pageNo!!.toInt() < pageNumber
                ) {
                    return page
                }
            }
            null
        }
    }

    /**
     * Returns the print page closest to pageNumber, together with a flag that is true only when no
     * numeric page lies above it. Ties go to the following page: with pages 10 and 14, 12 gives 14
     * and 11 gives 10. If only lower pages exist, the result is (null, true) even though a lower
     * page was found. Only searchPrintPages calls this, after an exact pageNo match has failed.
     */
    private fun findNearestPrintPage(
        pageNumber: Int,
        printPageInfo: List<PrintPageChildren>
    ): Pair<PrintPageChildren?, Boolean> {
        val previousPage = findLastPrintPageBefore(pageNumber, printPageInfo)
        // -1 marks a missing neighbour. Real differences are at least 1, because both searches use
        // strict comparisons.
        val previousPageDiff = previousPage?.pageNo?.toInt()?.let { pageNumber - it } ?: -1

        val nextPage = findFirstPrintPageAfter(pageNumber, printPageInfo)
        val nextPageDiff = nextPage?.pageNo?.toInt()?.let { it - pageNumber } ?: -1

        // No print page after the requested number
        if (nextPageDiff == -1) {
            return Pair(null, true)
        }

        return Pair(
            if (previousPageDiff != -1 && previousPageDiff < nextPageDiff) previousPage else nextPage,
            false
        )
    }

    /**
     * Returns the first entry in list order, not the smallest, whose all-digit pageNo exceeds
     * pageNumber.
     */
    private fun findFirstPrintPageAfter(
        pageNumber: Int,
        printPageInfo: List<PrintPageChildren>
    ): PrintPageChildren? {
        printPageInfo.forEach { page ->
            val pageNo = page.pageNo
            if (!TextUtils.isEmpty(pageNo) && TextUtils.isDigitsOnly(pageNo) &&
                pageNo!!.toInt() > pageNumber
            ) {
                return page
            }
        }
        return null
    }

    // False only when the first page with a numeric print number sits at an even index
    private fun hasEvenPageNumbering(
        array: ArrayList<Page>
    ) = array.indexOfFirst { page ->
        page.pageNo != null && Regex("[0-9]").containsMatchIn(page.pageNo!!)
    }.takeIf { it >= 0 }?.let { it % 2 == 0 } != true

    /**
     * Looks up the cite page whose id equals the page id at pageIndex and returns its pageLabel.
     * The label is empty when bookToc is null or the label is null.
     */
    private fun getCiteBookPageLabel(
        bookId: String,
        documentBook: Book,
        bookToc: BookToc?,
        pageIndex: Int
    ): String {
        var pageLabel = ""
        val pageId = getBookPageId(documentBook, pageIndex)
        if (bookToc != null) {
            val citePages = AppUtil.getBookPages(bookId, bookToc)
            try {
                // single throws IllegalArgumentException when several pages share the id, and the
                // catch below leaves the label empty. When no page matches, it throws
                // NoSuchElementException, which this catch does not handle, so it reaches the
                // caller.
                pageLabel = citePages.single { it.id == pageId }.pageLabel ?: ""
            } catch (e: IllegalArgumentException) {
                // More than one page matches; keep the empty label
            }
        }
        return pageLabel
    }

    /**
     * Used for PXE books. A non-empty page title is the label. Otherwise, with a label list: equal
     * counts map pageNumber n to labels[n - 1]. With more pages than labels the index is n - 2,
     * floored at 0, so for 10 pages and 9 labels, pages 1 and 2 both get labels[0] and page 5 gets
     * labels[3]. With fewer pages than labels the label is empty. Without labels, the decimal page
     * number is used.
     */
    private fun getPdfPageLabel(
        documentBook: Book,
        pageLabelList: List<String>?,
        pageIndex: Int
    ): String {
        var pageLabel = ""
        val page: Page? = documentBook.pages[pageIndex]
        if (page != null) {
            val pageNumber = page.pageNumber
            if (TextUtils.isEmpty(page.title)) {
                pageLabel = if (null != pageLabelList && !pageLabelList.isEmpty()) {
                    if (documentBook.pages.size == pageLabelList
                            .size
                    ) {
                        pageLabelList[pageNumber - 1]
                    } else if (documentBook.pages.size > pageLabelList
                            .size
                    ) {
                        val offset = pageNumber - 2
                        val index = if (offset >= 0) offset else 0
                        if (index >= 0 && index < pageLabelList.size) {
                            pageLabelList[index]
                        } else ""
                    } else ""
                } else {
                    try {
                        Integer.toString(pageNumber)
                    } catch (e: NumberFormatException) {
                        "".also { e.printStackTrace() }
                    }
                }
            } else {
                pageLabel = page.title
            }
        }
        return pageLabel
    }

    /**
     * PXE pages are identified by the last path segment of their uri, so "OEBPS/ch1.xhtml" gives
     * "ch1.xhtml". Cite books use the id of the entry at pageIndex. This differs from getPageId,
     * which returns the PXE page's own id field.
     */
    private fun getBookPageId(documentBook: Book, pageIndex: Int): String {
        return when (documentBook) {
            is PXE -> {
                val index = documentBook.getPage(pageIndex).uri.lastIndexOf("/")
                documentBook.getPage(pageIndex).uri.substring(
                    index + 1, documentBook.getPage(pageIndex).uri.length
                )
            }

            is CiteBook -> documentBook.citeBookList[pageIndex].id
            else -> ""
        }
    }

    /**
     * A negative index yields an empty name instead of an index error.
     */
    private fun getMainChapterNameAt(documentBook: Book, pageIndex: Int): String {
        return if (pageIndex >= 0) documentBook.pages[pageIndex].mainChapterName else ""
    }

    /**
     * Dispatches on the concrete book type; any other Book subtype gets an empty label.
     */
    fun getPageLabel(
        bookId: String,
        book: Book,
        bookToc: BookToc?,
        pageLabelList: List<String>?,
        pageIndex: Int
    ): String {
        return when (book) {
            is PXE -> getPdfPageLabel(book, pageLabelList, pageIndex)
            is CiteBook -> getCiteBookPageLabel(bookId, book, bookToc, pageIndex)
            else -> ""
        }
    }

    /**
     * Neighbour lookup in the key iteration order of DataManager.chapterPageIDsMap. Returns null
     * for the first key or for an id that is not a key; getNextPageId mirrors this.
     */
    fun getPreviousPageId(currentPageId: String): String? {
        val pageIds = DataManager.chapterPageIDsMap.keys.toList()
        val currentPageIndex = pageIds.indexOf(currentPageId)

        return if (currentPageIndex != -1 && currentPageIndex > 0) {
            pageIds[currentPageIndex - 1]
        } else {
            null
        }
    }

    /**
     * Returns (main chapter title, sub-chapter title) for pageId by trying four passes in order,
     * stopping at the first that finds anything: children by exact id, children by uri containing
     * pageId, slates by exact id, slates by uri containing pageId. Within a pass there is no
     * break, so the last match in traversal order wins. The main title is always the level-1
     * ancestor's. Both titles are empty when nothing matches.
     */
    fun getChapterTitles(pageId: String): Pair<String, String> {
        var mainChapterTitle: String? = ""
        var subChapterTitle: String? = ""

        //Search pageId from bookToc Link with follow as First, Second & Third
        if (DataManager.bookToc?.children?.isNotEmpty() == true) {
            DataManager.bookToc?.children?.forEach { bookTocLevel1 ->
                bookTocLevel1.children?.forEach { bookTocLevel2 ->
                    if (bookTocLevel2.id == pageId) {
                        subChapterTitle = bookTocLevel2.title ?: ""
                        mainChapterTitle = bookTocLevel1.title ?: ""
                    }
                    bookTocLevel2.children?.forEach { bookTocLevel3 ->
                        if (bookTocLevel3.id == pageId) {
                            subChapterTitle = bookTocLevel3.title ?: ""
                            mainChapterTitle = bookTocLevel1.title ?: ""
                        }
                        bookTocLevel3.children?.forEach { bookTocLevel4 ->
                            if (bookTocLevel4.id == pageId) {
                                subChapterTitle = bookTocLevel4.title ?: ""
                                mainChapterTitle = bookTocLevel1.title ?: ""
                            }
                        }
                    }
                }
            }
        }

        // Runs only when the id pass found nothing usable. A match whose titles are both null or
        // empty also counts as not found.
        if ((subChapterTitle.isNullOrEmpty() && mainChapterTitle.isNullOrEmpty())) {
            //Search pageId from bookToc Uri with follow as First, Second & Third
            DataManager.bookToc?.children?.forEach { bookTocLevel1 ->
                bookTocLevel1.children?.forEach { bookTocLevel2 ->
                    if (bookTocLevel2.uri?.contains(pageId) == true) {
                        // Substring matching means pageId "p1" also matches a uri ending in "p10".
                        // Since later matches overwrite earlier ones, the last such entry decides.
                        subChapterTitle = bookTocLevel2.title ?: ""
                        mainChapterTitle = bookTocLevel1.title ?: ""
                    }
                    bookTocLevel2.children?.forEach { bookTocLevel3 ->
                        if (bookTocLevel3.uri?.contains(pageId) == true) {
                            subChapterTitle = bookTocLevel3.title ?: ""
                            mainChapterTitle = bookTocLevel1.title ?: ""
                        }
                        bookTocLevel3.children?.forEach { bookTocLevel4 ->
                            if (bookTocLevel4.uri?.contains(pageId) == true) {
                                subChapterTitle = bookTocLevel4.title ?: ""
                                mainChapterTitle = bookTocLevel1.title ?: ""
                            }
                        }
                    }
                }
            }
        }

        if ((subChapterTitle.isNullOrEmpty() && mainChapterTitle.isNullOrEmpty())) {
            // Slates are consulted only when the children tree gave no title at all. Here a
            // level-1 slate can match itself, in which case both titles are that slate's title.
            if (DataManager.bookToc?.slates?.isNotEmpty() == true) {
                //Search pageId from bookToc Link with follow as First, Second & Third
                DataManager.bookToc?.slates?.forEach { bookTocLevel1 ->
                    if (bookTocLevel1.id == pageId) {
                        subChapterTitle = bookTocLevel1.title ?: ""
                        mainChapterTitle = bookTocLevel1.title ?: ""
                    }
                    bookTocLevel1.children?.forEach { bookTocLevel2 ->
                        if (bookTocLevel2.id == pageId) {
                            subChapterTitle = bookTocLevel2.title ?: ""
                            mainChapterTitle = bookTocLevel1.title ?: ""
                        }
                        bookTocLevel2.children?.forEach { bookTocLevel3 ->
                            if (bookTocLevel3.id == pageId) {
                                subChapterTitle = bookTocLevel3.title ?: ""
                                mainChapterTitle = bookTocLevel1.title ?: ""
                            }
                            bookTocLevel3.children?.forEach { bookTocLevel4 ->
                                if (bookTocLevel4.id == pageId) {
                                    subChapterTitle = bookTocLevel4.title ?: ""
                                    mainChapterTitle = bookTocLevel1.title ?: ""
                                }
                            }
                        }
                    }
                }
            }
        }

        // Last resort: the same slate walk, matching by uri substring instead of id.
        if ((subChapterTitle.isNullOrEmpty() && mainChapterTitle.isNullOrEmpty())) {
            //Search pageId from bookToc Uri with follow as First, Second & Third
            if (DataManager.bookToc?.slates?.isNotEmpty() == true) {
                DataManager.bookToc?.slates?.forEach { bookTocLevel1 ->
                    if (bookTocLevel1.uri?.contains(pageId) == true) {
                        subChapterTitle = bookTocLevel1.title ?: ""
                        mainChapterTitle = bookTocLevel1.title ?: ""
                    }
                    bookTocLevel1.children?.forEach { bookTocLevel2 ->
                        if (bookTocLevel2.uri?.contains(pageId) == true) {
                            subChapterTitle = bookTocLevel2.title ?: ""
                            mainChapterTitle = bookTocLevel1.title ?: ""
                        }
                        bookTocLevel2.children?.forEach { bookTocLevel3 ->
                            if (bookTocLevel3.uri?.contains(pageId) == true) {
                                subChapterTitle = bookTocLevel3.title ?: ""
                                mainChapterTitle = bookTocLevel1.title ?: ""
                            }
                            bookTocLevel3.children?.forEach { bookTocLevel4 ->
                                if (bookTocLevel4.uri?.contains(pageId) == true) {
                                    subChapterTitle = bookTocLevel4.title ?: ""
                                    mainChapterTitle = bookTocLevel1.title ?: ""
                                }
                            }
                        }
                    }
                }
            }
        }

        //Return title pair object
        return Pair(mainChapterTitle ?: "", subChapterTitle ?: "")
    }

    /**
     * Decides whether a highlight must be shown as HTML; null gives false. For bookType 12 the
     * contents are scanned, and the first content that has MathML in its nested contentList, is an
     * image, or is media while the highlight has no text returns true; if none does, the result is
     * false. Every other bookType relies on the highlight's isMathMlContent flag.
     */
    fun requiresHtmlRendering(highlight: Highlight?): Boolean {
        //Standard Annotations based check for html rendering
        if (highlight == null)
            return false

        return when {
            highlight.bookType == 12 -> {
                highlight.contents?.forEach { content ->
                    // Nested content that carries MathML
                    if (content.content != null && content.content?.contentList != null) {
                        // True when the nested list holds no element of type "mathml". This check
                        // is exact and case-sensitive, unlike the image and media checks below.
                        val hasNoMathMl = content.content?.contentList?.filter {
                            it.type == "mathml"
                        }?.size == 0
                        if (!hasNoMathMl)
                            return true
                    }
                    if ("image".equals(content.type, ignoreCase = true))
                        return true
                    if ("media".equals(content.type, ignoreCase = true) && highlight.highlightText.isNullOrEmpty())
                        return true
                }
                false
            }

            highlight.bookType == 13 -> highlight.isMathMlContent

            else -> {
                // Standard defaults
                highlight.isMathMlContent
            }
        }
    }

    /**
     * Walks page indices from pageIndex down to 0. For the first page whose uri is contained in
     * some print entry's pageUri, it returns the last such entry in list order. A page with no
     * print marker therefore inherits the marker of the nearest earlier page that has one. A
     * negative pageIndex gives null, and an index past the end of pages throws.
     */
    fun findPrintPageByUri(
        pageIndex: Int,
        pages: List<CITBookPage>,
        printPageInfo: List<PrintPageChildren>?
    ): PrintPageChildren? {
        printPageInfo?.let {
            for (index in pageIndex downTo 0) {
                val pageUri = pages[index].uri
                // pageChild is found
                val pageChild =
                    if (!TextUtils.isEmpty(pageUri)) printPageInfo.asReversed().firstOrNull {
                        it.pageUri?.contains(pageUri.toString()) == true
                    } else null
                if (pageChild != null)
                    return pageChild
            }
        }
        return null
    }

    /**
     * Same backward walk as findPrintPageByUri, but each page uri is first reduced by
     * extractPageIdFromHref, for example "OPS/ch2.xhtml#p4" to "ch2.xhtml". Pages whose uri yields
     * null or an empty string are skipped.
     */
    fun findPrintPageByPageUri(
        pageIndex: Int,
        pages: List<Page>,
        printPageInfo: List<PrintPageChildren>?
    ): PrintPageChildren? {
        printPageInfo?.let {
            for (index in pageIndex downTo 0) {
                val pageUri: String? = extractPageIdFromHref(pages[index].uri)
                // pageChild is found
                val pageChild =
                    if (!TextUtils.isEmpty(pageUri)) printPageInfo.asReversed().firstOrNull {
                        it.pageUri?.contains(pageUri.toString()) == true
                    } else null
                if (pageChild != null)
                    return pageChild
            }
        }
        return null
    }

    /**
     * Returns the first entry whose pageId equals the given id exactly, or null.
     */
    fun findPrintPageById(
        pageId: String,
        printPageChildren: List<PrintPageChildren>?
    ): PrintPageChildren? {
        printPageChildren?.let { pageChildren ->
            pageChildren.forEach { pageChild ->
                if (pageChild.pageId == pageId) {
                    return pageChild
                }
            }
        }
        return null
    }

    /**
     * Resolves user input to a print page, returning (page, landed on nearest numeric page, no
     * numeric page above the input). The order is: exact pageNo; for all-digit input, the nearest
     * numeric page; title equal ignoring case; title containing the input. With pages "10" and
     * "14", "12" gives (14, true, false) and "20" gives (null, true, true) at once. "Preface"
     * skips the numeric step and tries the titles.
     */
    fun searchPrintPages(
        searchData: String,
        printPageChildren: List<PrintPageChildren>
    ): Triple<PrintPageChildren?, Boolean, Boolean> {
        var isNumericData = false
        if (searchData.isNotEmpty() && TextUtils.isDigitsOnly(searchData))
            isNumericData = true
        var pageChild: PrintPageChildren?
        var navigateToNearestPrintPage = false
        var navigateToNearestPrintPageCorner = false
        // search print page using print page number - exact matching
        pageChild = printPageChildren.firstOrNull {
            it.pageNo.equals(searchData)
        }
        // for print page number
        if (pageChild == null && isNumericData) {
            if (searchData.toInt() >= 0) {
                val pageInfo = findNearestPrintPage(searchData.toInt(), printPageChildren)
                pageChild = pageInfo.component1()
                navigateToNearestPrintPageCorner = pageInfo.component2()
                if (pageChild != null || navigateToNearestPrintPageCorner) {
                    // No print page after the requested number
                    if (navigateToNearestPrintPageCorner)
                        return Triple(null, true, navigateToNearestPrintPageCorner)
                    navigateToNearestPrintPage = true
                }
            }
        }
        // Search print page using print page title - exact matching
        if (pageChild == null) {
            pageChild = printPageChildren.firstOrNull {
                it.pageTitle?.equals(searchData, ignoreCase = true) == true
            }
        }
        // Search print page using print page title - Case insensitive search
        if (pageChild == null) {
            pageChild = printPageChildren.firstOrNull {
                it.pageTitle?.contains(searchData, ignoreCase = true) == true
            }
        }
        return Triple(
            pageChild, navigateToNearestPrintPage, navigateToNearestPrintPageCorner
        )
    }

    /**
     * Returns the first entry whose pageUri contains the given string, so "ch1" also matches
     * "ch10.xhtml".
     */
    fun findPrintPageByUriContaining(
        pageUri: String,
        printPageChildren: List<PrintPageChildren>?
    ): PrintPageChildren? {
        printPageChildren?.let { pageChildren ->
            pageChildren.forEach { pageChild ->
                // PageChildren item found
                if (pageChild.pageUri?.contains(pageUri) == true) {
                    return pageChild
                }
            }
        }
        return null
    }

    /**
     * The containment runs the opposite way from findPrintPageByUriContaining: the given pageUri
     * must contain the child's uri, so child "ch1.xhtml" matches "OPS/ch1.xhtml#p2". Only the
     * given level is searched, not nested children, and an empty child uri matches any pageUri.
     */
    fun findChildByUri(pageUri: String, printPageChildren: List<Children>?): Children? {
        printPageChildren?.let { pageChildren ->
            pageChildren.forEach { pageChild ->
                //Children item found
                if (pageChild.uri?.let { pageUri.contains(it) } == true) {
                    return pageChild
                }
            }
        }
        return null
    }

    /**
     * Returns one page of the merged annotation list: items [offset, offset + limit), clipped to
     * the list size, or null when offset is at or past the end. Example: 25 merged items with
     * offset 20 and limit 10 give items 20 to 24. Any exception, such as a negative offset
     * rejected by subList, also yields null. The merge is redone in full for every page requested.
     */
    fun getAnnotationsPage(
        highlights: List<Annotations>,
        customNotes: List<Annotations>,
        uniqueChapterNames: List<String?>,
        limit: Int,
        offset: Int
    ): List<Annotations>? {
        try {
            val page = mergeAnnotations(highlights, customNotes, uniqueChapterNames)
            val pageSize = page.size
            val pageRange = offset + limit

            return if (offset < pageSize) page.subList(
                offset, if (pageRange > pageSize) pageSize else pageRange
            ) else null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * LinkedHashMap keeps the top-level entries in insertion order, so iterating the keys follows
     * top-level TOC order.
     */
    fun getPlayOrderMap(bookToc: BookToc): LinkedHashMap<String, ArrayList<String>> {
        // create playorder hash map
        val playOrderMap = LinkedHashMap<String, ArrayList<String>>()
        collectPlayOrderChildren(bookToc.children, playOrderMap)
        return playOrderMap
    }

    /**
     * Maps each top-level TOC item with a non-empty uri to the ids it covers. The key pairs the
     * uri's last path segment with the label. The value starts with the last segment of the item's
     * own itemId, or an empty string when it has none, followed by all descendant ids from
     * collectTocPageIds. Items without a uri are left out, and a later item with an equal key
     * replaces the earlier one. A null or empty tocItems list returns null rather than an empty
     * map.
     */
    fun buildTocMap(toc: Toc): HashMap<MainChapterKey, ArrayList<String>>? {
        var flatIdsMap: HashMap<MainChapterKey, ArrayList<String>>? = null
        if (!toc.tocItems.isNullOrEmpty()) {
            flatIdsMap = HashMap()
            toc.tocItems?.forEach { tocItem ->

                var mainItemUri: String? = null

                if (!TextUtils.isEmpty(tocItem.uri)) {
                    mainItemUri = tocItem.uri!!.substring(
                        tocItem.uri!!.lastIndexOf("/") + 1, tocItem.uri!!.length
                    )
                }

                if (mainItemUri != null) {
                    val mainIdList = ArrayList<String>() // create array list

                    // First lastItemUri Value by default initialized with empty
                    var lastItemUri: String? = ""

                    // If itemId is not empty then lastItemUri will assigned with itemId
                    if (!TextUtils.isEmpty(tocItem.itemId)) {
                        lastItemUri = tocItem.itemId!!.substring(
                            tocItem.itemId!!.lastIndexOf("/") + 1, tocItem.itemId!!.length
                        )
                    }

                    //lastItemUri will be added to mainIdList
                    lastItemUri?.let { mainIdList.add(it) }

                    if (!tocItem.subItems.isNullOrEmpty()) {
                        collectTocPageIds(tocItem.subItems!!, mainIdList)
                    }
                    // A missing label is stored as an empty name
                    flatIdsMap[MainChapterKey(
                        mainItemUri, tocItem.label ?: ""
                    )] = mainIdList
                }
            }
        }
        return flatIdsMap
    }

    /**
     * Maps each top-level expandable item, keyed by its id and title (empty when null), to the ids
     * of all its descendants in pre-order. The value is null when the item has no sub-items, and
     * the item's own id is not part of its list. Returns null for a null or empty input; an item
     * with a null id throws.
     */
    fun buildChapterMap(items: List<ExpandableItem3>?): HashMap<MainChapterKey, ArrayList<String>?>? {
        var flatIdsMap: HashMap<MainChapterKey, ArrayList<String>?>? = null

        if (!items.isNullOrEmpty()) {
            flatIdsMap = HashMap()
            items.forEach { parent ->
                var mainIdList: ArrayList<String>? = null

                if (!parent.expandableSubItemList.isNullOrEmpty()) {
                    mainIdList = ArrayList()
                    collectChapterPageIds(parent.expandableSubItemList!!, mainIdList)
                }

                flatIdsMap[MainChapterKey(
                    parent.id!!, parent.title ?: ""
                )] = mainIdList
            }
        }
        return flatIdsMap
    }

    /**
     * Flat id → playOrder map over the whole children tree; collectPlayOrders decides which ids
     * are skipped or overwritten.
     */
    fun getPlayOrderIds(bookToc: BookToc): HashMap<String, String> {
        val playOrderMap: HashMap<String, String> = HashMap()
        collectPlayOrders(bookToc.children, playOrderMap)
        return playOrderMap
    }

    /**
     * Returns the part after the last slash with any fragment cut off, so "OPS/ch1.xhtml#p3" gives
     * "ch1.xhtml". The result is null for null or empty input, for a path without a slash such as
     * "ch1.xhtml", and for a path ending in a slash; "OPS/#p3" gives an empty string.
     */
    fun extractPageIdFromHref(path: String?): String? {

        return if (path.isNullOrEmpty()) {
            null
        } else {
            val substringStartIndex = path.lastIndexOf("/") + 1
            if (substringStartIndex == 0 || substringStartIndex >= path.length) {
                null
            } else {
                val endString = path.substring(substringStartIndex).split("#")
                if (endString.isNotEmpty()) {
                    endString[0]
                } else {
                    null
                }
            }
        }
    }


    // Function to build chapters and return them as a Pair
    fun buildChapters(): Pair<Chapters, AllChapters> {
        // Builds the chapter list and the matching chapter filter items in one pass, in the same
        // order, with one entry per chapter and count 1. Types 10 and 11 use the flattened TOC, or
        // the product's stored items when no TOC is loaded; other types use the TOC's top-level
        // children. If neither source applies, both results stay default-constructed. Nothing is
        // cached, so every caller rebuilds from DataManager.
        var chaptersData = Chapters()
        var allChaptersData = AllChapters()

        val bookToc = DataManager.bookToc
        val chapterItemList = mutableListOf<ChapterItem>()
        val allFilterItemList = mutableListOf<FilterItem>()
        val bookType = DataManager.bookType

        when {
            bookType == 11 || DataManager.bookType == 10 -> {
                // Chapters come from the flattened TOC, or from the product's stored items when no TOC is loaded
                val items = if (bookToc != null) {
                    DataManager.bookToc?.let { AppUtil.flattenToc(it) }
                } else {
                    AppUtil.loadBookItems(DataManager.productId, false)
                }

                if (items != null) {
                    items.forEach { item: ExpandableItem3 ->
                        /** Chapter ids from `mainChapterMapper` take priority over those from the TOC,
                         * so that sorting stays consistent */
                        var chapterId = item.id

                        val mainChapterMapper = DataManager.mainChapterMapper
                        // Only type 10 swaps in an id from mainChapterMapper. It takes the first
                        // key, in the map's iteration order, whose chapter name equals the item
                        // title; titles with no such key keep the TOC id.
                        if (DataManager.bookType == 10 && !mainChapterMapper.isNullOrEmpty()) {
                            val chapterKeyMap = mainChapterMapper.keys
                            for (key in chapterKeyMap) {
                                if (key.getChapterName() == item.title) {
                                    chapterId = key.getChapterId()
                                    break
                                }
                            }
                        }

                        chapterItemList.add(ChapterItem(chapterId, item.title ?: "", item.type.toString()))
                        allFilterItemList.add(
                                FilterItem(
                                        id = chapterId,
                                        title = item.title ?: "",
                                        count = 1,
                                        type = FilterType.CHAPTERS
                                )
                        )
                    }

                    // With no TOC loaded, the chapter list still fills from stored items, but its
                    // id and title are null.
                    chaptersData = Chapters(bookToc?.id, bookToc?.title, chapterItemList)
                    allChaptersData = AllChapters(bookToc?.id, bookToc?.title, allFilterItemList)
                }
            }

            // Reached for other book types; a TOC with null children leaves both results empty.
            bookToc != null -> {
                    // Chapters come from the top level of the TOC

                    bookToc.children?.let { children ->
                        for (i in 0 until children.size) {
                            chapterItemList.add(ChapterItem(children[i].id, children[i].title ?: "", children[i].type))

                            allFilterItemList.add(
                                    FilterItem(
                                            id = children[i].id,
                                            title = children[i].title ?: "",
                                            count = 1,
                                            type = FilterType.CHAPTERS
                                    )
                            )
                        }
                        chaptersData = Chapters(bookToc.id, bookToc.title, chapterItemList)
                        allChaptersData = AllChapters(bookToc.id, bookToc.title, allFilterItemList)
                    }
                }
            }

        return Pair(chaptersData, allChaptersData)
    }

    // Function to get only Chapters list and return them
    fun getChapters(): Chapters {
        // Discards the filter list that buildChapters also builds.
        return buildChapters().first
    }

    // Function to build search chapters and return them as a Chapter List
    fun getSearchChapters(): SearchChapters {
        // Copies the id, title and type of each chapter into search items, keeping their order; a
        // null items list gives an empty one.
        val (chapters, _) = buildChapters()
        val chapterItemList = mutableListOf<SearchChapterItem>()

        chapters.items?.forEach { item ->

            chapterItemList.add(
                    SearchChapterItem(
                            id = item.id,
                            title = item.title,
                            type = item.type
                    )
            )
        }
        return SearchChapters(
                id = chapters.id,
                title = chapters.title,
                items = chapterItemList
        )
    }

    /**
     * Collects, in list order, the number URNs of every entry whose pageId contains the given id.
     * A matching entry with a null pageNumberUrn throws.
     */
    fun getPageNumberUrns(
        pageId: String,
        printPageChildren: List<PrintPageChildren>?
    ): List<String> {
        val pageNumberUrns = arrayListOf<String>()
        printPageChildren?.let { pageChildren ->
            pageChildren.filter {
                it.pageId?.contains(pageId) == true
            }.forEach { pageChild ->
                pageNumberUrns.add(pageChild.pageNumberUrn!!)
            }
        }
        return pageNumberUrns
    }

    /**
     * Returns the first entry with exactly this number URN whose pageId contains the given id,
     * using the same substring matching as getPageNumberUrns.
     */
    fun findPrintPageByNumberUrn(
        pageId: String,
        pageNumberUrn: String,
        printPageInfo: List<PrintPageChildren>?
    ): PrintPageChildren? {
        printPageInfo?.let {
            return printPageInfo.find { pageChild ->
                pageChild.pageNumberUrn == pageNumberUrn && pageChild.pageId?.contains(pageId) == true
            }
        }
        return null
    }

    /**
     * When hasEvenPageNumbering holds, only even indices are visible; otherwise every page is. It
     * holds when no page number contains a digit, or when the first one that does sits at an odd
     * index. Example: a first numbered page at index 1 hides indices 1, 3, 5 and so on; at index 0
     * nothing is hidden.
     */
    fun isPageVisible(
        index: Int,
        pageId: String,
        pages: ArrayList<Page>
    ): Boolean = if (ChapterHelper.hasEvenPageNumbering(pages))
        index % 2 == 0
    else true

    /**
     * Returns the PXE page's own id, not the uri segment that getBookPageId derives.
     */
    fun getPageId(book: Book, pageIndex: Int): String {
        return when (book) {
            is PXE -> book.getPage(pageIndex).id
            is CiteBook -> book.citeBookList[pageIndex].id
            else -> ""
        }
    }

    // Helper method to find the chapter(children) for a specific pageId
    fun findChapterForPage(pageId: String): Children? {
        // Returns the top-level entry one of whose direct children has exactly this id. Deeper
        // descendants and the top-level entries themselves are not matched. Slates are searched
        // only when children is null or empty, and with several matches the last one wins.
        var chapter: Children? = null
        if (!DataManager.bookToc?.children.isNullOrEmpty()) {
            DataManager.bookToc?.children?.forEach { children ->
                children.children?.forEach { pageChildren ->
                    if (pageChildren.id == pageId) {
                        chapter = children
                    }
                }
            }
        } else if (!DataManager.bookToc?.slates.isNullOrEmpty()) {
            DataManager.bookToc?.slates?.forEach { children ->
                children.children?.forEach { pageChildren ->
                    if (pageChildren.id == pageId) {
                        chapter = children
                    }
                }
            }
        }
        return chapter
    }

    // Id of the last top-level TOC entry whose title equals chapterName
    fun getChapterIdByTitle(chapterName: String): String? {
        // Exact, case-sensitive comparison; the result is null when the TOC has no children or no
        // title matches.
        var chapterId: String? = null
        if (DataManager.bookToc?.children?.isNotEmpty() == true) {
            DataManager.bookToc?.children?.forEach { children ->
                if (children.title?.equals(chapterName, ignoreCase = false) == true) {
                    chapterId = children.id
                }
            }
        }
        return chapterId
    }

    // Helper method to find the main chapter title of the page at pageIndex
    fun getMainChapterNameFor(
        book: Book,
        bookToc: BookToc?,
        pageIndex: Int
    ): String {
        // Cite books look the title up in the TOC through the page id, while PXE pages carry the
        // name themselves. Other book types, or a cite book without a TOC or page id, give an
        // empty string.
        return when (book) {
            is CiteBook -> {
                val pageId = getBookPageId(book, pageIndex)
                if (pageId.isNullOrEmpty().not() && bookToc != null) {
                    AppUtil.findChapterTitle(pageId, bookToc)
                } else ""
            }

            is PXE -> getMainChapterNameAt(book, pageIndex)
            else -> ""
        }
    }

    /**
     * Finds the chapter key for a page in up to three steps. First, a key whose chapter id equals
     * the page id, but only if exactly one does. Next, in the map's iteration order, the first key
     * whose page list contains the id or, when isPageNumber is set, whose list spans the page
     * numerically from first to last inclusive. Last, for page numbers, the numeric chapter ids
     * collected along the way are sorted and the nearest one is chosen. Returns null when all
     * steps fail.
     */
    fun findMainChapterKey(
        mainChapterMapper: Map<MainChapterKey, ArrayList<String>?>,
        currentPageId: String, isPageNumber: Boolean
    ): MainChapterKey? {
        val listOfChapterKey: MutableList<Int> = ArrayList()
        var results: MainChapterKey? =
            mainChapterMapper.keys.singleOrNull { it.getChapterId() == currentPageId }

        if (results == null) {
            for (key in mainChapterMapper.keys) {
                val value = mainChapterMapper[key]
                if (value != null && value.contains(currentPageId)) {
                    results = key
                    break
                }
                // A key's own id is recorded whenever it parses as an integer, even if its page
                // list does not; a page id that fails to parse skips only the range check for that
                // key. Keys with null or empty page lists are never recorded.
                if (!value.isNullOrEmpty() && isPageNumber) {
                    // Chapter ids may be page numbers; match the current page against each chapter's page range
                    try {
                        listOfChapterKey.add(key.getChapterId().toInt())
                        val startChapterIdAsInteger = value.first().toInt()
                        val endChapterIdAsInteger = value.last().toInt()
                        val currentPageNumber = currentPageId.toInt()

                        if (currentPageNumber in startChapterIdAsInteger..endChapterIdAsInteger) {
                            results = key
                            break
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Still no result: take the chapter whose numeric id is closest at or before the current page
        if (results == null && listOfChapterKey.isNotEmpty() && isPageNumber) {
            // Example with chapter ids 1, 20 and 45: page 30 finds 45 as the first id at or above
            // it and steps back to 20. Page 20 stays on 20, and page 50 exceeds all ids and gets
            // 45. Page 0 finds 1 at index 0 and cannot step back, so it gets chapter 1.
            try {
                val convertPageId = currentPageId.toInt()
                listOfChapterKey.sort()
                var elementIntValue = 0
                var isMatch = false
                for (item in listOfChapterKey) {
                    if (item >= convertPageId) {
                        elementIntValue = item
                        isMatch = true
                        break
                    }
                }

                if (isMatch) {
                    var index = listOfChapterKey.indexOf(elementIntValue)
                    if (elementIntValue != convertPageId && index > 0) {
                        index -= 1
                    }
                    // singleOrNull yields null when two keys share this id under different names.
                    results = mainChapterMapper.keys.singleOrNull {
                        it.getChapterId() == listOfChapterKey[index].toString()
                    }
                } else {
                    results = mainChapterMapper.keys.singleOrNull {
                        it.getChapterId() == listOfChapterKey.last().toString()
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return results
    }

    /**
     * Returns the 1-based position of the chapter among the getSearchChapters items, or 1 when
     * nothing matches. With an empty name, the page's chapter is found through findChapterForPage
     * and matched by id; otherwise the name is matched against titles case-sensitively. If several
     * entries match, the last one wins. Each call rebuilds the chapter list.
     */
    fun getChapterIndex(mainChapterName: String, pageId: String): Int {
        var index = 1
        if (mainChapterName.isEmpty() && pageId.isNotEmpty()) {
            val mainChapter = findChapterForPage(pageId)
            if (mainChapter != null && mainChapter.id != null) {
                val chapter = mainChapter.id
                getSearchChapters().items?.forEachIndexed { position, obj ->
                    if (chapter.equals(obj.id, false)) {
                        index = position + 1
                    }
                }
            }
        } else {
            getSearchChapters().items?.forEachIndexed { position, obj ->
                if (mainChapterName.equals(obj.title, false)) {
                    index = position + 1
                }
            }
        }
        return index
    }

    /**
     * Map key pairing a chapter id with its name. Equality and hash use both fields, so the same
     * id under two names gives two distinct keys in buildTocMap, buildChapterMap and
     * findMainChapterKey lookups.
     */
    class MainChapterKey(private val chapterId: String, private val chapterName: String) {
        fun getChapterId(): String {
            return chapterId
        }

        fun getChapterName(): String {
            return chapterName
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MainChapterKey) return false

            if (chapterId != other.chapterId) return false
            if (chapterName != other.chapterName) return false
            return true
        }

        override fun hashCode(): Int {
            var result = chapterId.hashCode()
            result = 31 * result + chapterName.hashCode()
            return result
        }

        override fun toString(): String {
            return "MainChapter(chapterId=$chapterId, chapterName=$chapterName)"
        }
    }
    /**
     * Successor of currentPageId in the key iteration order of DataManager.chapterPageIDsMap; null
     * for the last key or an unknown id.
     */
    fun getNextPageId(currentPageId: String): String? {
        val pageIds = DataManager.chapterPageIDsMap.keys.toList()
        val currentPageIndex = pageIds.indexOf(currentPageId)

        return if (currentPageIndex != -1 && currentPageIndex < pageIds.size - 1) {
            pageIds[currentPageIndex + 1]
        } else {
            null
        }
    }

}
