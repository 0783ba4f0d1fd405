/*
 * Defines the rows a search list can show as subtypes of one sealed model, and maps each subtype
 * to a SearchViewType so a list can pick how to render it. Result subtypes carry an id and a
 * score, while header, footer, history and state rows keep the default score of zero. Note colors
 * arrive as names and are turned into color ints through getNoteColor and the nested Color
 * hierarchy.
 */
package com.dratetia.ada.search2.model

import search.ui.SearchViewType
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import search.ui.SearchSection

/**
 * Chooses the view type by checking the runtime subtype. Flashcard maps to the differently cased
 * FlashCard, and any subtype not listed falls to Undefined.
 */
fun SearchItemModel.getViewType() = when(this) {
    is SearchItemModel.SectionHeader -> SearchViewType.SectionHeader
    is SearchItemModel.Empty -> SearchViewType.Empty
    is SearchItemModel.Welcome -> SearchViewType.Welcome
    is SearchItemModel.History -> SearchViewType.History
    is SearchItemModel.AutoSuggestion -> SearchViewType.AutoSuggestion
    is SearchItemModel.Chapter -> SearchViewType.Chapter
    is SearchItemModel.Content -> SearchViewType.Content
    is SearchItemModel.Glossary -> SearchViewType.Glossary
    is SearchItemModel.Carousel -> SearchViewType.Carousel
    is SearchItemModel.Figure -> SearchViewType.Figure
    is SearchItemModel.Video -> SearchViewType.Video
    is SearchItemModel.NetworkState -> SearchViewType.NetworkState
    is SearchItemModel.ErrorState -> SearchViewType.ErrorState
    is SearchItemModel.Note -> SearchViewType.Note
    is SearchItemModel.Flashcard -> SearchViewType.FlashCard
    is SearchItemModel.Page -> SearchViewType.Page
    is SearchItemModel.Interactive -> SearchViewType.Interactive
    is SearchItemModel.ViewAll -> SearchViewType.ViewAll
    is SearchItemModel.SectionFooter -> SearchViewType.SectionFooter
    else -> SearchViewType.Undefined
}

/**
 * Every row has an id. Score defaults to 0, and only subtypes that override it, such as Chapter,
 * Page, Content or Glossary, supply their own.
 */
