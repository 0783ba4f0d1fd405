/*
 * Turns an AutoCompleteResponse into typed SearchItemModel lists grouped by SearchSection. Each
 * reader finds the result bucket whose key matches one of the constants below and maps every
 * product in it to a model. Missing fields become empty strings, a score of 0 or a page number of
 * -1, and query matches are wrapped in <em> tags through appendEM. toPagedResult calls all the
 * readers and stores their lists in a PagedSearchResult, along with per-section totals from
 * getTotalCountPerType. The readers keep no state; only the key constants are shared, so a
 * section's reader and its count entry must use the same key.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel.Chapter
import com.dratetia.ada.search2.model.SearchItemModel.Content
import com.dratetia.ada.search2.model.SearchItemModel.Figure
import com.dratetia.ada.search2.model.SearchItemModel.Flashcard
import com.dratetia.ada.search2.model.SearchItemModel.Glossary
import com.dratetia.ada.search2.model.SearchItemModel.Interactive
import com.dratetia.ada.search2.model.SearchItemModel.Note
import com.dratetia.ada.search2.model.SearchItemModel.Page
import com.dratetia.ada.search2.model.SearchItemModel.Video
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import search.ui.SearchSection
import java.io.StringReader

/**
 * Every constant except HIGHLIGHT is compared with a search result's key; HIGHLIGHT is compared
 * with a product's source type. PAGE also appears as a source type in content.
 */
private const val HIGHLIGHT = "ContentHighlight"
private const val NOTE = "Note"
private const val CHAPTER = "chapter"
private const val PAGE = "page"
private const val INTERACTIVE = "interactive"
private const val VIDEO="video"
private const val FIGURE="figure"
private const val ANNOTATION="annotation"
private const val GLOSSARY="glossary"
private const val DECK="deck"
private const val CARD="card"
private const val PAGE_NUMBER="pagenumber"
/**
 * Public value stored when a product has no numeric page number.
 */
const val INVALID_PAGE_NUMBER = -1

/**
 * Returns the count of the first result whose key matches. It returns 0 when searchResults is
 * null, no key matches, or the matching count is null.
 */
fun AutoCompleteResponse.countOf(key: String): Int {
    return searchResults?.find { it.key == key }?.count ?: 0
}

/**
 * Flashcards come from two buckets, so their totals are added, for example 3 decks and 5 cards
 * give 8.
 */
fun AutoCompleteResponse.countOfFlashcard(): Int {
    val deck = searchResults?.find { it.key == DECK }?.count ?: 0
    val card = searchResults?.find { it.key == CARD }?.count ?: 0
    return deck + card
}

/**
 * Returns null when no chapter bucket exists, which makes toPagedResult leave the Chapter section
 * unset. The sequence is lazy and is mapped only when it is consumed.
 */
fun AutoCompleteResponse.chapters(query:String): Sequence<Chapter>? {
    return searchResults?.find { it.key == CHAPTER }?.productsList?.asSequence()?.map {
        // The page reference falls back from pageUrn to pageNo, sortNo defaults to -1, and the
        // emphasized chapter title is passed in both title positions.
        Chapter(it.id?:"",
                it.score?:0f,
                it.uuid?:"",
                it.source?.pageUrn?: it.source?.pageNo ?: "",
                it.source?.chapterUrn?: "",
                it.source?.pageUrl?:"",
                (it.source?.chapterTitle ?: "").appendEM(query),
                it.source?.sortNo?.toInt()?: -1,
                (it.source?.chapterTitle ?: "").appendEM(query)
        )
    }
}

/**
 * Reads the "pagenumber" bucket rather than the "page" bucket; that one feeds content.
 */
fun AutoCompleteResponse.pages(context:Context,query:String, matchingOnly:Boolean=true): Sequence<Page>? {
    return searchResults?.find { it.key == PAGE_NUMBER }?.productsList?.asSequence()?.filter {
        val pageNo = it.source?.pageNo ?: ""
        // With matchingOnly, a product is kept only if its pageNo contains the query, ignoring
        // case. A missing pageNo becomes empty, so it can only match an empty query.
        if(matchingOnly) pageNo.contains(query,true)
        else
        true
    }?.map {
        val sourcePageNo = it.source?.pageNumber ?: INVALID_PAGE_NUMBER
        val pageTitle = it.source?.pageTitle ?: ""
        // Unlike appendEM, this replaces every occurrence and is case-sensitive, so the query
        // "cell" leaves "Cell" unmarked.
        val highlightText = pageTitle.replace(query, "<em>$query</em>")
        // The display number prefers the text pageNo and falls back to the numeric pageNumber.
        val pageNo = it.source?.pageNo ?: it.source?.pageNumber?.toString() ?: ""
        // An exact, case-sensitive match such as query "12" on page "12" uses the string resource.
        // Otherwise, page "112" produces "Page 1<em>12</em> : title".
        Page(it.id?:"",
                it.score?:0f,
                it.uuid?:"",
                it.source?.pageUrn?: it.source?.pageNo ?: "",
                it.source?.pageNumberUrn?: "",
                it.source?.pageUrl?:"",
                highlightText,
                sourcePageNo,
                if (pageNo.isNotEmpty() && pageNo == query
                ) context.getString(R.string.search_result_pageNumber, pageNo,
                        highlightText
                )
                else "Page ${pageNo.replace(
                        query, "<em>$query</em>"
                )} : $highlightText"
        )
    }
}

