package com.dratetia.ada.search2.model

import search.ui.SearchViewType

/**
 * Any subclass without its own branch falls through to Undefined, so a new SearchItemModel type
 * needs a line here to get its own view type.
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
