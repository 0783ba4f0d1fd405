/*
 * Holds the names of book and content types as strings in one shared object. Outside code can read
 * each name, but the private setters stop it from assigning one. The first group uses capitalised
 * names, and the content group uses lowercase names.
 */
package search.ui

/**
 * Holds the content type names.
 */
object ContentTypeNames {
    // Book and content types
    var bookType = "Book"
        private set
    var noteType = "Note"
        private set
    var customType = "Custom"
        private set
    var contentHighlightType = "ContentHighlight"
        private set
    var othersType = "Others"
        private set

    // Content types
    var figureType = "figure"
        private set
    var pageType = "page"
        private set
    var cardType = "card"
        private set
    var deckType = "deck"
        private set
    var glossaryType = "glossary"
        private set
    var videoType = "video"
        private set
    var pageNumberType = "pagenumber"
        private set
    var chapterType = "chapter"
        private set
    var interactiveType = "interactive"
        private set
}