fun AutoCompleteResponse.content(query:String): Sequence<Content>? {
    return searchResults?.find { it.key == PAGE }?.productsList?.asSequence()?.map {
        // For highlights, the title is the chapterTitle context value, falling back to the source
        // title. For all other types, it is the emphasized page title. The inner it refers to a
        // context entry, not the product.
        val title = if(it.source?.type == HIGHLIGHT) it.source?.noteContextualInfo?.find { it.contextProperty == "chapterTitle" }?.contextValue ?:it.source?.title
        else it.source?.pageTitle?.appendEM(query)
        // The id prefers the source id over the product id. Matched content fragments are kept
        // only for products of source type "page". Note and selected text prefer the matched
        // fields over the source.
        Content(it.source?.id?:it.id?:"",
                it.score?:0f,
                it.uuid?:"",
                it.source?.pageNumber?:INVALID_PAGE_NUMBER,
                it.source?.pageUrn?: it.source?.pageNo ?: "",
                it.source?.pageUrl?: "",
                title?: "",
                when(it.source?.type == PAGE){ true -> it.matchedFieldArray?.content?: emptyList() ;else-> emptyList() },
                it.matchedFields?.noteText ?:it.source?.noteText?: "",
                it.matchedFields?.selectedText?:it.source?.selectedText?: "",
                it.source?.color?: "",
                it.source?.type?:"",
                pageNo = it.source?.pageNo?: "",
                maximumCount = it.maximumCount?:0
        )
    }
}

fun AutoCompleteResponse.glossary(query:String): Sequence<Glossary>? {
    // The combined display text emphasizes the term and the definition separately, so both halves
    // can carry <em> tags.
    return searchResults?.find { it.key == GLOSSARY }?.productsList?.asSequence()?.map {
        val term = it.source?.term ?: ""
        val definition = it.source?.definition ?: ""
        Glossary(it.id?:"",
                it.score?:0f,
                it.source?.itemId?: "",
                it.source?.glossaryUrn?: it.source?.pageNo ?: "",
                it.source?.glossaryUrl?: "",
                it.uuid?: "",
                term,
                definition,
                term.appendEM(query)+ " \u00B7 " + definition.appendEM(query)
        )
    }
}

fun AutoCompleteResponse.videos(query:String): Sequence<Video>? {
    // The thumbnail falls back from imagePath to path, while the final argument always uses path.
    return searchResults?.find { it.key == VIDEO }?.productsList?.asSequence()?.map {
        Video(it.id?:"",
                it.score?:0f,
                it.uuid?:"",
                it.source?.pageUrn?:it.source?.pageNo ?: "",
                it.source?.pageUrl?:"",
                it.mediaTitle().appendEM(query),
                it.source?.srcPath?:"",
                it.source?.imagePath?:it.source?.path ?: "",
                it.source?.path?:""
        )
    }
}

fun AutoCompleteResponse.figures(query: String): Sequence<Figure>? {
    // The fields come from the same sources as videos, except that figures have no srcPath.
    return searchResults?.find { it.key == FIGURE }?.productsList?.asSequence()?.map { result ->
        Figure(
            result.id ?: "",
            result.score ?: 0f,
            result.uuid ?: "",
            result.source?.pageUrn ?: result.source?.pageNo ?: "",
            result.source?.pageUrl ?: "",
            result.mediaTitle().appendEM(query),
            result.source?.imagePath ?: result.source?.path ?: "",
            result.source?.path ?: ""
        )
    }
}

/**
 * The title comes from interactiveMediaTitle, which picks the title or the label but never joins
 * them. Every data field defaults to an empty string.
 */