sealed class SearchItemModel(
    open val id: String,
    open val score: Float = 0f
) {
    // Maps a color name (case-insensitive) to its ARGB value; unknown or missing names give no color.
    fun getNoteColor(color: String? = null): Int {
        // Because equals is called with ignoreCase true, "green" and "GREEN" both match
        // COLOR_GREEN. "Nocolor" matches none of the four checks, so it also yields None's 0.
        return if (!color.isNullOrEmpty()) {
            when {
                color.equals(COLOR_BLUE, true) -> Color.Blue.color
                color.equals(COLOR_GREEN, true) -> Color.Green.color
                color.equals(COLOR_PINK, true) -> Color.Pink.color
                color.equals(COLOR_YELLOW, true) -> Color.Yellow.color
                else -> Color.None.color
            }
        } else
            Color.None.color
    }

    /**
     * Fixed colors are singleton objects holding a packed int written as a hex literal, and Custom
     * wraps any other int. Every variant is parcelable, so a chosen color can travel in a Parcel,
     * but getNoteColor only ever returns the fixed ones.
     */
    sealed class Color(open val color: Int) : Parcelable {
        @Parcelize
        object None : Color(0)

        @Parcelize
        object Yellow : Color(-0x34b2)

        @Parcelize
        object Green : Color(-0x621b33)

        @Parcelize
        object Blue : Color(-0x330a03)

        @Parcelize
        object Pink : Color(-0x5242)

        @Parcelize
        data class Custom(override val color: Int) : Color(color)
    }

    /**
     * ErrorState and NetworkState take a fixed id instead of one supplied by the caller. As a
     * result, two ErrorState instances with the same message are equal.
     */
    data class ErrorState(
        val message: String
    ) : SearchItemModel("", 0f)

    /**
     * Welcome is a single object with the fixed id "welcome", so every use refers to the same
     * instance.
     */
    object Welcome : SearchItemModel("welcome")

    data class History(
        override val id: String,
        val keyword: String
    ) : SearchItemModel(id)

    data class ViewAll(
        override val id: String,
        val label: String,
        val type: SearchSection,
        val count: Int,
    ) : SearchItemModel(id)

    /**
     * Holds other rows as items, so rows can nest. Its type field is stored separately from what
     * getViewType returns for the carousel itself, which is always Carousel.
     */
    data class Carousel(
        override val id: String,
        val type: SearchViewType,
        val items: List<SearchItemModel>
    ) : SearchItemModel(id)

    data class Chapter(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val chapterUrn: String,
        val pageUrl: String,
        val title: String,
        val chapterNumber: Int,
        val content: String
    ) : SearchItemModel(id, score)

    data class Page(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val pageNumberUrn: String,
        val pageUrl: String,
        val title: String,
        val pageNumber: Int,
        val formattedTitle: String
    ) : SearchItemModel(id, score)

    /**
     * Unlike Note, the annotation fields here are optional and default to null, so a Content can
     * be built without any annotation data.
     */
    data class Content(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageNumber: Int,
        val pageUrn: String,
        val pageUrl: String,
        val title: String,
        val content: List<String>,
        val note: String,
        val highlight: String,
        val color: String,
        val type: String,
        val annotationType: String? = null,
        val annotationId: String? = null,
        val pageNo: String? = null,
        val maximumCount: Int
    ) : SearchItemModel(id, score)

    data class Video(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        val title: String,
        val src: String,
        val thumbnailSrc: String,
        val path: String
    ) : SearchItemModel(id, score)

    data class Figure(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val pageUrl: String,
        val title: String,
        val src: String,
        val path: String
    ) : SearchItemModel(id, score)

    data class Note(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val annotationId: String,
        val annotationType: String,
        val pageUrn: String,
        val title: String,
        val note: String,
        val highlight: String,
        val color: String
    ) : SearchItemModel(id, score)

    data class Empty(
        override val id: String
    ) : SearchItemModel(id)

    /**
     * Header and footer share the same fields and defaults. Count is 0 and both flags are false
     * unless the caller sets them, and only type may be null.
     */
    data class SectionHeader(
        override val id: String,
        val type: SearchSection? = null,
        val title: String,
        val count: Int = 0,
        val showCount: Boolean = false,
        val enableOption: Boolean = false,
    ) : SearchItemModel(id)

    data class SectionFooter(
        override val id: String,
        val type: SearchSection? = null,
        val title: String,
        val count: Int = 0,
        val showCount: Boolean = false,
        val enableOption: Boolean = false,
    ) : SearchItemModel(id)

    object NetworkState : SearchItemModel("")

    data class AutoSuggestion(
        override val id: String,
        val keyword: String,
        val suggestionWord: String
    ) : SearchItemModel(id)

    /**
     * The var properties can be reassigned after construction. Because they are constructor
     * properties of a data class, they still take part in equals and hashCode, so changing one
     * changes the instance's hash.
     */
    data class Interactive(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageNumber: Int,
        val title: String,
        val label: String,
        val pageUrn: String,
        val src: String,
        val figureType: String,
        val uri: String,
        var contentUrn: String,
        var versionUrn: String,
        var provider: String,
        var vendor: String,
        var width: String,
        var height: String,
        var contentUri: String,
        var mobileReady: String,
        val href: String
    ) : SearchItemModel(id, score)

    data class Glossary(
        override val id: String,
        override val score: Float,
        val itemId: String,
        val glossaryUrn: String,
        val glossaryUrl: String,
        val uuid: String,
        val term: String,
        val definition: String,
        val content: String
    ) : SearchItemModel(id, score)

    /**
     * Besides id and score, only uuid, pageUrn, deckTitle and deckId are required. The card front,
     * back, id and type default to null.
     */
    data class Flashcard(
        override val id: String,
        override val score: Float,
        val uuid: String,
        val pageUrn: String,
        val deckTitle: String,
        val cardFront: String? = null,
        val cardBack: String? = null,
        val deckId: String,
        val cardId: String? = null,
        val type: String? = null
    ) : SearchItemModel(id, score)

    /**
     * The blue, green, pink and yellow names are the ones getNoteColor compares against, ignoring
     * case.
     */
    companion object {
        const val COLOR_BLUE = "Blue"
        const val COLOR_GREEN = "Green"
        const val COLOR_PINK = "Pink"
        const val COLOR_TRANSPARENT = "Nocolor"
        const val COLOR_YELLOW = "Yellow"
    }
}
