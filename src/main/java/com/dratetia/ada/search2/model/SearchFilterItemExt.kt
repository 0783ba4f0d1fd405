/*
 * Converts search filter rows to and from the values the search screen uses. Category counts from
 * a map and chapters from SearchChapters become SearchFilterItem rows. Selected rows are then
 * turned into a "|"-joined category string, a chapter id string, labels, or an ordered list.
 * Chapter rows are told apart by a non-empty chapterId, and category rows by a non-null type.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import com.dratetia.ada.search2.R
import search.ui.SearchSection

/**
 * Gives each section a fixed position, with All at 0 and FlashCard at 9. The when is exhaustive,
 * so a new section fails to compile until it gets an index.
 */
fun SearchSection.getCategoryIndex(): Int {
    return when (this) {
        SearchSection.All -> 0
        SearchSection.Chapter -> 1
        SearchSection.Page -> 2
        SearchSection.Content -> 3
        SearchSection.Glossary -> 4
        SearchSection.Video -> 5
        SearchSection.Figure -> 6
        SearchSection.Interactive -> 7
        SearchSection.Note -> 8
        SearchSection.FlashCard -> 9
    }
}

/**
 * Counts chapter rows only, because category rows keep the default empty chapterId.
 */
fun List<SearchFilterItem>.getChapterCount(): Int {
    return this.count { it.chapterId.isNotEmpty() }
}

// Joins the ids of the chapters present in this list with "|", in the order of chapterFilterList.
fun List<SearchFilterItem>.getChapterUrn(chapterFilterList: List<SearchFilterItem>): String? {
    // Stays null when no chapter in chapterFilterList is in this list, so callers get null rather
    // than an empty string. For example, chapter ids a, b, c with this list holding c and a give
    // "a|c".
    var resultId: String? = null
    chapterFilterList.forEach { chapterItem ->
        if (this.any { it.chapterId == chapterItem.chapterId }) {
            resultId = if (resultId.isNullOrEmpty()) {
                chapterItem.chapterId
            } else {
                resultId.plus("|").plus(chapterItem.chapterId)
            }
        }
    }

    return resultId
}

// Builds the "|"-separated category filter; falls back to the "All" filter when nothing is selected.
fun List<SearchFilterItem>.getFilterCategory(hasChapters: Boolean = false): String {
    var resultType: String? = null
    // Types are read in this fixed order, not in the list's order, and each type is added once
    // however many rows share it. For example, rows Video, Chapter, Video give "chapter|video",
    // and a FlashCard row adds "deck|card".
    setOf(SearchSection.Chapter, SearchSection.Page, SearchSection.Content, SearchSection.Glossary,
        SearchSection.Video, SearchSection.Figure, SearchSection.Interactive, SearchSection.Note, SearchSection.FlashCard)
        .forEach { filterType ->
            if (this.any { it.type == filterType }) {
                resultType = if (resultType.isNullOrEmpty()) {
                    getFilterType(filterType)
                } else {
                    resultType.plus("|").plus(getFilterType(filterType))
                }
            }
        }

    if (resultType.isNullOrEmpty()) {
        // Nothing matched, so the All filter is used; when chapters are selected it narrows to
        // "glossary|page".
        resultType = getFilterType(SearchSection.All, hasChapters)
    }

    // The cast holds because the fallback above always sets a string.
    return resultType as String
}

fun List<SearchFilterItem>.getFilterSelectedList(): List<String> {
    val hasChapters: Boolean = this.any { it.chapterId.isNotEmpty() }
    val list = ArrayList<String>()
    // Keeps category rows only, since chapter rows are reported below as one "Chapters" entry.
    // Rows keep the list's order, and a repeated type appears twice.
    val selectedItems = this.filter { it.type != null && it.chapterId.isEmpty() }
    selectedItems.forEach {
        list.add(getFilterType(it.type!!))
    }

    if (hasChapters) {
        list.add("Chapters")
    }

    return list
}