fun AutoCompleteResponse.interactive(query: String): Sequence<Interactive>? {
    return searchResults?.find { it.key == INTERACTIVE }?.productsList?.asSequence()?.map {
        Interactive(
                it.source?.id ?: it.id ?: "",
                it.score ?: 0f,
                it.uuid ?: "",
                it.source?.pageNumber ?: INVALID_PAGE_NUMBER,
                it.interactiveMediaTitle().appendEM(query),
                it.source?.label ?: "",
                it.source?.pageUrn ?: it.source?.pageNo ?: "",
                it.source?.path ?: "",
                it.source?.data?.type ?: "",
                it.source?.data?.uri ?: "",
                it.source?.data?.contenturn ?: "",
                it.source?.data?.versionurn ?: "",
                it.source?.data?.provider ?: "",
                it.source?.data?.vendor ?: "",
                it.source?.data?.width ?: "",
                it.source?.data?.height ?: "",
                it.source?.data?.contentUri ?: "",
                it.source?.data?.mobileReady ?: "",
                it.source?.data?.href ?: ""
        )
    }
}

fun AutoCompleteResponse.notes(query: String): Sequence<Note>? {
    return searchResults?.find { it.key == NOTE }?.productsList?.asSequence()?.map {
        // The title prefers the chapterTitle context value, then the source title, then
        // "Untitled".
        val title = it.source?.noteContextualInfo
                ?.firstOrNull { it.contextProperty == "chapterTitle" }?.contextValue
                ?: it.source?.title ?: "Untitled"
        // The nullable equals returns false when the type is null, so untyped notes are not
        // treated as highlights.
        val isHighlight = it.source?.type.equals(HIGHLIGHT)
        Note(it.id ?: "",
                it.score ?: 0f,
                it.uuid ?: "",
                it.source?.annotationId ?: "",
                it.source?.annotationType ?: "",
                it.source?.pageUrn ?: it.source?.pageNo ?: "",
                title.appendEM(query),
                (if (isHighlight) it?.matchedFields?.noteText ?: it.source?.noteText?: ""
                else it.source?.noteText?: "").appendEM(query),
                it?.matchedFields?.selectedText
                        ?: (it.source?.selectedText ?: "").appendEM(query),
                it.source?.color?: ""
        )
    }
}

/**
 * Unlike the other readers, this never returns null. Missing buckets give an empty sequence. The
 * lists are built eagerly, with decks first and then cards.
 */
fun AutoCompleteResponse.flashcard(query: String): Sequence<Flashcard> {
    val deckElement = searchResults?.find { it.key == DECK }?.productsList?.map {
        Flashcard(
            it.id ?: "",
            it.score ?: 0f,
            it.uuid ?: "",
            it.source?.pageUrn ?: it.source?.pageNo ?: "", deckTitle = (it.source?.deckTitle ?: "").appendEM(query),
            deckId = (it.source?.deckId ?: ""),
            type = "deck"
        )
    }?.toMutableList() ?: mutableListOf()

    searchResults?.find { it.key == CARD }?.productsList?.map {
        Flashcard(
            it.id ?: "",
            it.score ?: 0f,
            it.uuid ?: "",
            it.source?.pageUrn ?: it.source?.pageNo ?: "",
            deckTitle = (it.source?.cardsDeckTitle ?: "").appendEM(query),
            cardFront = (it.source?.questionText ?: "").appendEM(query),
            cardBack = (it.source?.answerText ?: "").appendEM(query),
            deckId = (it.source?.deckId ?: ""),
            cardId = it.source?.cardId ?: "",
            type = "card"
        )
    }?.let {
        // Card entries are appended after every deck entry, so the order stays decks then cards.
        deckElement.addAll(it)
    }
    return deckElement.asSequence()
}

/**
 * The counts are always filled in. Sections are filled only for a non-blank query, because
 * appendEM would insert empty tags for an empty query. A section whose reader returns null stays
 * unset, while FlashCard is always set, possibly to an empty list.
 */
fun AutoCompleteResponse.toPagedResult(context: Context, query: String = "", pageIndex: Int = 0): PagedSearchResult {
    val pagedSearchResult = PagedSearchResult(context, query, this
            .count, this.requestId, this.getTotalCountPerType())
    pagedSearchResult.pageIndex = pageIndex
    if (query.isNotBlank()) {
        // toList consumes each lazy sequence, so all product mapping happens here.
        chapters(query)?.let { pagedSearchResult[SearchSection.Chapter] = it.toList() }
        pages(context,query)?.let { pagedSearchResult[SearchSection.Page] = it.toList() }
        content(query)?.let { pagedSearchResult[SearchSection.Content] = it.toList() }
        glossary(query)?.let { pagedSearchResult[SearchSection.Glossary] = it.toList() }
        videos(query)?.let { pagedSearchResult[SearchSection.Video] = it.toList() }
        figures(query)?.let { pagedSearchResult[SearchSection.Figure] = it.toList() }
        interactive(query)?.let { pagedSearchResult[SearchSection.Interactive] = it.toList() }
        notes(query)?.let { pagedSearchResult[SearchSection.Note] = it.toList() }
        pagedSearchResult[SearchSection.FlashCard] = flashcard(query).toList()
    }
    return pagedSearchResult
}

