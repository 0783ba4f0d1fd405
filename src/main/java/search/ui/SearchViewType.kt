package search.ui

/**
 * Row kinds for the search lists. SearchAdapter compares their ordinals, so the order of the
 * members matters.
 */
enum class SearchViewType {
    Chapter,
    Content,
    Glossary,
    Figure,
    Video,
    Note,
    Page,
    Interactive,
    FlashCard,
    SectionHeader,
    SectionFooter,
    ViewAll,
    History,
    Carousel,
    Welcome,
    Empty,
    NetworkState,
    ErrorState,
    Undefined,
    AutoSuggestion
}