private fun getFilterType(filterType: SearchSection, hasChapters: Boolean = false): String =
        when (filterType) {
            SearchSection.All -> if (hasChapters) "glossary|page" else "glossary|page|pagenumber|chapter|figure|video|interactive|Note|deck|card"
            SearchSection.Chapter -> "chapter"
            SearchSection.Content -> "page"
            SearchSection.Figure -> "figure"
            SearchSection.Glossary -> "glossary"
            SearchSection.Interactive -> "interactive"
            SearchSection.Page -> "pagenumber"
            SearchSection.Video -> "video"
            SearchSection.Note -> "Note"
            SearchSection.FlashCard -> "deck|card"
        }

/**
 * Chapter rows come first, taken from chapterFilterList in its own order, then one row per type in
 * the same fixed order as getFilterCategory.
 */
fun List<SearchFilterItem>.getOrderedList(chapterFilterList: List<SearchFilterItem>): List<SearchFilterItem> {
    val orderList: MutableList<SearchFilterItem> = ArrayList()
    chapterFilterList.forEach { chapterItem ->
        if (this.any { it.chapterId == chapterItem.chapterId }) {
            orderList.add(chapterItem)
        }
    }

    setOf(SearchSection.Chapter, SearchSection.Page, SearchSection.Content, SearchSection.Glossary,
        SearchSection.Video, SearchSection.Figure, SearchSection.Interactive, SearchSection.Note, SearchSection.FlashCard)
        .forEach { filterType ->
            if (this.any { it.type == filterType }) {
                // Keeps the first row of that type; the !! holds because any() has just found one.
                orderList.add(this.firstOrNull { it.type == filterType }!!)
            }
        }

    return orderList
}

fun <K, V> Map<K, V>?.toFilterList(context: Context): List<SearchFilterItem> {
    val filterList: MutableList<SearchFilterItem> = ArrayList()
    // A null map gives an empty list, and rows follow the map's iteration order.
    this?.forEach {
        val categoryItem = SearchFilterItem()
        // Each key must match a SearchSection name exactly, or valueOf throws
        // IllegalArgumentException.
        val filterType = SearchSection.valueOf(it.key.toString())
        categoryItem.label = when (filterType) {
            SearchSection.Page -> context.resources.getString(R.string.search_result_section_pages)
            SearchSection.Content -> context.resources.getString(R.string.search_result_section_content)
            SearchSection.Chapter -> context.resources.getString(R.string.search_result_section_chapters)
            SearchSection.All -> context.resources.getString(R.string.search_result_section_all_results)
            SearchSection.Glossary -> context.resources.getString(R.string.search_result_section_keyterms)
            SearchSection.Figure -> context.resources.getString(R.string.search_result_section_images)
            SearchSection.Video -> context.resources.getString(R.string.search_result_section_videos)
            SearchSection.FlashCard -> context.resources.getString(R.string.search_result_section_flash_card)
            SearchSection.Interactive -> context.resources.getString(R.string.search_result_section_interactive)
            SearchSection.Note -> context.resources.getString(R.string.search_result_section_notes)
        }
        // Each value must print as an integer, or toInt throws NumberFormatException.
        categoryItem.count = it.value.toString().toInt()
        categoryItem.type = SearchSection.valueOf(it.key.toString())

        // Sections with a count of zero are left out.
        if (categoryItem.count != 0) {
            filterList.add(categoryItem)
        }
    }

    return filterList
}

/**
 * Builds chapter rows with no type, so the category functions above skip them. A null id becomes
 * an empty chapterId, which getChapterCount does not count.
 */
fun List<SearchChapterItem>.toSearchFilterItemList() : List<SearchFilterItem> {
    val chapterFilterList = ArrayList<SearchFilterItem>()

    this.forEach {
        val chapterFilter = SearchFilterItem()
        chapterFilter.chapterId = it.id ?: ""
        chapterFilter.viewType = SearchFilterItem.ChapterItem
        chapterFilter.label = it.title
        chapterFilterList.add(chapterFilter)
    }

    return chapterFilterList
}

fun SearchChapters?.toSearchFilterItemList() : List<SearchFilterItem> {
    val chapterFilterList = ArrayList<SearchFilterItem>()

    // A null SearchChapters or a null items list gives an empty list.
    this?.items?.forEach {
        val chapterFilter = SearchFilterItem()
        chapterFilter.chapterId = it.id ?: ""
        chapterFilter.viewType = SearchFilterItem.ChapterItem
        chapterFilter.label = it.title
        chapterFilterList.add(chapterFilter)
    }

    return chapterFilterList
}