/**
 * Builds a result that holds a single section's list, with totals and requestId supplied by the
 * caller instead of read from a response.
 */
fun toPagedResult(context: Context, query: String = "",count: Int, requestId: String, countPerType: Map<SearchSection, Int>,type:SearchSection,filterList: List<SearchItemModel>): PagedSearchResult {
    val pagedSearchResult = PagedSearchResult(context, query, count, requestId, countPerType)
    pagedSearchResult.pageIndex = pagedSearchResult.pageIndex
    pagedSearchResult[type] = filterList
    return pagedSearchResult
}

/**
 * The Page section counts the "pagenumber" bucket and the Content section counts the "page"
 * bucket, matching the buckets read by pages and content.
 */
fun AutoCompleteResponse.getTotalCountPerType(): Map<SearchSection, Int> {
    val map = mutableMapOf<SearchSection, Int>()
    map[SearchSection.Chapter] = countOf(CHAPTER)
    map[SearchSection.Page] = countOf(PAGE_NUMBER)
    map[SearchSection.Content] = countOf(PAGE)
    map[SearchSection.Glossary] = countOf(GLOSSARY)
    map[SearchSection.Video] = countOf(VIDEO)
    map[SearchSection.Figure] = countOf(FIGURE)
    map[SearchSection.Interactive] = countOf(INTERACTIVE)
    map[SearchSection.Note] = countOf(NOTE)
    map[SearchSection.FlashCard] = countOfFlashcard()
    return map
}

/**
 * Returns the title unless it is null or empty, in which case it returns the label. Every call in
 * this file uses the default emphasis, so only source values are read.
 */
private fun AutoCompleteResponse.Product.interactiveMediaTitle(emphasis: Boolean = false): String {
    val labelEm = if (emphasis) this.matchedFields?.label ?: this.source?.label ?: ""
    else this.source?.label ?: ""
    val titleEm = if (emphasis) this.matchedFields?.title ?: this.source?.title
    else this.source?.title
    return (if (titleEm.isNullOrEmpty()) labelEm else titleEm)
}

/**
 * Joins the label and the title with a space and trims the result. For example, label "Video 2.1"
 * and title "Mitosis" give "Video 2.1 Mitosis", and a missing label gives just "Mitosis".
 */
private fun AutoCompleteResponse.Product.mediaTitle(emphasis: Boolean = false): String {
    val labelEm = if (emphasis) this.matchedFields?.label ?: this.source?.label ?: ""
    else this.source?.label ?: ""
    val titleEm = if (emphasis) this.matchedFields?.title ?: this.source?.title
    else this.source?.title
    return "$labelEm ${titleEm ?: ""}".trim()
}

// Wraps the first case-insensitive match of the query in <em> tags; a trailing space is
// appended when the text ends with the query.
private fun String.appendEM(searchQuery :String):String{
    // An empty query is found at index 0, which would produce "<em></em>" at the start.
    val startIndex = this.indexOf(searchQuery,0,true)
    return if(startIndex !=-1){
        val before = this.substring(0,startIndex)
        // A match that ignores case has the query's length, so this slice keeps the text's own
        // casing. For example, "Cell Biology" with query "biology" gives "Cell <em>Biology</em>".
        val emphasizeText = this.substring(startIndex,searchQuery.length+startIndex)
        val withEmQuery = "$before<em>$emphasizeText</em>${this.substring(startIndex+searchQuery.length,this.length)}"
        // In that example the text ends with the query, so the result gains a trailing space:
        // "Cell <em>Biology</em> ".
        if(this.endsWith(searchQuery.trim(),true)) "$withEmQuery " else withEmQuery
    }else{
        this
    }
}

/**
 * Parses content as XML after removing every "..." and returns each text node wrapped in <em>
 * tags, in document order. The markup is dropped, and input that is not well-formed makes the
 * parser throw XmlPullParserException.
 */
private fun getTags(content: String): List<String> {
    val processingData = mutableListOf<String>()
    val factory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
    factory.setNamespaceAware(true)
    val parser = factory.newPullParser()
    parser.setInput(StringReader(content.replace("...","")))
    var eventType = parser.eventType
    // Each pass handles the current event before moving on. Only TEXT events are collected, and
    // the loop stops at END_DOCUMENT.
    while(eventType != XmlPullParser.END_DOCUMENT) {
        when (eventType) {
            XmlPullParser.TEXT -> processingData.add("<em>${parser.text}</em>")
        }
        eventType = parser.next()
    }
    return processingData
}
