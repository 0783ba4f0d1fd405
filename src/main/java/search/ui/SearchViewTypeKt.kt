/*
 * Maps row kinds onto result sections and tests whether a row kind is a result type.
 */
package search.ui

/**
 * Only Chapter, Content, Glossary, Figure, Note, Page, Interactive and FlashCard have a section.
 * Video and every other kind give null.
 */
internal fun SearchViewType.toSearchSection(): SearchSection? {
    return when(this) {
        SearchViewType.Chapter -> SearchSection.Chapter
        SearchViewType.Content -> SearchSection.Content
        SearchViewType.Glossary -> SearchSection.Glossary
        SearchViewType.Figure -> SearchSection.Figure
        SearchViewType.Note -> SearchSection.Note
        SearchViewType.Page -> SearchSection.Page
        SearchViewType.Interactive -> SearchSection.Interactive
        SearchViewType.FlashCard -> SearchSection.FlashCard
        else-> null
    }
}

/**
 * True exactly when a section exists. For example, Figure gives true and Video gives false.
 */
fun SearchViewType.isResultType(): Boolean = toSearchSection()?.run { true } ?: false
