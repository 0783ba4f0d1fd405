/*
 * Lists the search result sections, each with a string id and a label resource, and maps each one
 * to the view type of the rows it holds.
 */
package search.ui

import androidx.annotation.StringRes
import com.dratetia.ada.search2.R

enum class SearchSection(val id: String, @StringRes val labelRes: Int) {

    All("all", R.string.search_result_section_all_results),
    Page("page", R.string.search_result_section_pages),
    Chapter("chapter", R.string.search_result_section_chapters),
    Content("content", R.string.search_result_section_content),
    Glossary("glossary", R.string.search_result_section_keyterms),
    Figure("figure", R.string.search_result_section_images),
    Video("video", R.string.search_result_section_videos),
    Note("note", R.string.search_result_section_notes_highlights),
    FlashCard("flashcard", R.string.search_result_section_flash_card),
    Interactive("interactive", R.string.search_result_section_interactive);

    /**
     * The when is exhaustive, so a new entry will not compile until it gets a branch here.
     */
    fun toItemType(): SearchViewType = when (this) {
        // All spans every kind of result, so it has no single row type.
        All -> SearchViewType.Undefined
        Page -> SearchViewType.Page
        Chapter -> SearchViewType.Chapter
        Content -> SearchViewType.Content
        Glossary -> SearchViewType.Glossary
        Figure -> SearchViewType.Figure
        Video -> SearchViewType.Video
        Note -> SearchViewType.Note
        FlashCard -> SearchViewType.FlashCard
        Interactive -> SearchViewType.Interactive
    }
}
