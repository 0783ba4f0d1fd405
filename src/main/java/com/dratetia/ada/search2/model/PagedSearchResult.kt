/*
 * Holds one search query's results as per-section item lists and turns them into the flat row list
 * a results screen shows. Items enter through set while a response is read, then grow page by page
 * through append, plus or plusAssign. The first two return a new copy and plusAssign changes this
 * instance; each merge that goes ahead raises pageIndex by one. The view pushes bind events into
 * viewBindStream, and pageLoadRequestStream turns them into requests for the next page index once
 * a bound position passes 60% of a section's loaded items. filter and filters build the displayed
 * rows, and for All this is an overview of headers, up to four items, footers or carousels per
 * section.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import com.dratetia.ada.search2.R
import io.reactivex.Observable
import java.util.LinkedList
import java.util.SortedMap
import java.util.TreeMap
import io.reactivex.subjects.PublishSubject
import search.ui.SearchSection
import search.ui.SearchViewUtils

/**
 * countPerType holds the server total per section, which can exceed what has been loaded into
 * result; count is only read by plus, equals and hashCode here.
 */
data class PagedSearchResult(
    val context: Context,
    val query: String,
    val count: Int = 0,
    val requestId: String? = null,
    val countPerType: Map<SearchSection, Int>,
) {

    /**
     * A PublishSubject, so bind events sent before pageLoadRequestStream is subscribed are lost.
     */
    internal val viewBindStream = PublishSubject.create<ViewBindEvent>()

    // index of page
    internal var pageIndex = -1

    /**
     * Created on first access. copy() carries only the constructor values, so a copy starts with a
     * fresh empty map, a fresh subject and pageIndex -1, which is why append and plus refill the
     * map by hand.
     */
    private val _result: MutableMap<SearchSection, MutableList<SearchItemModel>> by lazy {
        mutableMapOf()
    }
    internal val result: Map<SearchSection, List<SearchItemModel>>
        get() = _result

    /** Puts a section's items in (a response read into a result, toPagedResult). */
    internal operator fun set(type: SearchSection, items: List<SearchItemModel>) {
        // Stores a mutable copy so later merges can add to it without touching the caller's list.
        _result[type] = items.toMutableList()
    }

    /**
     * Built once, on the first filter(All) call, in the fixed section order; items set or merged
     * afterwards do not change it.
     */
    private val overview: List<SearchItemModel> by lazy {
        overview()
    }

    /**
     * Loading data when we past a certain threshold
     */
    internal val pageLoadRequestStream: Observable<Int> by lazy {
        // Fires when the bound position reaches 60% of the items loaded for that section and the
        // server still has more. Example: with 20 Page items loaded of 50, position 12 gives 12 /
        // 0.60 = 20 ≥ 20, so pageIndex + 1 is emitted, while position 11 gives 18.3 and does not.
        viewBindStream
            .filter { event ->
                val position = event.position
                val availableCount = availableForType(event.type)
                // All is skipped, so overview rows never trigger a page load; map reads pageIndex
                // at emission time, and distinctUntilChanged drops the repeats that each further
                // bind produces until a merge raises pageIndex.
                position >= 0 && event.type != SearchSection.All && availableCount < (countPerType[event.type] ?: 0) && (position / 0.60) >= availableCount
            }
            .map { pageIndex + 1 }
            .distinctUntilChanged()
    }

    /**
     * Counts loaded items across all sections; used as the gate in plusAssign and compared in
     * equals.
     */
    val available: Int
        get() = result.values.sumOf { it.size }

    /** Total number of items here */
    val visibleCount: Int
        get() = countPerType.values.sum() - (countPerType[SearchSection.Page]
            ?: 0) + filter(SearchSection.Page).size


    /**
     * Returns a copy of items with one trailing link when the section has more than take results:
     * a SectionFooter for Figure, Video, Interactive and Note, else a ViewAll whose label formats
     * totalCount into the see-all string. Example: 8 items, total 30, take 8 gives 9 rows, while
     * total 8 returns the 8 unchanged.
     */
    private fun appendViewAllItem(
        items: List<SearchItemModel>,
        totalCount: Int,
        type: SearchSection,
        take: Int,
    ): List<SearchItemModel> {
        val mutableItems = items.toMutableList()
        if (items.isEmpty() || totalCount <= take) {
            return mutableItems
        }

        // Show all view
        when (type) {
            SearchSection.Figure,
            SearchSection.Video,
            SearchSection.Interactive,
            SearchSection.Note,
            -> SearchItemModel.SectionFooter(
                id = type.id,
                type = type,
                title = context.getString(type.labelRes),
                count = totalCount,
                showCount = true,
                enableOption = true,
            ).let { mutableItems.add(it as SearchItemModel) }

            else -> SearchItemModel.ViewAll(
                id = "${type.id}-seeAll",
                label = context.resources.getString(
                    R.string.search_see_all,
                    totalCount
                ),
                type = type,
                count = totalCount,
            ).let { mutableItems.add(it as SearchItemModel) }
        }
        return mutableItems
    }


    /** Section header followed by a carousel of the first items */
    private fun buildCarousel(
        type: SearchSection,
        take: Int = 8,
    ): List<SearchItemModel> {
        // The header shows the server total, while the carousel holds at most take loaded items
        // plus the link from appendViewAllItem; a section with no loaded items yields nothing even
        // if its total is positive.
        val total = countPerType[type] ?: 0
        val items = filter(type).take(take)
        if (items.isEmpty()) return emptyList()

        return buildList {
            // Header
            SearchItemModel.SectionHeader(
                id = type.id,
                type = type,
                title = context.getString(type.labelRes),
                count = total,
                showCount = true,
                enableOption = total > take,
            ).let { add(it as SearchItemModel) }

            // Carousel
            SearchItemModel.Carousel(
                id = "${type.id}-carousel-$query",
                type = type.toItemType(),
                items = appendViewAllItem(items, total, type, take),
            ).let { add(it as SearchItemModel) }

        }
    }

    private fun buildSection(
        type: SearchSection,
        take: Int = 1,
        addSectionHeader: Boolean = true,
    ): List<SearchItemModel> {
        // Yields header, up to take loaded items and a footer; the footer depends on total > 4
        // whatever take is, so with take 4 a total of 5 gives header, 4 items, footer, while a
        // total of 4 gives no footer.
        val total = countPerType[type] ?: 0
        val items = filter(type).take(take)
        if (items.isEmpty()) return emptyList()

        // header
        val headerModel = if (addSectionHeader) {
            mutableListOf(
                SearchItemModel.SectionHeader(
                id = "${type.id}-Section Header",
                type = type,
                title = context.getString(type.labelRes),
                count = total,
                showCount = true,
                enableOption = total > take,
            ) as SearchItemModel)
        } else {
            mutableListOf()
        }

        // results
        headerModel.addAll(items)

        // footer
        if (total > 4) {
            SearchItemModel.SectionFooter(
                id = "${type.id}-Section Footer",
                type = type,
                title = context.getString(type.labelRes),
                count = total,
                showCount = true,
                enableOption = total > take,
            ).let { headerModel.add(it as SearchItemModel) }
        }

        return headerModel
    }

    // one block per result type, ordered by score when [sort] is set
    private fun overview(
        sort: Boolean = false,
    ): List<SearchItemModel> = buildList {
        // Without sort the order is fixed; with sort it follows the keys of result ranked by sort,
        // so sections absent from result are left out.
        val sortedTips =
            if (sort) sort(result).keys else {
                setOf(
                    SearchSection.Chapter,
                    SearchSection.Page,
                    SearchSection.Content,
                    SearchSection.Glossary,
                    SearchSection.Video,
                    SearchSection.Figure,
                    SearchSection.Interactive,
                    SearchSection.Note,
                    SearchSection.FlashCard
                )
            }

        // Every section uses take 4; searchActive only matters for Video, Figure and Interactive,
        // which become carousels when search is not active and plain sections when it is.
        sortedTips.forEach {
            when (it) {
                SearchSection.Chapter -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Chapter,
                        4) else buildSection(SearchSection.Chapter, 4)
                )
                SearchSection.Page -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Page,
                        4) else buildSection(SearchSection.Page, 4)
                )

                SearchSection.Content -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Content,
                        4) else buildSection(SearchSection.Content, 4)
                )

                SearchSection.Glossary -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Glossary,
                        4) else buildSection(SearchSection.Glossary, 4)
                )
                SearchSection.Video -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Video,
                        4) else buildCarousel(SearchSection.Video, 4)
                )
                SearchSection.Figure -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Figure,
                        4) else buildCarousel(SearchSection.Figure, 4)
                )
                SearchSection.Interactive -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Interactive,
                        4) else buildCarousel(SearchSection.Interactive, 4)
                )
                SearchSection.Note -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Note,
                        4) else buildSection(SearchSection.Note, 4)
                )
                SearchSection.FlashCard -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.FlashCard,
                        4) else buildSection(SearchSection.FlashCard, 4)
                )
                else -> {}
            }
        }

        // result.isEmpty() checks for no section keys at all; a map whose sections hold empty
        // lists counts as not empty here.
        if (result.isEmpty() and query.isNotBlank())
            this.add(SearchItemModel.Empty(query))

    }

    /**
     * Gives the same rows as the unsorted overview but only for the sections listed in type,
     * always in the fixed order regardless of the list's order, and without the Empty row.
     */
    private fun overviewFilters(type: List<SearchSection>): List<SearchItemModel> = buildList {
        val sortedTips =
            setOf(
                SearchSection.Chapter,
                SearchSection.Page,
                SearchSection.Content,
                SearchSection.Glossary,
                SearchSection.Video,
                SearchSection.Figure,
                SearchSection.Interactive,
                SearchSection.Note,
                SearchSection.FlashCard
            ).filter { x -> type.contains(x) }

        sortedTips.forEach {
            when (it) {
                SearchSection.Chapter -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Chapter,
                        4) else buildSection(SearchSection.Chapter, 4)
                )
                SearchSection.Page -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Page,
                        4) else buildSection(SearchSection.Page, 4)
                )

                SearchSection.Content -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Content,
                        4) else buildSection(SearchSection.Content, 4)
                )

                SearchSection.Glossary -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Glossary,
                        4) else buildSection(SearchSection.Glossary, 4)
                )
                SearchSection.Video -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Video,
                        4) else buildCarousel(SearchSection.Video, 4)
                )
                SearchSection.Figure -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Figure,
                        4) else buildCarousel(SearchSection.Figure, 4)
                )
                SearchSection.Interactive -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Interactive,
                        4) else buildCarousel(SearchSection.Interactive, 4)
                )
                SearchSection.Note -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.Note,
                        4) else buildSection(SearchSection.Note, 4)
                )
                SearchSection.FlashCard -> addAll(
                    if (SearchViewUtils.searchActive) buildSection(SearchSection.FlashCard,
                        4) else buildSection(SearchSection.FlashCard, 4)
                )
                else -> {}
            }
        }
    }




    /**
     * Ranks sections for overview(sort = true). Example: Video whose first item scores 0.9 comes
     * before Page at 0.7; a section with no items counts as score 0.
     */
    private fun sort(thisSort: Map<SearchSection, List<SearchItemModel>>): SortedMap<SearchSection, List<SearchItemModel>> {
        // higher score of the first item comes first; on equal scores the item ids decide
        val comparator = Comparator<SearchSection> { k1, k2 ->
            val score1 = thisSort[k1]?.firstOrNull()?.score ?: 0f
            val score2 = thisSort[k2]?.firstOrNull()?.score ?: 0f

            val id1 = thisSort[k1]?.firstOrNull()?.id ?: ""
            val id2 = thisSort[k2]?.firstOrNull()?.id ?: ""

            val compare = score2.compareTo(score1)
            val idScore = id2.compareTo(id1)

            // Returning 0 makes the TreeMap treat two sections as one key, so sections whose first
            // items share score and id, such as two sections with no items, keep only one entry
            // after putAll.
            if (compare == 0 && idScore != 0) idScore else compare
        }

        val sortedMap = TreeMap<SearchSection, List<SearchItemModel>>(comparator)
        sortedMap.putAll(thisSort)

        return sortedMap
    }

    /**
     * Merges only the incoming FlashCard section into a copy; other incoming sections are ignored.
     * Incoming decks go right after this result's last deck, or at the end if it has none, and
     * incoming cards go last, so [d1, c1] merged with [d2, c2] gives [d1, d2, c1, c2]. Incoming
     * flashcards of any other type are dropped, and an item in that section that is not a
     * Flashcard fails the cast.
     */
    fun append(incoming: PagedSearchResult): PagedSearchResult {
        val flashCards = _result[SearchSection.FlashCard]?.toMutableList() ?: mutableListOf()
        val decks = mutableListOf<SearchItemModel>()
        val cards = mutableListOf<SearchItemModel>()
        incoming.result[SearchSection.FlashCard]?.forEach { item ->
            val flashcard = item as SearchItemModel.Flashcard
            if (flashcard.type == "deck") {
                decks.add(item)
            } else if (flashcard.type == "card") {
                cards.add(item)
            }
        }

        // incoming decks go right after the last deck, incoming cards at the end
        val lastDeck = flashCards.lastOrNull { (it as SearchItemModel.Flashcard).type == "deck" }
        flashCards.addAll(if (lastDeck != null) flashCards.indexOf(lastDeck) + 1 else flashCards.size, decks)
        flashCards.addAll(cards)

        // The copy starts with an empty map, so every section is copied into a new LinkedList to
        // leave this instance unchanged.
        val next = this.copy()
        _result.forEach { (sec, items) -> next._result[sec] = LinkedList(items) }

        // The FlashCard entry is created only when there is something to put in it, then its
        // contents are replaced by the merged list.
        if (flashCards.isNotEmpty()) next._result.getOrPut(SearchSection.FlashCard) { LinkedList() }
        next._result[SearchSection.FlashCard]?.clear()
        next._result[SearchSection.FlashCard]?.addAll(flashCards)

        next.pageIndex = this.pageIndex + 1
        return next
    }

    /**
     * Returns this same instance when incoming.count is zero or less. Otherwise incoming items are
     * appended only to sections this result already has, so a section present only in incoming is
     * dropped.
     */
    fun plus(incoming: PagedSearchResult): PagedSearchResult {
        if (incoming.count <= 0) {
            // nothing to append
            return this
        }

        // make a copy of everything so that original wont be modified
        val next = this.copy()
        _result.forEach { (sec, items) -> next._result[sec] = LinkedList(items) }

        incoming.result.forEach { (sec, items) ->
            next._result[sec]?.addAll(items)
        }

        next.pageIndex = this.pageIndex + 1
        return next
    }

    /**
     * Changes this instance in place. Unlike plus, it creates sections that do not exist yet and
     * is gated on incoming.available rather than count; an overview already built does not pick up
     * these items.
     */
    operator fun plusAssign(incoming: PagedSearchResult) {
        if (incoming.available > 0) {
            incoming.result.entries.forEach { (sec, items) ->
                val combined = LinkedList(_result[sec] ?: emptyList())
                combined.addAll(items)
                _result[sec] = combined
            }
            pageIndex += 1
        }
    }

    internal fun log() {
        result.forEach { (section, list) ->
        }
    }

    /**
     * For All this counts overview rows, headers, footers and carousels included, not search
     * items.
     */
    fun availableForType(type: SearchSection) = filter(type).count()

    /**
     * All gives the overview only when some section key exists; any other type gives its loaded
     * list or an empty one.
     */
    fun filter(type: SearchSection) = when (type) {
        SearchSection.All -> if (result.isNotEmpty()) {
            overview
        } else emptyList()
        else -> result[type] ?: emptyList()
    }

    fun filters(type: List<SearchSection>) = overviewFilters(type)

    /**
     * Leaves out the items and pageIndex.
     */
    override fun toString(): String {
        return "PagedSearchResult(" +
                "context=$context, " +
                "query=$query, " +
                "count=$count, " +
                "requestId=$requestId, " +
                "countPerType=$countPerType" +
                ")"
    }

    /**
     * Two results are equal when query, pageIndex, count, countPerType and the total loaded item
     * count match; context, requestId and the items themselves are not compared.
     */
    override fun equals(other: Any?) = if (other is PagedSearchResult) {
        this.query == other.query
                && this.pageIndex == other.pageIndex
                && this.count == other.count
                && this.countPerType == other.countPerType
                && this.available == other.available

    } else {
        false
    }

    /**
     * Hashes a subset of the fields that equals compares, so equal results always share a hash.
     */
    override fun hashCode(): Int {
        var result = query.hashCode()
        result = 31 * result + count
        result = 31 * result + countPerType.hashCode()
        return result
    }

    companion object {
        const val TAG = "PagedSearchResult"

        /**
         * Builds a result with no sections and no counts; pageIndex defaults to 0 here, not the
         * field's initial -1.
         */
        fun empty(context: Context, query : String = "", pageIndex: Int = 0) = PagedSearchResult(
            context,
            query,
            countPerType = emptyMap()
        ).also {
            it.pageIndex = pageIndex
        }
        
    }

}
